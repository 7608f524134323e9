/*
 * Stand-in for the Weex host's component class of the same name: the Weex runtime that hosts the
 * ad component is not rebuilt here. Called members only; the example and the tests create it as the
 * component's part.
 */
package com.taobao.weex.ui.component;

public class WXComponent {
    private final String mInstanceId;
    private final String mRef;

    public WXComponent(String instanceId, String ref) {
        mInstanceId = instanceId;
        mRef = ref;
    }

    public String getInstanceId() {
        return mInstanceId;
    }

    public String getRef() {
        return mRef;
    }
}
