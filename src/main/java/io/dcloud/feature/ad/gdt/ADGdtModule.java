/*
 * Connects the gdt ad SDK to IADBaseModule: it loads feed ads in template or custom rendering
 * mode, tracks each ad until it is released, and runs rewarded video. Each loaded ad object goes
 * into the static mAdList and its SemiNativeAdEntry summary into mNativeAdEntryList. Both are
 * keyed by the ad object's hashCode, which the caller receives as __id and passes back to findADs,
 * releaseAdData, getAdpIdMap and cleanAdData. Template-ad SDK callbacks go to the ADGdtFlowView
 * holding that same view instance; if none is registered, they are sent out as broadcasts instead.
 * Rewarded video needs loadReward first, and showReward only plays after onVideoCached has set
 * mVideoCached.
 */
package io.dcloud.feature.ad.gdt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import io.dcloud.common.DHInterface.IApp;
import io.dcloud.common.adapter.util.Logger;
import io.dcloud.common.util.DensityUtils;
import io.dcloud.common.util.PdrUtil;
import io.dcloud.feature.ad.AdFlowView;
import io.dcloud.feature.ad.AdSplashUtil;
import io.dcloud.feature.ad.IADBaseModule;
import io.dcloud.feature.ad.IADFlowView;
import io.dcloud.feature.nativeObj.NativeView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ADGdtModule extends IADBaseModule{

	/**
	 * Static, so ads loaded by any module instance are seen by every instance and by the static
	 * lookups. It holds NativeExpressADView or NativeUnifiedADData objects, depending on the load
	 * mode.
	 */
	private static List mAdList = new ArrayList();
	/**
	 * Summaries kept beside mAdList; an entry's __id equals the hashCode of its ad object in
	 * mAdList.
	 */
	private static List<SemiNativeAdEntry> mNativeAdEntryList = new ArrayList<>();
	/**
	 * Per-instance registry filled by createADFlowView and searched by identity to route
	 * template-ad callbacks.
	 */
	private List<ADGdtFlowView> mADGdtFlowViewList = new ArrayList<>();
	private final String TAG = "ADGdtModule";

	public ADGdtModule() {
		AD_TAG = "gdt";
	}

	@Override
	public void getADs(IApp app, Activity activity, String adpid, String dcloudAdpid, int count, String showMode, String containerWidth, ADsRequestResultListener listener) {
		// An empty placement id fails at once with an empty error object, and the SDK is never
		// called.
		if (TextUtils.isEmpty(adpid)) {
			listener.fail(new JSONObject(),"gdt");
			return;
		}

		// The app key is read again on every request, so both loaders below use the current value.
		mAppKey = AdSplashUtil.getAppKey("UNIAD_GDT_APPID", AD_TAG);

		// Any showMode other than "custom", including unknown values, falls through to template
		// rendering.
		switch (showMode) {
			case "custom"://自定义渲染
				getCustomAd(activity, adpid, dcloudAdpid, count, listener);
				break;
			default://模板渲染
				getTemplateAd(activity, adpid, dcloudAdpid, count, containerWidth, listener);
				break;
		}




	}

	private void getTemplateAd(Activity activity,
							   final String adpid, final String dcloudAdpid, final int count, final String containerWidth, final ADsRequestResultListener listener) {
		// The status is 0 before loading, 2 after a successful load and 3 when no ad is returned.
		setGdtStatus(0);
		int screenWidth = 0;
		// The ad width is in dp. "-1" means full screen width, so 1080px at density 3.0 gives
		// 360dp; any other value is first resolved against the screen width in px and then
		// converted to dp.
		if("-1".equals(containerWidth)) {
			screenWidth = (int) (activity.getResources().getDisplayMetrics().widthPixels / activity.getResources().getDisplayMetrics().density);
		} else {
			int pxScreen = PdrUtil.convertToScreenInt(containerWidth,activity.getResources().getDisplayMetrics().widthPixels,0,activity.getResources().getDisplayMetrics().density);
			screenWidth = (int) DensityUtils.px2dp(activity,pxScreen);
		}

		// 信息流尺寸由宽确定高
		ADSize adSize = new ADSize(screenWidth,ADSize.AUTO_HEIGHT);
		NativeExpressAD nativeExpressAD = new NativeExpressAD(activity, adSize,mAppKey,
				adpid,
				new NativeExpressAD.NativeExpressADListener() {
					@Override
					public void onADLoaded(List<NativeExpressADView> list) {
						// A null or empty result returns without calling the listener, so the
						// caller gets neither success nor fail.
						if (list == null || list.size() == 0) {
							return;
						}
						List<SemiNativeAdEntry> semiNativeAdEntrieList = new ArrayList<>();
						for (NativeExpressADView nativeExpressADView : list) {
							// __id is the view's hashCode, the key that every later lookup matches
							// on.
							SemiNativeAdEntry.Builder semiNativeAdEntryBuilder = new SemiNativeAdEntry.Builder()
									.__id(nativeExpressADView.hashCode())
									.provider("gdt")
									.adpid(adpid)
									.dcloudAdpid(dcloudAdpid)
									.description(nativeExpressADView.getBoundData().getDesc())
									.title(nativeExpressADView.getBoundData().getTitle())
									.showMode(nativeExpressADView.getBoundData().getAdPatternType());
							SemiNativeAdEntry semiNativeAdEntry = semiNativeAdEntryBuilder.build();
							semiNativeAdEntrieList.add(semiNativeAdEntry);
						}
						// When mAdList is empty, the received list becomes mAdList; otherwise the
						// new ads are appended after the earlier ones.
						if (mAdList == null || mAdList.size() == 0) {
							mAdList = list;
						} else {
							mAdList.addAll(list);
						}

						mNativeAdEntryList.addAll(semiNativeAdEntrieList);

						JSONArray jsonArray = new JSONArray();
						for (int i = 0; i < semiNativeAdEntrieList.size(); i++) {
							jsonArray.put(semiNativeAdEntrieList.get(i).getJSONObject());
						}

						// mAdStutus is 1 after a successful load and -1 after a failure.
						mAdStutus = 1;
						setGdtStatus(2);
						if (listener != null)
							listener.success(jsonArray,"gdt");
					}

					@Override
					public void onNoAD(AdError adError) {
						// The template path passes on the SDK's own error code and message, while
						// the custom path sends a fixed code.
						JSONObject jsonObject = new JSONObject();
						try {
							jsonObject.put("code",adError.getErrorCode());
							jsonObject.put("message",adError.getErrorMsg());
						} catch (JSONException e) {
							e.printStackTrace();
						}

						mAdStutus = -1;
						setGdtStatus(3);
						if (listener != null)
							listener.fail(jsonObject,"gdt");
					}

					@Override
					public void onRenderFail(NativeExpressADView nativeExpressADView) {

						Logger.d(TAG,"onRenderFail "+nativeExpressADView.getHeight());
                        // Null means no flow view holds this ad view, and then nothing is notified
                        // of the failure.
                        ADGdtFlowView adGdtFlowView = getADGdtFlowView(nativeExpressADView);
                        if(adGdtFlowView != null)
						   adGdtFlowView.parentView.callRenderingListener(-1,0,0);
					}

					@Override
					public void onRenderSuccess(final NativeExpressADView nativeExpressADView) {
					    Logger.d(TAG,"onRenderSuccess "+nativeExpressADView.getHeight());
						final ADGdtFlowView adGdtFlowView = getADGdtFlowView(nativeExpressADView);
                        if(adGdtFlowView != null){
                            nativeExpressADView.post(new Runnable() {
                                @Override
                                public void run() {
									Logger.d(TAG,"onRenderSuccess post "+
											nativeExpressADView.getHeight()+" = "+nativeExpressADView.getChildAt(0).getMeasuredHeight());
                                }
                            });
                            // The view is placed in the parent's inner rectangle: width
                            // mInnerWidth, height WRAP_CONTENT, offset by mInnerTop and
                            // mInnerLeft.
                            adGdtFlowView.parentView.setClip();
							FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(adGdtFlowView.parentView.mInnerWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
							params.topMargin = adGdtFlowView.parentView.mInnerTop;
							params.leftMargin = adGdtFlowView.parentView.mInnerLeft;
                            // If the view is already inside an AdFlowView, only its layout params
                            // change. If it has another parent, it is detached first, because
                            // Android refuses to add a view that still has a parent. If it has no
                            // parent, it is added directly.
                            ViewParent viewParent = nativeExpressADView.getParent();
                            if(viewParent != null){
								if(viewParent instanceof AdFlowView){
									nativeExpressADView.setLayoutParams(params);
								}else{
									((ViewGroup)viewParent).removeView(nativeExpressADView);
									adGdtFlowView.parentView.addView(nativeExpressADView,params);
								}
							}else{
								adGdtFlowView.parentView.addView(nativeExpressADView,params);
							}
                        }else{
							// With no flow view bound, the event goes out as an intent carrying
							// the view's hashCode, so a receiver can match it to the __id it was
							// given.
							Intent intent = new Intent();
							intent.putExtra("status", "onRenderSuccess");
							intent.putExtra("hashCode", nativeExpressADView.hashCode());
							intent.setAction("io.dcloud.ad.gdt");
							activity.sendBroadcast(intent);
						}
					}

					@Override
					public void onADExposure(final NativeExpressADView nativeExpressADView) {

						Logger.d(TAG,"onADExposure "+nativeExpressADView.getHeight() + " = "+nativeExpressADView.getMeasuredHeight() +
								" = " +nativeExpressADView.getChildAt(0).getHeight() +
								" = " +nativeExpressADView.getChildAt(0).getMeasuredHeight());
						final ADGdtFlowView adGdtFlowView = getADGdtFlowView(nativeExpressADView);
						if(adGdtFlowView != null){
                            // Runs 200ms later so the view has been laid out. It then reports
                            // width and height in dp, so 1080x600px at density 3.0 reports
                            // 360x200, fixes the layout height and redraws the parent.
                            nativeExpressADView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Logger.d(TAG,"onADExposure post "+nativeExpressADView.getHeight() + " = "+
                                            nativeExpressADView.getChildAt(0).getMeasuredHeight());
									adGdtFlowView.parentView.callRenderingListener(0,(int) (nativeExpressADView.getWidth() / activity.getResources().getDisplayMetrics().density)
											,(int) (nativeExpressADView.getHeight() / activity.getResources().getDisplayMetrics().density));
									// Setting the height to the current pixel height replaces the
									// WRAP_CONTENT given in onRenderSuccess.
									FrameLayout.LayoutParams fl_params = (FrameLayout.LayoutParams) nativeExpressADView.getLayoutParams();
									fl_params.height = nativeExpressADView.getHeight();
									nativeExpressADView.setLayoutParams(fl_params);
									adGdtFlowView.parentView.reDraw();
                                }
                            },200L);

						}else {
							Intent intent = new Intent();
							intent.putExtra("status", "onADExposure");
							intent.putExtra("hashCode", nativeExpressADView.hashCode());
							intent.setAction("io.dcloud.ad.gdt");
							activity.sendBroadcast(intent);
						}
						// Reporting happens whether or not a flow view is bound; exposure passes
						// 40 and clicks pass 41, with both placement ids.
						ADGdtFlowView.commitExpressData(activity,40,adpid,dcloudAdpid);
					}

					@Override
					public void onADClicked(NativeExpressADView nativeExpressADView) {
					    Logger.d(TAG,"onADClicked "+nativeExpressADView.getHeight());
						ADGdtFlowView.commitExpressData(activity,41,adpid,dcloudAdpid);
					}

					@Override
					public void onADClosed(NativeExpressADView nativeExpressADView) {
						Logger.d(TAG,"onADClosed "+nativeExpressADView.getHeight());
						ADGdtFlowView adGdtFlowView = getADGdtFlowView(nativeExpressADView);
                        if(adGdtFlowView != null){
							// Closing the ad is forwarded as a dislike with an empty reason.
							adGdtFlowView.parentView.callDislikeListener("");
						}else {
							Intent intent = new Intent();
							intent.putExtra("status", "onADClosed");
							intent.putExtra("hashCode", nativeExpressADView.hashCode());
							intent.setAction("io.dcloud.ad.gdt");
							activity.sendBroadcast(intent);
						}
					}

					@Override
					public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
						Logger.d(TAG,"onADLeftApplication "+nativeExpressADView.getHeight());
					}

					@Override
					public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
						Logger.d(TAG,"onADOpenOverlay "+nativeExpressADView.getHeight());
					}

					@Override
					public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
						Logger.d(TAG,"onADCloseOverlay "+nativeExpressADView.getHeight());
					}
				});
		// These settings are applied before loadAD so they take effect for this request.
		nativeExpressAD.setMinVideoDuration(0);
		nativeExpressAD.setVideoPlayPolicy(1);
		if (nativeExpressAD != null) {
			nativeExpressAD.loadAD(count);
		}
	}

	/**
	 * Custom mode returns the raw material fields (text, images, button text) so the caller can
	 * render the ad itself.
	 */
	private void getCustomAd(Activity activity, final String adpid, final String dcloudAdpid, int count, final ADsRequestResultListener listener) {

		NativeUnifiedAD nativeUnifiedAD = new NativeUnifiedAD(activity, mAppKey,
				adpid, new NativeADUnifiedListener() {

			@Override
			public void onADLoaded(List<NativeUnifiedADData> list) {
				if (list == null || list.size() == 0) {
					return;
				}
				List<SemiNativeAdEntry> semiNativeAdEntrieList = new ArrayList<>();
				for (NativeUnifiedADData nativeUnifiedADData : list) {
					SemiNativeAdEntry.Builder semiNativeAdEntryBuilder = new SemiNativeAdEntry.Builder()
							.__id(nativeUnifiedADData.hashCode())
							.provider("gdt")
							.adpid(adpid)
							.dcloudAdpid(dcloudAdpid)
							.actionType(nativeUnifiedADData.isAppAd() ? 1 : 2)
							.buttonText(nativeUnifiedADData.getCTAText())
							.description(nativeUnifiedADData.getDesc())
							.title(nativeUnifiedADData.getTitle())
							.showMode(nativeUnifiedADData.getAdPatternType());

					// The pattern type decides which image fields are added. Types 1 and 2 add one
					// image with its size and an icon, type 3 adds the image list, and type 4 adds
					// an image with its size but no icon. Other types keep only the common fields.
					switch (nativeUnifiedADData.getAdPatternType()) {
						case 2: //视频
							semiNativeAdEntryBuilder.img(nativeUnifiedADData.getImgUrl())
									.imgWidth(nativeUnifiedADData.getPictureWidth())
									.imgHeight(nativeUnifiedADData.getPictureHeight())
							        .sourceIcon(nativeUnifiedADData.getIconUrl());
							break;
						case 3: //组图
							semiNativeAdEntryBuilder.imgs(nativeUnifiedADData.getImgList());
							break;
						case 1: //双图双文
							semiNativeAdEntryBuilder.img(nativeUnifiedADData.getImgUrl())
									.imgWidth(nativeUnifiedADData.getPictureWidth())
									.imgHeight(nativeUnifiedADData.getPictureHeight())
									.sourceIcon(nativeUnifiedADData.getIconUrl());
							break;
						case 4: //大图
							semiNativeAdEntryBuilder.img(nativeUnifiedADData.getImgUrl())
									.imgWidth(nativeUnifiedADData.getPictureWidth())
									.imgHeight(nativeUnifiedADData.getPictureHeight());
							break;

					}
					SemiNativeAdEntry semiNativeAdEntry = semiNativeAdEntryBuilder.build();
					semiNativeAdEntrieList.add(semiNativeAdEntry);
				}
				if (mAdList == null || mAdList.size() == 0) {
					mAdList = list;
				} else {
					mAdList.addAll(list);
				}
				mNativeAdEntryList.addAll(semiNativeAdEntrieList);

				JSONArray jsonArray = new JSONArray();
				for (int i = 0; i < semiNativeAdEntrieList.size(); i++) {
					jsonArray.put(semiNativeAdEntrieList.get(i).getJSONObject());
				}

				mAdStutus = 1;
				setGdtStatus(2);
				if (listener != null)
					listener.success(jsonArray,"gdt");
			}

			@Override
			public void onNoAD(AdError adError) {
				JSONObject jsonObject = new JSONObject();
				try {
					// The SDK error is replaced by a fixed code of -1 and a fixed message.
					jsonObject.put("code",-1);
					jsonObject.put("message","获取广告模块失败");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				mAdStutus = -1;
				setGdtStatus(3);
				if (listener != null)
					listener.fail(jsonObject,"gdt");
			}
		});
		nativeUnifiedAD.setMinVideoDuration(0);
		nativeUnifiedAD.setVideoPlayPolicy(1);
		nativeUnifiedAD.setVideoADContainerRender(1);
		if (nativeUnifiedAD != null) {
			nativeUnifiedAD.loadData(count);
		}
	}

	@Override
	public IADFlowView createADFlowView(AdFlowView parentView, String adpid, String dcloudAdpid) {
		// Registered so that template callbacks can find it through getADGdtFlowView; cleanAdData
		// removes it again.
		ADGdtFlowView adGdtFlowView = new ADGdtFlowView(parentView, adpid, dcloudAdpid);
		mADGdtFlowViewList.add(adGdtFlowView);
		return adGdtFlowView;
	}

	private ADGdtFlowView getADGdtFlowView(Object adObject) {
		ADGdtFlowView returnObj = null;
		for(int i = 0;i<mADGdtFlowViewList.size();i++){
		    // Reference equality: a flow view matches only if it holds this exact SDK object.
		    if(mADGdtFlowViewList.get(i).mAdObject == adObject){
		        returnObj = mADGdtFlowViewList.get(i);
		        break;
			}
		}
		return returnObj;
	}

	@Override
	public void releaseAdData(JSONObject jsonOptions, AdFlowView currentAdFlowView) {
		// A missing __id is read as -1, and then there is nothing to release.
		int id = jsonOptions.optInt("__id", -1);
		if (id == -1) {
			return;
		}
		// Only the first ad whose hashCode matches is handled. Breaking right after the removal
		// also keeps the for-each loop from going on over a list that has just changed, which
		// would throw ConcurrentModificationException.
		for (Object nativeUnifiedADData : mAdList) {
			if (nativeUnifiedADData.hashCode() == id) {
				if(currentAdFlowView != null && nativeUnifiedADData.equals(currentAdFlowView.getChildView().getADData())){
				    // currentAdFlowView.getChildView().getADData() 为正在展示的广告，不需要删除
				}else {
					mAdList.remove(nativeUnifiedADData);
				}
				break;
			}
		}
	}

	@Override
	public float getTopHeight(Context context, Object adDataObj) {
		// All height calculations are passed to HeightUtil with the ad object unchanged.
		return HeightUtil.getTopHeight(context,adDataObj);
	}

	@Override
	public float getTotalHeight(Context context, Object adDataObj,int width) {
        return HeightUtil.getTotalHeight(context,adDataObj,width);
	}

	@Override
	public float getContentHeight(Context context, int width, Object adDataObj) {
		return HeightUtil.getContentHeight(context,adDataObj,width);
	}

	@Override
	public float getBottomHeight(Context context) {
		return HeightUtil.getBottomHeight(context);
	}

	@Override
	public void cleanAdData(NativeView flowView){
		// flowView must be an AdFlowView, or the cast throws ClassCastException.
		AdFlowView adFlowView = (AdFlowView) flowView;
		Object adDataObj =  adFlowView.getChildView().getADData();
		// Removes the three records of the displayed ad: the ad object, matched by identity; the
		// summary whose __id equals its hashCode; and its ADGdtFlowView registration. Each loop
		// stops at its first match, so the index loop stays valid after the removal.
		for (int i = 0; i < mAdList.size(); i++) {
			if(adDataObj == mAdList.get(i)) {
				mAdList.remove(adDataObj);
				break;
			}
		}
		for (int i = 0; i < mNativeAdEntryList.size(); i++) {
			if (mNativeAdEntryList.get(i) instanceof SemiNativeAdEntry) {
				if (adDataObj.hashCode() == mNativeAdEntryList.get(i).get__id()) {
					mNativeAdEntryList.remove(i);
					break;
				}
			}
		}
		Object adFlowViewObj = adFlowView.getChildView();
		for (int i = 0; i < mADGdtFlowViewList.size(); i++) {
			if(adFlowViewObj == mADGdtFlowViewList.get(i)){
				mADGdtFlowViewList.remove(adFlowViewObj);
				break;
			}
		}


	}

	/**
	 * A linear search by hashCode that returns null when nothing matches; if two ads share a hash
	 * code, the earlier one wins.
	 */
	public static Object getNativeUnifiedADDataById(Integer __id) {
		Object nativeUnifiedADData = null;
		for (int i = 0; i < mAdList.size(); i++) {
			if (mAdList.get(i).hashCode() == __id) {
				nativeUnifiedADData = mAdList.get(i);
				break;
			}
		}
		return nativeUnifiedADData;
	}

	/**
	 * Returns the two placement ids under "adid_ad" and "adid_dcloud" for the summary with this
	 * __id. It returns null when __id is missing or no summary matches.
	 */
	public static Map getAdpIdMap(JSONObject jsonOptions) {
		Map<String,String> returnMap = null;
		int id = jsonOptions.optInt("__id", -1);
		if (id == -1) {
			return null;
		}
		for (SemiNativeAdEntry semiNativeAdEntry : mNativeAdEntryList) {
			if(semiNativeAdEntry.get__id() == id){
				returnMap = new HashMap<>();
				returnMap.put("adid_ad",semiNativeAdEntry.getAdpid());
				returnMap.put("adid_dcloud",semiNativeAdEntry.getDcloudAdpid());
				break;
			}
		}
		return returnMap;
	}

	/**
	 * Rewarded-video state shared with mRewardVideoADListener. Each loadReward call overwrites it,
	 * so a module tracks one reward ad at a time.
	 */
	private RewardVideoAD mRewardVideoAD;
	private boolean mAdLoaded;// 广告加载成功的标志
	private boolean mVideoCached;// 视频素材加载完成的标志
	private String mAdpidUseByReward;
	private Activity mActivityUseByReward;
	private boolean mIsVideoEnded;//视频是否播放完成
	private String mDcloudAdidUseByReward;
	private RewardResultListener mRewardResultListener;// 激励视频回调
	@Override
	public void loadReward(IApp app, Activity activity, String adpid, String dcloudAdpid, RewardResultListener resultListener, JSONObject options) {
		mActivityUseByReward = activity;
		mAdpidUseByReward = adpid;
		mDcloudAdidUseByReward = dcloudAdpid;
		mRewardResultListener = resultListener;
		// Cleared so that onADClose reports completion only for the video from this load.
		mIsVideoEnded = false;

		mAppKey = AdSplashUtil.getAppKey("UNIAD_GDT_APPID", AD_TAG);
		Logger.d(TAG, "dcloudAdid:" + dcloudAdpid + " - appid" + mAppKey);
		// Either id being empty reports -9999 with false as the third argument, and no SDK object
		// is created.
		if (TextUtils.isEmpty(mAppKey) || TextUtils.isEmpty(adpid)) {
			mRewardResultListener.error(-9999, "appid为空", false);
			return;
		}


		mRewardVideoAD = new RewardVideoAD(activity, mAppKey, adpid,
				mRewardVideoADListener);

		// Both flags are reset before loadAD so that only callbacks from this load can set them.
		mAdLoaded = false;
		mVideoCached = false;

		mRewardVideoAD.loadAD();
	}

	@Override
	public void destroyReward() {
		Logger.d(TAG, "destroyReward");
		// Dropping the reference and the flags makes a later showReward report the not-loaded
		// error until loadReward runs again.
		mRewardVideoAD = null;
		mAdLoaded = false;
		mVideoCached = false;
		mIsVideoEnded = false;
	}

	@Override
	public void showReward() {
		mIsVideoEnded = false;// 重置状态

		mAppKey = AdSplashUtil.getAppKey("UNIAD_GDT_APPID", AD_TAG);
		Logger.d(TAG, "showReward appid" + mAppKey);


		// Three checks run in order: the video is cached, it has not been shown yet, and it has
		// not expired. Each failing check calls error with -9999 and true.
		if (mVideoCached && mRewardVideoAD != null) {

			if (!mRewardVideoAD.hasShown()) {
				long delta = 1000;//过期时间前留 1s 余量，单位毫秒
				// The expiry is compared on the elapsedRealtime clock with a 1000ms margin. With
				// expiry at 500000 and now at 498500, 500ms remain and the ad is shown; at 499200
				// the result is -200 and the ad counts as expired.
				long videoDuration = mRewardVideoAD.getExpireTimestamp() - delta - SystemClock.elapsedRealtime();


				if (videoDuration > 0) {
					mRewardVideoAD.showAD();
				} else {
					Logger.d(TAG,"激励视频广告已过期，请再次请求广告后进行广告展示！");
					mRewardResultListener.error(-9999,"激励视频广告已过期，请再次请求广告后进行广告展示！" , true);
				}

			} else {
				Logger.d(TAG,"此条广告已经展示过，请再次请求广告后进行广告展示！");
				mRewardResultListener.error(-9999,"此条广告已经展示过，请再次请求广告后进行广告展示！", true);
			}

		} else {
			Logger.d(TAG,"成功加载广告后再进行广告展示！");
			mRewardResultListener.error(-9999,"成功加载广告后再进行广告展示！",true);
		}

	}



	@Override
	public Object findADs(JSONObject jsonOptions) {
		// Uses the same hashCode key as getNativeUnifiedADDataById and returns the first match, or
		// null when __id is missing.
		int id = jsonOptions.optInt("__id", -1);
		if (id == -1) return null;
		for (Object ads : mAdList) {
			if (ads.hashCode() == id) {
				return ads;
			}
		}
		return null;
	}

	@Override
	public Map findAdpIdMap(JSONObject jsonOptions) {
		return getAdpIdMap(jsonOptions);
	}

	/**
	 * Created with the module, before any loadReward call; its callbacks read the reward fields
	 * that loadReward sets.
	 */
	private RewardVideoADListener mRewardVideoADListener = new RewardVideoADListener() {

		@Override
		public void onADLoad() {
			mAdLoaded = true;

			// Turns the elapsedRealtime-based expiry into a wall-clock Date by adding the time
			// still left to currentTimeMillis; an expiry 30 minutes ahead gives now plus 30
			// minutes.
			String msg = "load ad success ! " + "expireTime = " + new Date(System.currentTimeMillis() + mRewardVideoAD.getExpireTimestamp() - SystemClock.elapsedRealtime());
			Logger.d(TAG, "onADLoad eCPM = "
					+ mRewardVideoAD.getECPM() + " , eCPMLevel = " + mRewardVideoAD.getECPMLevel());

		}

		@Override
		public void onVideoCached() {
			// load() is signalled on caching rather than in onADLoad, which matches the
			// mVideoCached check in showReward.
			mRewardResultListener.load();
			mVideoCached = true;
			Logger.d(TAG, "onVideoCached");
		}

		/**
		 * 视频播放完成
		 */
		@Override
		public void onVideoComplete() {
			Logger.d(TAG, "onVideoComplete");
			mIsVideoEnded = true;

		}

		@Override
		public void onADClose() {
			Logger.d(TAG, "onADClose");
			// close receives true only if onVideoComplete ran after the last reset in loadReward
			// or showReward.
			mRewardResultListener.close(mIsVideoEnded);
		}

		@Override
		public void onError(AdError adError) {
			String msg =
					String.format(Locale.getDefault(), "onError, error code: %d, error msg: %s",
							adError.getErrorCode(), adError.getErrorMsg());
			Logger.d(TAG, msg);

			// SDK errors are passed on with their own code and message, and with false where the
			// showReward checks pass true.
			mRewardResultListener.error(adError.getErrorCode(), adError.getErrorMsg(), false);

		}

		/**
		 * 激励视频广告被点击
		 */
		@Override
		public void onADClick() {
			// clickUrl is only logged, and a missing value prints as "null".
			Map<String, String> m = mRewardVideoAD.getExts();
			String clickUrl = m.get("clickUrl");
			Logger.d(TAG, "onADClick clickUrl: "
					+ (clickUrl == null ? "null" : clickUrl));
			// A reward click passes 41 and a reward show passes 40, using the ids saved by
			// loadReward.
			ADGdtFlowView.commitRewardData(mActivityUseByReward,41,mAdpidUseByReward,mDcloudAdidUseByReward);
		}

		/**
		 * 激励视频广告展示
		 */
		@Override
		public void onADShow() {
			Logger.d(TAG, "onADShow");

			ADGdtFlowView.commitRewardData(mActivityUseByReward,40,mAdpidUseByReward,mDcloudAdidUseByReward);
		}

		/**
		 * 广告曝光
		 */
		@Override
		public void onADExpose() {
			Logger.d(TAG, "onADExpose");
		}

		/**
		 * 激励视频触发激励
		 */
		@Override
		public void onReward() {
			Logger.d(TAG, "onReward");
		}



	};
}
