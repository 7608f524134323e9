/*
 * Stand-in for the 360 (torch) ad SDK's type of the same name (the real SDK is not served by any
 * registry reached here). Called members only; ads come from standin.StandIn, where the host's part
 * puts them.
 */
package com.ak.torch.shell;

import android.app.Activity;
import android.content.Context;

import com.ak.torch.base.bean.ExpressAdSize;
import com.ak.torch.base.listener.TorchAdLoaderListener;
import com.ak.torch.base.listener.TorchAdRewordLoaderListener;
import com.ak.torch.base.listener.TorchAdViewLoaderListener;
import com.ak.torch.core.ad.TorchExpressAd;
import com.ak.torch.core.ad.TorchSemiNativeAd;
import com.ak.torch.core.loader.express.TorchExpressAdLoader;
import com.ak.torch.core.loader.semi.TorchSemiNativeAdLoader;
import com.ak.torch.core.loader.splash.TorchRenderSplashAdLoader;
import com.ak.torch.core.loader.view.reward.TorchRewardVideoAdLoader;
import com.ak.torch.shell.base.TorchAdSpace;

import java.util.List;

/**
 * initSdk only stores the app key and debug flag, ignoring the context and the log flag, and each
 * getter only builds the matching loader, ignoring the express size and, for the semi-native and
 * reward video loaders, the activity.
 */
public class TorchAd {
    static String sAppKey;
    static boolean sDebug;

    public static void initSdk(Context context, String appKey, boolean debug, boolean log) {
        sAppKey = appKey;
        sDebug = debug;
    }

    public static TorchExpressAdLoader getExpressAdLoader(Activity activity, TorchAdSpace space, ExpressAdSize size,
                                                          TorchAdLoaderListener<List<TorchExpressAd>> listener) {
        return new TorchExpressAdLoader(activity, space, listener);
    }

    public static TorchSemiNativeAdLoader getSemiNativeAdLoader(Activity activity,
                                                                TorchAdLoaderListener<List<TorchSemiNativeAd>> listener,
                                                                TorchAdSpace space) {
        return new TorchSemiNativeAdLoader(listener, space);
    }

    public static TorchRewardVideoAdLoader getRewardVideoAdLoader(Activity activity, TorchAdSpace space,
                                                                  TorchAdRewordLoaderListener listener) {
        return new TorchRewardVideoAdLoader(space, listener);
    }

    public static TorchRenderSplashAdLoader getRenderSplashAdLoader(Activity activity, TorchAdSpace space,
                                                                    TorchAdViewLoaderListener listener) {
        return new TorchRenderSplashAdLoader(activity, space, listener);
    }
}
