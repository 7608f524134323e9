/*
 * Stand-in for the 360 (torch) ad SDK's type of the same name (the real SDK is not served by any
 * registry reached here). Called members only; ads come from standin.StandIn, where the host's part
 * puts them.
 */
package com.ak.torch.core.loader.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ak.torch.base.listener.TorchAdViewLoaderListener;
import com.ak.torch.shell.base.TorchAdSpace;

import java.util.List;

import org.json.JSONObject;

import standin.StandIn;

/**
 * Loads a splash ad and renders it, with a skip control, into the app's view group; it closes
 * when its duration has passed or on skip.
 */
public class TorchRenderSplashAdLoader {
    private final Activity mActivity;
    private final TorchAdSpace mSpace;
    private final TorchAdViewLoaderListener mListener;
    private ViewGroup mGroup;
    private final Runnable mClose = new Runnable() {
        @Override
        public void run() {
            mListener.onAdClose();
        }
    };

    public TorchRenderSplashAdLoader(Activity activity, TorchAdSpace space, TorchAdViewLoaderListener listener) {
        mActivity = activity;
        mSpace = space;
        mListener = listener;
    }

    public void setAdViewGroup(ViewGroup group) {
        mGroup = group;
    }

    public void loadAds() {
        final List<JSONObject> ads = StandIn.take("360", mSpace.adSpaceId, 1);
        StandIn.main(new Runnable() {
            @Override
            public void run() {
                if (ads.isEmpty()) {
                    mListener.onAdLoadFailed(2001, "no ad");
                    return;
                }
                View view = StandIn.adView(mActivity, ads.get(0), "Skip", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StandIn.cancel(mClose);
                        mListener.onAdClose();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onAdClick();
                    }
                });
                mGroup.addView(view, -1, -1);
                mListener.onAdLoadSuccess(mSpace.adSpaceId);
                StandIn.onShown(view, new Runnable() {
                    @Override
                    public void run() {
                        mListener.onAdShow();
                    }
                });
                StandIn.later(mClose, ads.get(0).optLong("duration", 3000));
            }
        });
    }
}
