/*
 * Abstract base for an ad provider module: subclasses fetch flow ads and reward ads, build the
 * provider's IADFlowView for an AdFlowView, report layout heights and release ad data. Results
 * come back through the two listener interfaces declared here. Per-provider status codes are kept
 * in a map keyed by a provider string.
 */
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
	
	// Starts at 0; only subclasses can change it, and getAdStutus reads it.
	protected int mAdStutus = 0;
	
	// Each setter below overwrites one fixed key, so repeated calls keep only the latest status.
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

	public abstract void getADs(IApp app, Activity activity, String adpid, String dcloudAdpid, int count, String showMode,
			String containerWidth, ADsRequestResultListener listener);
	// Both outcomes carry the adpid of the request they answer.
	public interface ADsRequestResultListener {
		public void success(JSONArray ads,String adpid);
		public void fail(JSONObject errorInfo,String adpid);
	}
	
	public abstract Map findAdpIdMap(JSONObject sourceJS);

	public abstract Object findADs(JSONObject sourceJS);

	public abstract IADFlowView createADFlowView(final AdFlowView flowView, String adpid, String dcloudAdpid);

	public abstract void releaseAdData(JSONObject adData, AdFlowView adFlowView);

	public abstract void cleanAdData(NativeView nativeView);

	public abstract float getTopHeight(Context context, Object adData);

	public abstract float getTotalHeight(Context context, Object adData, int viewWidth);

	public abstract float getContentHeight(Context context, int viewWidth, Object adData);

	public abstract float getBottomHeight(Context context);
	
	public abstract void loadReward(IApp app, Activity activity, String adpid, String dcloudAdpid, RewardResultListener listener,JSONObject options);
	// Reward outcome: load when the ad is ready, error with a code, a message and a flag marking
	// where the error came from, and close with whether the reward was earned.
	public interface RewardResultListener {
		public void load();
		public void error(int code,String message,boolean isDcloudError);
		public void close(boolean isReward);
	}

	public abstract void showReward();
	public abstract void destroyReward();
	
}
