/*
 * Stand-in for the gdt ad SDK's type of the same name (the real SDK is not served by any registry
 * reached here). Called members only; ads come from standin.StandIn, where the host's part puts them.
 */
package com.qq.e.ads.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

import java.util.List;

import org.json.JSONObject;

import standin.StandIn;

/**
 * A splash ad shown in the app's container with a skip control; it ticks down its duration each
 * second and is dismissed at 0 or on skip.
 */
public class SplashAD {
    private final Activity mActivity;
    private final String mPosId;
    private final SplashADListener mListener;
    private long mRemaining;
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mRemaining = Math.max(0, mRemaining - 1000);
            mListener.onADTick(mRemaining);
            if (mRemaining == 0) {
                mListener.onADDismissed();
            } else {
                StandIn.later(this, 1000);
            }
        }
    };

    public SplashAD(Activity activity, String appKey, String posId, SplashADListener listener, int fetchDelay) {
        mActivity = activity;
        mPosId = posId;
        mListener = listener;
    }

    public void fetchAndShowIn(final ViewGroup container) {
        final List<JSONObject> ads = StandIn.take("gdt", mPosId, 1);
        StandIn.main(new Runnable() {
            @Override
            public void run() {
                if (ads.isEmpty()) {
                    mListener.onNoAD(new AdError(5004, "no ad"));
                    return;
                }
                JSONObject ad = ads.get(0);
                View view = StandIn.adView(mActivity, ad, "Skip", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StandIn.cancel(mTick);
                        mListener.onADDismissed();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onADClicked();
                    }
                });
                container.addView(view, -1, -1);
                mListener.onADPresent();
                StandIn.onShown(view, new Runnable() {
                    @Override
                    public void run() {
                        mListener.onADExposure();
                    }
                });
                mRemaining = ad.optLong("duration", 3000);
                StandIn.later(mTick, 1000);
            }
        });
    }
}
