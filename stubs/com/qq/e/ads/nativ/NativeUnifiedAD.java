/*
 * Stand-in for the gdt ad SDK's type of the same name (the real SDK is not served by any registry
 * reached here). Called members only; ads come from standin.StandIn, where the host's part puts them.
 */
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import standin.StandIn;

/**
 * Loads custom-rendered ads of a slot.
 */
public class NativeUnifiedAD {
    private final String mPosId;
    private final NativeADUnifiedListener mListener;
    int minVideoDuration, videoPlayPolicy, videoADContainerRender;

    public NativeUnifiedAD(Context context, String appKey, String posId, NativeADUnifiedListener listener) {
        mPosId = posId;
        mListener = listener;
    }

    public void setMinVideoDuration(int seconds) {
        minVideoDuration = seconds;
    }

    public void setVideoPlayPolicy(int policy) {
        videoPlayPolicy = policy;
    }

    public void setVideoADContainerRender(int render) {
        videoADContainerRender = render;
    }

    public void loadData(int count) {
        final List<NativeUnifiedADData> ads = new ArrayList<>();
        for (JSONObject ad : StandIn.take("gdt", mPosId, count)) {
            ads.add(new NativeUnifiedADData(ad));
        }
        StandIn.main(new Runnable() {
            @Override
            public void run() {
                if (ads.isEmpty()) {
                    mListener.onNoAD(new AdError(5004, "no ad"));
                } else {
                    mListener.onADLoaded(ads);
                }
            }
        });
    }
}
