package io.dcloud.feature.ad.dcloud;

import android.content.Context;

import io.dcloud.common.adapter.util.SP;

/**
 * Shared part of the providers' splash handlers.
 */
public class ADBaseHandler {
    /** The provider's tag: "csj", "gdt" or "360". */
    protected String AD_TAD;

    /** Refreshes the ad config from the ad server for the app saved in the ad bundle. */
    public void pullAds(Context context) {
        ADHandler.pull(context, SP.getBundleData(ADHandler.AdTag, "appid"), true);
    }

    /** Records that the provider's last splash ad loaded. */
    protected void execSuccess() {
        SP.setBundleData(ADHandler.AdTag, "splash_result_" + AD_TAD, "success");
    }

    /** Records that the provider's last splash ad failed. */
    protected void execFail() {
        SP.setBundleData(ADHandler.AdTag, "splash_result_" + AD_TAD, "fail");
    }
}
