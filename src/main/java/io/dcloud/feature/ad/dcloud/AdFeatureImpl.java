package io.dcloud.feature.ad.dcloud;

import android.content.Context;

public class AdFeatureImpl {
    /**
     * "pull_360" {Context, appid} refreshes the ad config, and the dcloud splash, from the ad
     * server.
     */
    public static Object doForFeature(String action, Object args) {
        if ("pull_360".equals(action)) {
            Object[] objs = (Object[]) args;
            ADHandler.pull((Context) objs[0], (String) objs[1], true);
        }
        return null;
    }
}
