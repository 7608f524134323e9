/*
 * Stand-in for the Weex host's component class of the same name: the Weex runtime that hosts the
 * ad component is not rebuilt here. Called members only; the example and the tests play the Weex
 * host, which creates the component, makes its view, lays it out and reads its events.
 */
package com.taobao.weex.ui.component;

import android.content.Context;
import android.view.View;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class WXComponent<T extends View> {
    private final String mInstanceId;
    private final String mRef;
    private T mHostView;
    private float mLayoutWidth;
    private final List<Map.Entry<String, Map<String, Object>>> mFiredEvents = new ArrayList<>();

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

    /** The component's own view, made once by the host through createView. */
    protected abstract T initComponentHostView(Context context);

    /** The host makes the component's view. */
    public void createView(Context context) {
        mHostView = initComponentHostView(context);
    }

    public T getHostView() {
        return mHostView;
    }

    /** The host lays the component out at this width, in px. */
    public void setLayoutWidth(float width) {
        mLayoutWidth = width;
    }

    public float getLayoutWidth() {
        return mLayoutWidth;
    }

    /** Sends an event to the page: recorded here, in order, for the host to read. */
    public synchronized void fireEvent(String type, Map<String, Object> params) {
        mFiredEvents.add(new AbstractMap.SimpleEntry<>(type, params));
    }

    public synchronized List<Map.Entry<String, Map<String, Object>>> getFiredEvents() {
        return new ArrayList<>(mFiredEvents);
    }
}
