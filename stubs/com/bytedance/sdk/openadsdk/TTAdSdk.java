/*
 * Stand-in for the csj ad SDK's type of the same name (the real SDK is not served by any registry
 * reached here). Called members only; ads come from standin.StandIn, where the host's part puts them.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    private static final TTAdManager sManager = new TTAdManager();
    static TTAdConfig sConfig;

    public static void init(Context context, TTAdConfig config) {
        sConfig = config;
    }

    public static TTAdManager getAdManager() {
        return sManager;
    }
}
