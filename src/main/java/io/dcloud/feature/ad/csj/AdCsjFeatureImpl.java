/*
 * Routes host action strings to the splash-ad code for this ad source. doForAdFeature casts its
 * Object argument to the shape each action expects: a Context for onAppCreate, and an Object array
 * for every other action. It then forwards the call to one static AdCsjHandler, which is created
 * on first use. A pull also runs the generic pull_360 action before this handler fetches its own
 * ad. onCreateAdSplash builds a generic SplashADView from stored ad data rather than through this
 * handler. Every action except a successful onCreateAdSplash returns null.
 */
package io.dcloud.feature.ad.csj;

import android.app.Activity;
import android.content.Context;

import io.dcloud.common.DHInterface.ICallBack;
import io.dcloud.common.adapter.util.Logger;
import io.dcloud.feature.ad.AdSplashUtil;
import io.dcloud.feature.ad.dcloud.ADHandler;
import io.dcloud.feature.ad.dcloud.AdFeatureImpl;
import io.dcloud.feature.ad.dcloud.SplashADView;

import java.util.HashMap;

public class AdCsjFeatureImpl {
    /**
     * Created on first getImpl call; its constructor also replaces the shared static handler.
     */
    public static AdCsjFeatureImpl mImpl = null;
    public AdCsjFeatureImpl() {
        // Assigns the static field, so every new instance discards the previous handler and
        // whatever load state it held.
        mAdHandler = new AdCsjHandler();
    }

    public static AdCsjFeatureImpl getImpl() {
        if(mImpl == null) {
            mImpl = new AdCsjFeatureImpl();
        }
        return mImpl;
    }
    /**
     * Shared by all instances and by the static dispatcher; either the constructor or
     * doForAdFeature may create it.
     */
    private static AdCsjHandler mAdHandler;
    public static Object doForAdFeature(String action,Object obj) {
        if(mAdHandler==null) {
            mAdHandler = new AdCsjHandler();
        }
        if ("onAppCreate".equals(action)) {
            Context context = (Context)obj;
            mAdHandler.onCreate(context);
            Logger.d("doForFeature","AdCsjFeatureImpl onAppCreate");
        } else if ("pull".equals(action)) {
            // pull expects objs[0] to be a Context; the whole array is passed unchanged to the
            // pull_360 action.
            Object[] objs = (Object[]) obj;
            Context context = (Context) objs[0];
            Logger.d("doForFeature","AdCsjFeatureImpl pull");
            AdFeatureImpl.doForFeature("pull_360",obj);
            mAdHandler.pullAds(context);
        } else if ("save".equals(action)) {
            // save expects the array {Context, ad appid String, HashMap of load params}.
            Object[] objs = (Object[]) obj;
            Context context = (Context) objs[0];
            String adAppid = (String) objs[1];
            HashMap<String, String> loadParams = (HashMap<String, String>) objs[2];
            Logger.d("doForFeature","AdCsjFeatureImpl save");
            AdSplashUtil.saveOperate(context, adAppid, loadParams);
        } else if ("onWillCloseSplash".equals(action)) {
            Object[] objs = (Object[]) obj;
            Logger.d("doForFeature","AdCsjFeatureImpl onWillCloseSplash");
            // objs[2] holds the splash view; a view of any other type is ignored.
            if(objs[2] instanceof AdCsjSplashView) {
                ((AdCsjSplashView) objs[2]).onWillCloseSplash();
            } else if(objs[2] instanceof SplashADView){
                ((SplashADView) objs[2]).mSplashUnd.onWillCloseSplash();
            }
        } else if ("onCreateAdSplash".equals(action)){
            Object[] objs = (Object[]) obj;
            Activity activity = (Activity) objs[0];
            ICallBack callBack = (ICallBack) objs[1];
            String appid = (String) objs[2];
            Logger.d("doForFeature","AdCsjFeatureImpl onCreateAdSplash");
            // Returns null, meaning no splash ad, when splash ads are disabled, when not all ads
            // are ready, or when the best ad data has no image.
            if(!ADHandler.SplashAdIsEnable(activity)) {
                return null;
            }
            ADHandler.AdData validData = ADHandler.getBestAdData(activity, appid);
            if(!ADHandler.allReady(activity) || validData.mImgData == null) {
                return null;
            }
            return new SplashADView(activity,callBack,validData);
        } else if ("onBack".equals(action)){
            Logger.d("doForFeature","AdCsjFeatureImpl onBack");
            mAdHandler.onBack();
        }
        return null;
    }
}
