/*
 * Stand-in for the 360 (torch) ad SDK's type of the same name (the real SDK is not served by any
 * registry reached here). Called members only; ads come from standin.StandIn, where the host's part
 * puts them.
 */
package com.ak.torch.core.loader.express;

import android.content.Context;

import com.ak.torch.base.listener.TorchAdLoaderListener;
import com.ak.torch.core.ad.TorchExpressAd;
import com.ak.torch.shell.base.TorchAdSpace;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import standin.StandIn;

public class TorchExpressAdLoader {
    private final Context mContext;
    private final TorchAdSpace mSpace;
    private final TorchAdLoaderListener<List<TorchExpressAd>> mListener;
    private boolean mDestroyed;

    public TorchExpressAdLoader(Context context, TorchAdSpace space, TorchAdLoaderListener<List<TorchExpressAd>> listener) {
        mContext = context;
        mSpace = space;
        mListener = listener;
    }

    public void loadAds() {
        final List<TorchExpressAd> ads = new ArrayList<>();
        for (JSONObject ad : StandIn.take("360", mSpace.adSpaceId, mSpace.adNum)) {
            ads.add(new TorchExpressAd(mContext, ad));
        }
        StandIn.main(new Runnable() {
            @Override
            public void run() {
                if (mDestroyed) {
                    return;
                }
                if (ads.isEmpty()) {
                    mListener.onAdLoadFailed(2001, "no ad");
                } else {
                    mListener.onAdLoadSuccess(ads);
                }
            }
        });
    }

    /** Later results are dropped. */
    public void destroy() {
        mDestroyed = true;
    }
}
