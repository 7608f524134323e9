/*
 * Stand-in for the csj ad SDK's type of the same name (the real SDK is not served by any registry
 * reached here). Called members only; ads come from standin.StandIn, where the host's part puts them.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import org.json.JSONObject;

import standin.StandIn;

/**
 * A template ad the SDK renders into its own view, which has a close control.
 */
public class TTNativeExpressAd {
    private final JSONObject mAd;
    private final View mView;
    private ExpressAdInteractionListener mListener;
    private TTAdDislike.DislikeInteractionCallback mDislike;
    TTAppDownloadListener mDownloadListener;

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    TTNativeExpressAd(Context context, JSONObject ad) {
        mAd = ad;
        mView = StandIn.adView(context, ad, "×", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDislike != null) {
                    mDislike.onSelected(0, "close");
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onAdClicked(mView, getInteractionType());
                }
            }
        });
    }

    public View getExpressAdView() {
        return mView;
    }

    public int getImageMode() {
        return mAd.optInt("mode");
    }

    public int getInteractionType() {
        return mAd.optInt("interactionType");
    }

    public void setExpressInteractionListener(final ExpressAdInteractionListener listener) {
        mListener = listener;
        StandIn.onShown(mView, new Runnable() {
            @Override
            public void run() {
                listener.onAdShow(mView, getInteractionType());
            }
        });
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        mDownloadListener = listener;
    }

    /** Renders at the ad's size (dp); an ad without a size fails. */
    public void render() {
        StandIn.main(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) {
                    return;
                }
                if (mAd.optInt("width") > 0 && mAd.optInt("height") > 0) {
                    mListener.onRenderSuccess(mView, mAd.optInt("width"), mAd.optInt("height"));
                } else {
                    mListener.onRenderFail(mView, "the ad has no size", 107);
                }
            }
        });
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        mDislike = callback;
    }

    public void destroy() {
        if (mView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
        mListener = null;
        mDislike = null;
    }
}
