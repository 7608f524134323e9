/*
 * Stand-in for the gdt ad SDK's type of the same name (the real SDK is not served by any registry
 * reached here). Called members only; ads come from standin.StandIn, where the host's part puts them.
 */
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.SystemClock;

import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import standin.StandIn;

/**
 * A rewarded video of a slot. The ad's watchToEnd says whether the viewer watches it to the end.
 */
public class RewardVideoAD {
    private static final long VALID_MILLIS = 30 * 60 * 1000L;
    private final String mPosId;
    private final RewardVideoADListener mListener;
    private JSONObject mAd;
    private boolean mShown;
    private long mExpireTimestamp;

    public RewardVideoAD(Context context, String appKey, String posId, RewardVideoADListener listener) {
        mPosId = posId;
        mListener = listener;
    }

    public void loadAD() {
        final List<JSONObject> ads = StandIn.take("gdt", mPosId, 1);
        StandIn.main(new Runnable() {
            @Override
            public void run() {
                if (ads.isEmpty()) {
                    mListener.onError(new AdError(5004, "no ad"));
                    return;
                }
                mAd = ads.get(0);
                mShown = false;
                mExpireTimestamp = SystemClock.elapsedRealtime() + VALID_MILLIS;
                mListener.onADLoad();
                mListener.onVideoCached();
            }
        });
    }

    public boolean hasShown() {
        return mShown;
    }

    /** When the loaded video stops being valid, on the SystemClock.elapsedRealtime() clock. */
    public long getExpireTimestamp() {
        return mExpireTimestamp;
    }

    /** Plays the video: shown, exposed, then completed and rewarded if watched to the end, then closed. */
    public void showAD() {
        mShown = true;
        StandIn.main(new Runnable() {
            @Override
            public void run() {
                mListener.onADShow();
                mListener.onADExpose();
                if (mAd.optBoolean("watchToEnd")) {
                    mListener.onReward();
                    mListener.onVideoComplete();
                }
                mListener.onADClose();
            }
        });
    }

    public int getECPM() {
        return mAd == null ? -1 : mAd.optInt("ecpm", -1);
    }

    public String getECPMLevel() {
        return mAd == null ? "" : mAd.optString("ecpmLevel");
    }

    /** The ad's extra values. */
    public Map<String, String> getExts() {
        Map<String, String> exts = new HashMap<>();
        JSONObject values = mAd == null ? null : mAd.optJSONObject("exts");
        for (Iterator<String> keys = values == null ? null : values.keys(); keys != null && keys.hasNext(); ) {
            String key = keys.next();
            exts.put(key, values.optString(key));
        }
        return exts;
    }
}
