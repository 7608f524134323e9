/*
 * Routes ad lifecycle actions, named by a string, to a lazily created AdGdtHandler and to shared
 * splash helpers, unpacking pArgs differently for each action. Only onCreateAdSplash can return an
 * object: a SplashADView, when splash ads are enabled, everything is ready and the best ad data
 * has image data. Every other path returns null.
 */
package io.dcloud.feature.ad.gdt;

import android.app.Activity;
import android.content.Context;

import io.dcloud.common.DHInterface.ICallBack;
import io.dcloud.common.adapter.util.Logger;
import io.dcloud.feature.ad.AdSplashUtil;
import io.dcloud.feature.ad.dcloud.ADHandler;
import io.dcloud.feature.ad.dcloud.AdFeatureImpl;
import io.dcloud.feature.ad.dcloud.SplashADView;

import java.util.HashMap;

public class AdGdtFeatureImpl {
	/**
	 * getImpl creates the instance on its first call. The constructor replaces the shared static
	 * handler each time it runs.
	 */
	public static  AdGdtFeatureImpl mImpl;
	private static AdGdtHandler mAdHandler ;
    public AdGdtFeatureImpl(){
		mAdHandler = new AdGdtHandler();
    }
    public static AdGdtFeatureImpl getImpl(){
		if(mImpl==null){
			mImpl = new AdGdtFeatureImpl();
		}
		return mImpl;
	}

	public static Object doForAdFeature(String action, Object pArgs) {
		// doForAdFeature is static and can run before any instance exists, so the handler is also
		// created here on demand.
		if(mAdHandler==null){
			mAdHandler = new AdGdtHandler();
		}
		if ("onAppCreate".equals(action)) {
			final Context context = ((Context) pArgs);
			mAdHandler.onCreate(context);
			Logger.d("doForFeature","AdCsjFeatureImpl onAppCreate");
		}else if ("pull".equals(action)) {// 发起广告请求
			// pArgs must be an Object[] with a Context first. The whole array is also forwarded to
			// the shared handler as pull_360 before the native splash request.
			final Object[] args = ((Object[])pArgs);
			final Context context = ((Context) args[0]);
			Logger.d("doForFeature","AdCsjFeatureImpl pull");
			AdFeatureImpl.doForFeature("pull_360",pArgs);
			mAdHandler.getNativeSplashAd(context);
		}else if ("save".equals(action)) {
			Object[] args = (Object[])pArgs;
			Context context = (Context)args[0];
			String pAdpid = (String)args[1];
			HashMap value = (HashMap)args[2];
			Logger.d("doForFeature","AdCsjFeatureImpl save");
			AdSplashUtil.saveOperate(context, pAdpid, value);
		}else if ("onWillCloseSplash".equals(action)) {
			Object[] args = (Object[])pArgs;
			Logger.d("doForFeature","AdCsjFeatureImpl onWillCloseSplash");
			// The splash view is expected at index 2; any other type is ignored.
			if (args[2] instanceof AdGdtSplashView) {
				((AdGdtSplashView)args[2]).onWillCloseSplash();
			}else if(args[2] instanceof SplashADView){
				((SplashADView)args[2]).mSplashUnd.onWillCloseSplash();
			}
		}else if ("onCreateAdSplash".equals(action)) {
			Object[] args = (Object[])pArgs;
			Activity context = (Activity)args[0];
			ICallBack pCallBack = (ICallBack)args[1];
			String pAdpid = (String)args[2];
			Logger.d("doForFeature","AdCsjFeatureImpl onCreateAdSplash");
			boolean isEnable = ADHandler.SplashAdIsEnable(context);
			// When splash ads are disabled, this branch falls through to the final return null.
			if(isEnable){
				ADHandler.AdData adData = ADHandler.getBestAdData(context,pAdpid );
				if(ADHandler.allReady(context) && adData.mImgData != null ){
					return new SplashADView(context,pCallBack,adData);
				} else {
					return null;
				}
			}
		}else if ("onBack".equals(action)) {
			Logger.d("doForFeature","AdCsjFeatureImpl onBack");
			mAdHandler.onBack();
		}
		return null;
	}


}
