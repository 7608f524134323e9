/*
 * Stand-in for the csj ad SDK's type of the same name (the real SDK is not served by any registry
 * reached here). Called members only; ads come from standin.StandIn, where the host's part puts them.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import standin.StandIn;

/**
 * Loads the slot's ads from the stand-in server; callbacks run on the main thread.
 */
public class TTAdNative {
    static final int NO_AD = 20001;
    private final Context mContext;

    TTAdNative(Context context) {
        mContext = context;
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoCached();

        void onRewardVideoAdLoad(TTRewardVideoAd ad);
    }

    public interface FeedAdListener {
        void onError(int code, String message);

        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public void loadFeedAd(AdSlot slot, final FeedAdListener listener) {
        final List<TTFeedAd> ads = new ArrayList<>();
        for (JSONObject ad : StandIn.take("csj", slot.codeId, slot.adCount)) {
            ads.add(new TTFeedAd(mContext, ad));
        }
        StandIn.main(new Runnable() {
            @Override
            public void run() {
                if (ads.isEmpty()) {
                    listener.onError(NO_AD, "no ad");
                } else {
                    listener.onFeedAdLoad(ads);
                }
            }
        });
    }

    public void loadNativeExpressAd(AdSlot slot, final NativeExpressAdListener listener) {
        final List<TTNativeExpressAd> ads = new ArrayList<>();
        for (JSONObject ad : StandIn.take("csj", slot.codeId, slot.adCount)) {
            ads.add(new TTNativeExpressAd(mContext, ad));
        }
        StandIn.main(new Runnable() {
            @Override
            public void run() {
                if (ads.isEmpty()) {
                    listener.onError(NO_AD, "no ad");
                } else {
                    listener.onNativeExpressAdLoad(ads);
                }
            }
        });
    }

    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        final List<JSONObject> ads = StandIn.take("csj", slot.codeId, 1);
        StandIn.main(new Runnable() {
            @Override
            public void run() {
                if (ads.isEmpty()) {
                    listener.onError(NO_AD, "no ad");
                } else {
                    listener.onRewardVideoAdLoad(new TTRewardVideoAd(ads.get(0), slot));
                    listener.onRewardVideoCached();
                }
            }
        });
    }

    /**
     * The timeout is ignored and onTimeout is never called in this stub, unlike the csj SDK, which
     * reports onTimeout when the splash ad does not load within that time.
     */
    public void loadSplashAd(AdSlot slot, final SplashAdListener listener, int timeout) {
        final List<JSONObject> ads = StandIn.take("csj", slot.codeId, 1);
        StandIn.main(new Runnable() {
            @Override
            public void run() {
                if (ads.isEmpty()) {
                    listener.onError(NO_AD, "no ad");
                } else {
                    listener.onSplashAdLoad(new TTSplashAd(mContext, ads.get(0)));
                }
            }
        });
    }
}
