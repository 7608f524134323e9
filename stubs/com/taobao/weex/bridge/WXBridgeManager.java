/*
 * Stand-in for the Weex runtime's bridge of the same name: the Weex runtime is not rebuilt here. It
 * keeps the height each component was given, for the host to lay out (and to read).
 */
package com.taobao.weex.bridge;

import java.util.HashMap;
import java.util.Map;

public class WXBridgeManager {
    private static final WXBridgeManager sInstance = new WXBridgeManager();
    private final Map<String, Float> mHeights = new HashMap<>();

    public static WXBridgeManager getInstance() {
        return sInstance;
    }

    public synchronized void setStyleHeight(String instanceId, String ref, float height) {
        mHeights.put(instanceId + "/" + ref, height);
    }

    /** The height last set for the component, or null. */
    public synchronized Float getStyleHeight(String instanceId, String ref) {
        return mHeights.get(instanceId + "/" + ref);
    }
}
