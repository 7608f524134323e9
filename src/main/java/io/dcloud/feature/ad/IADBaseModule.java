package io.dcloud.feature.ad;

import android.app.Activity;
import android.content.Context;

import io.dcloud.common.DHInterface.IApp;
import io.dcloud.feature.nativeObj.NativeView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings(value={"unchecked","deprecation"})

public abstract class IADBaseModule {
	
	protected int mAdStutus = 0;
	
	// Per-source status keyed by the fixed strings "csj", "360" and "gdt". Setting a source again
	// overwrites its earlier value. mAdStutus is kept separately and starts at 0.
	protected Map<String, Integer> adStatus = new HashMap<String, Integer>();
	
	public int getAdStutus(){
		return mAdStutus;
	}
	
	protected String AD_TAG = "";
	
	public void setCsjStatus(int csjStatus){
		adStatus.put("csj", csjStatus);
	}
	
	public void set360Status(int sStatus){
		adStatus.put("360", sStatus);
	}
	
	public void setGdtStatus(int gdtStatus){
		adStatus.put("gdt", gdtStatus);
	}
	
	public static final String ADID_KEY_ad = "adid_ad";
	public static final String ADID_KEY_dcloud = "adid_dcloud";
	public String mappSecret;
	public String mAppKey;
	public String mId;

	public abstract void getADs(IApp iapp, Activity activity, String cs, String tid, int nums, String tCustomParams,
			String adpid, ADsRequestResultListener listener);
	// Both outcomes carry the adpid that was requested, so one listener can tell placements apart.
	public interface ADsRequestResultListener {
		public void success(JSONArray ads,String adpid);
		public void fail(JSONObject errorInfo,String adpid);
	}
	
	public abstract Map findAdpIdMap(JSONObject sourceJS);

	public abstract Object findADs(JSONObject sourceJS);

	public abstract IADFlowView createADFlowView(final AdFlowView flowView, String adType, String atist);

	public abstract void releaseAdData(JSONObject sdata, AdFlowView adFlowView);

	public abstract void cleanAdData(NativeView nativeView);

	// Only total and content heights depend on the view width; the bottom height needs no ad item.
	public abstract float getTopHeight(Context content, Object csjAdItem);

	public abstract float getTotalHeight(Context content, Object csjAdItem, int viewWidth);

	public abstract float getContentHeight(Context content, int viewWidth, Object csjAdItem);

	public abstract float getBottomHeight(Context content);
	
	public abstract void loadReward(IApp iapp, Activity activity, String cs, String adpId, RewardResultListener listener,JSONObject jo);
	public interface RewardResultListener {
		public void load();
		public void error(int code,String message,boolean isDcloudError);
		public void close(boolean isReward);
	}

	public abstract void showReward();
	public abstract void destroyReward();
	
}
