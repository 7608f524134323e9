/*
 * Dispatches ad framework actions for the 360 provider through the static doForAdFeature, which
 * creates one shared Ad360Handler on demand. App creation, back presses and splash pulls go to
 * that handler, and pull first forwards "pull_360" to AdFeatureImpl. save hands a URL and its data
 * to AdSplashUtil. Splash creation builds a SplashADView from ADHandler's best data when splash
 * ads are enabled and ready.
 */
package io.dcloud.feature.ad.juhe360;

import android.app.Activity;
import android.content.Context;

import com.ak.torch.core.ad.TorchSemiNativeAd;

import io.dcloud.common.DHInterface.ICallBack;
import io.dcloud.common.adapter.util.Logger;
import io.dcloud.feature.ad.AdSplashUtil;
import io.dcloud.feature.ad.dcloud.ADHandler;
import io.dcloud.feature.ad.dcloud.AdFeatureImpl;
import io.dcloud.feature.ad.dcloud.SplashADView;

import java.util.HashMap;
import java.util.List;

/**
 * 360 聚合广告feature实现
 *
 */
public class Ad360FeatureImpl {
    /**
     * Singleton created on the first getImpl call; constructing it also replaces the shared
     * handler.
     */
    public static Ad360FeatureImpl mImpl = null;
    private List<TorchSemiNativeAd> mAdList;
    /**
     * Shared by the static dispatcher and created by the constructor or by the first dispatch.
     */
    private static Ad360Handler mAdHandler = null;


    public Ad360FeatureImpl() {
        mAdHandler = new Ad360Handler();
    }


    public static Ad360FeatureImpl getImpl() {
        if (mImpl == null) {
            mImpl = new Ad360FeatureImpl();
        }
        return mImpl;
    }


    public static Object doForAdFeature(String action, Object args) {
        if (mAdHandler == null) {
            mAdHandler = new Ad360Handler();
        }
        // The type of args depends on the action: a Context for onAppCreate, and an Object[] for
        // pull, save, onWillCloseSplash and onCreateAdSplash. A mismatched type throws
        // ClassCastException.
        if ("onAppCreate".equals(action)) {
            Context ctx = (Context) args;
            mAdHandler.onCreate(ctx);
            Logger.d("doForFeature", "Ad360FeatureImpl onAppCreate");
        } else if ("pull".equals(action)) {
            Object[] ar = (Object[]) args;
            Context ctx = (Context) ar[0];
            Logger.d("doForFeature", "Ad360FeatureImpl pull");
            AdFeatureImpl.doForFeature("pull_360", args);
            // 加载网络广告资源
            mAdHandler.getNativeSplashAd(ctx);
        } else if ("save".equals(action)) {
            Object[] ar = (Object[]) args;
            Context ctx = (Context) ar[0];
            String url = (String) ar[1];
            HashMap<String, String> data = (HashMap<String, String>) ar[2];
            Logger.d("doForFeature", "Ad360FeatureImpl save");
            AdSplashUtil.saveOperate(ctx, url, data);
        } else if ("onWillCloseSplash".equals(action)) {
            // Only arg[2] is read: the splash view, closed either through its own method or
            // through SplashADView's mSplashUnd.
            Object[] arg = (Object[]) args;
            Logger.d("doForFeature", "Ad360FeatureImpl onWillCloseSplash");
            // 处理 点睛的启动广告 调用 onWillCloseSplash 方法
            if (arg[2] instanceof Ad360SplashView) {
                ((Ad360SplashView) arg[2]).onWillCloseSplash();
            } else if (arg[2] instanceof SplashADView) {
                ((SplashADView) arg[2]).mSplashUnd.onWillCloseSplash();
            }
        } else if ("onCreateAdSplash".equals(action)) {
            Object[] ar = (Object[]) args;
            Activity act = (Activity) ar[0];
            ICallBack acb = (ICallBack) ar[1];
            String id = (String) ar[2];
            Logger.d("doForFeature", "Ad360FeatureImpl onCreateAdSplash");
            if (ADHandler.SplashAdIsEnable(act)) {
                ADHandler.AdData adFullData = ADHandler.getBestAdData(act, id);
                // A view is returned only when splash is enabled, everything is ready and the best
                // data has an image. Every other case, and every other action, returns null.
                if (ADHandler.allReady(act) && adFullData.mImgData != null) {
                    return new SplashADView(act, acb, adFullData);
                }
            }
        } else if ("onBack".equals(action)) {
            Logger.d("doForFeature", "Ad360FeatureImpl onBack");
            mAdHandler.onBack();
        }
        return null;
    }


}
