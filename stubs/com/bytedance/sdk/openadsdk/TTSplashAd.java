/*
 * Stand-in for the csj ad SDK's type of the same name (the real SDK is not served by any registry
 * reached here). Called members only; ads come from standin.StandIn, where the host's part puts them.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

import org.json.JSONObject;

import standin.StandIn;

/**
 * A splash ad view with a skip control; it counts down the ad's duration once shown to a listener.
 */
public class TTSplashAd {
    private final JSONObject mAd;
    private final View mView;
    private AdInteractionListener mListener;
    TTAppDownloadListener mDownloadListener;
    private final Runnable mTimeOver = new Runnable() {
        @Override
        public void run() {
            mListener.onAdTimeOver();
        }
    };

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    TTSplashAd(Context context, JSONObject ad) {
        mAd = ad;
        mView = StandIn.adView(context, ad, "Skip", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StandIn.cancel(mTimeOver);
                mListener.onAdSkip();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onAdClicked(mView, getInteractionType());
            }
        });
    }

    public View getSplashView() {
        return mView;
    }

    public int getInteractionType() {
        return mAd.optInt("interactionType");
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        mDownloadListener = listener;
    }

    public void setSplashInteractionListener(final AdInteractionListener listener) {
        mListener = listener;
        StandIn.onShown(mView, new Runnable() {
            @Override
            public void run() {
                listener.onAdShow(mView, getInteractionType());
            }
        });
        StandIn.later(mTimeOver, mAd.optLong("duration", 3000));
    }
}
