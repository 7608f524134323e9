/*
 * Abstract provider content view that receives AdFlowView's bind, style, configuration, cleanup
 * and download-status calls. It also holds a static helper that reports ad data off the calling
 * thread.
 */
package io.dcloud.feature.ad;

import android.content.Context;

import io.dcloud.common.adapter.util.SP;
import io.dcloud.common.util.TestUtil;
import io.dcloud.common.util.ThreadPool;
import io.dcloud.feature.ad.dcloud.ADHandler;

import org.json.JSONObject;

@SuppressWarnings(value={"unchecked","deprecation"})

public abstract class IADFlowView{

	protected abstract void bind(Object ad);

	protected abstract void setStyle(JSONObject newStyle, boolean isInvalida);

	protected abstract void configurationChange();

	protected abstract void clearNativeViewData();

	protected abstract void renderBind(Object ad);

	protected abstract void changeDownloadStatus();

	public abstract Object getADData();
	
	
	
	/**
	 * 在后台线程中提交广告数据
	 * @param context
	 * @param confid
	 * @param medium
	 * @param tid  
	 * @param adpid
	 * @param dcloudAdpid
	 */
    public static void commitAdData(final Context context,final Integer confid,final String medium,final String tid,final String adpid,final String dcloudAdpid){
        // The work runs as a ThreadPool task, so the method returns at once; appid and adid are
        // read from stored bundle data under ADHandler.AdTag and passed, with the resolved app
        // key, to commitTid.
        ThreadPool.self().addThreadTask(new Runnable() {
			@Override
			public void run() {	
				String appid = SP.getBundleData(ADHandler.AdTag, "appid");
				String adid = SP.getBundleData(ADHandler.AdTag, "adid");
		        String AD_APPID = AdSplashUtil.getAppKey("", medium);
				TestUtil.PointTime.commitTid(context, appid, tid, adid, confid, AD_APPID, adpid, dcloudAdpid);
			}
		});
    }
}
