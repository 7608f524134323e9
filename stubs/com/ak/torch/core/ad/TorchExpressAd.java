/*
 * Stand-in for the 360 (torch) ad SDK's type of the same name (the real SDK is not served by any
 * registry reached here). Called members only; ads come from standin.StandIn, where the host's part
 * puts them.
 */
package com.ak.torch.core.ad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ak.torch.base.listener.TorchExpressInteractionListener;

import org.json.JSONObject;

import standin.StandIn;

/**
 * A template ad the SDK renders into its own view, which has a close control.
 */
public class TorchExpressAd {
    private final JSONObject mAd;
    private final View mView;
    private TorchExpressInteractionListener<TorchExpressAd> mListener;

    public TorchExpressAd(Context context, JSONObject ad) {
        mAd = ad;
        mView = StandIn.adView(context, ad, "×", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onAdClose(TorchExpressAd.this);
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onAdClick(TorchExpressAd.this);
                }
            }
        });
        StandIn.onShown(mView, new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onAdShow(TorchExpressAd.this);
                }
            }
        });
    }

    public View getAdView() {
        return mView;
    }

    public void setAdInteractionListener(TorchExpressInteractionListener<TorchExpressAd> listener) {
        mListener = listener;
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
                    mListener.onAdRenderSuccess(TorchExpressAd.this, mView);
                } else {
                    mListener.onAdRenderFailed(107, "the ad has no size");
                }
            }
        });
    }

    public void destroy() {
        if (mView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
        mListener = null;
    }
}
