/*
 * Stand-in for the 360 (torch) ad SDK's type of the same name (the real SDK is not served by any
 * registry reached here). Called members only; ads come from standin.StandIn, where the host's part
 * puts them.
 */
package com.ak.torch.core.ad;

import com.ak.torch.base.listener.TorchAdRewardListener;

import org.json.JSONObject;

import standin.StandIn;

/**
 * A rewarded video. The ad's watchToEnd says whether the viewer watches it to the end.
 */
public class TorchRewardVideoAd {
    private final JSONObject mAd;
    private TorchAdRewardListener mListener;
    private boolean mShown;

    public TorchRewardVideoAd(JSONObject ad) {
        mAd = ad;
    }

    public void setRewardAdListener(TorchAdRewardListener listener) {
        mListener = listener;
    }

    /** A video plays once. */
    public boolean isReady() {
        return !mShown;
    }

    /** Plays the video: shown, then completed and rewarded if watched to the end, then closed. */
    public void show() {
        mShown = true;
        StandIn.main(new Runnable() {
            @Override
            public void run() {
                mListener.onAdShow();
                if (mAd.optBoolean("watchToEnd")) {
                    mListener.onVideoComplete();
                    mListener.onReward();
                }
                mListener.onAdClose();
            }
        });
    }
}
