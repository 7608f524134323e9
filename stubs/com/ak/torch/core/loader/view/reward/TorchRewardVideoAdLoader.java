/*
 * Stand-in for the 360 (torch) ad SDK's type of the same name (the real SDK is not served by any
 * registry reached here). Called members only; ads come from standin.StandIn, where the host's part
 * puts them.
 */
package com.ak.torch.core.loader.view.reward;

import com.ak.torch.base.listener.TorchAdRewordLoaderListener;
import com.ak.torch.core.ad.TorchRewardVideoAd;
import com.ak.torch.shell.base.TorchAdSpace;

import java.util.List;

import org.json.JSONObject;

import standin.StandIn;

public class TorchRewardVideoAdLoader {
    private final TorchAdSpace mSpace;
    private final TorchAdRewordLoaderListener mListener;
    int screenOrientation = 1;
    private boolean mDestroyed;

    public TorchRewardVideoAdLoader(TorchAdSpace space, TorchAdRewordLoaderListener listener) {
        mSpace = space;
        mListener = listener;
    }

    public void setScreenOrientation(int orientation) {
        screenOrientation = orientation;
    }

    /** Loads one video: loaded, then cached. */
    public void loadAds() {
        final List<JSONObject> ads = StandIn.take("360", mSpace.adSpaceId, 1);
        StandIn.main(new Runnable() {
            @Override
            public void run() {
                if (mDestroyed) {
                    return;
                }
                if (ads.isEmpty()) {
                    mListener.onAdLoadFailed(2001, "no ad");
                    return;
                }
                TorchRewardVideoAd ad = new TorchRewardVideoAd(ads.get(0));
                mListener.onAdLoadSuccess(ad);
                mListener.onAdCached(ad);
            }
        });
    }

    /** Later results are dropped. */
    public void destroy() {
        mDestroyed = true;
    }
}
