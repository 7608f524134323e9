/*
 * Stand-in for the gdt ad SDK's type of the same name (the real SDK is not served by any registry
 * reached here). Called members only; ads come from standin.StandIn, where the host's part puts them.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import org.json.JSONObject;

import standin.StandIn;

/**
 * A template ad's view: its content at the ad's size (dp), with a close control.
 */
public class NativeExpressADView extends FrameLayout {
    private final JSONObject mAd;
    private final NativeExpressAD.NativeExpressADListener mListener;

    /** What the ad shows. */
    public class BoundData {
        public String getDesc() {
            return mAd.optString("description");
        }

        public String getTitle() {
            return mAd.optString("title");
        }

        public int getAdPatternType() {
            return mAd.optInt("mode");
        }
    }

    NativeExpressADView(Context context, JSONObject ad, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        mAd = ad;
        mListener = listener;
        addView(StandIn.adView(context, ad, "×", new OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onADClosed(NativeExpressADView.this);
            }
        }, new OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onADClicked(NativeExpressADView.this);
            }
        }));
        StandIn.onShown(this, new Runnable() {
            @Override
            public void run() {
                mListener.onADExposure(NativeExpressADView.this);
            }
        });
    }

    public BoundData getBoundData() {
        return new BoundData();
    }

    /** Renders at the ad's size; an ad without a size fails. */
    public void render() {
        StandIn.main(new Runnable() {
            @Override
            public void run() {
                if (mAd.optInt("width") > 0 && mAd.optInt("height") > 0) {
                    mListener.onRenderSuccess(NativeExpressADView.this);
                } else {
                    mListener.onRenderFail(NativeExpressADView.this);
                }
            }
        });
    }
}
