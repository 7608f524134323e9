/*
 * Stand-in for the csj ad SDK's type of the same name (the real SDK is not served by any registry
 * reached here). Called members only; ads come from standin.StandIn, where the host's part puts them.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import org.json.JSONObject;

import standin.StandIn;

/**
 * A rewarded video. The ad's watchToEnd says whether the viewer watches it to the end.
 */
public class TTRewardVideoAd {
    private final JSONObject mAd;
    private final AdSlot mSlot;
    private RewardAdInteractionListener mListener;
    TTAppDownloadListener mDownloadListener;

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onSkippedVideo();
    }

    TTRewardVideoAd(JSONObject ad, AdSlot slot) {
        mAd = ad;
        mSlot = slot;
    }

    public int getInteractionType() {
        return mAd.optInt("interactionType");
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        mListener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        mDownloadListener = listener;
    }

    /** Plays the video: shown, then completed and rewarded or skipped, then closed. */
    public void showRewardVideoAd(Activity activity) {
        StandIn.main(new Runnable() {
            @Override
            public void run() {
                mListener.onAdShow();
                if (mAd.optBoolean("watchToEnd")) {
                    mListener.onVideoComplete();
                    mListener.onRewardVerify(true, mSlot.rewardAmount, mSlot.rewardName);
                } else {
                    mListener.onSkippedVideo();
                }
                mListener.onAdClose();
            }
        });
    }
}
