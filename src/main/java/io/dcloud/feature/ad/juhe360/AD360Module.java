/*
 * Loads ads from the 360 Torch SDK for the ad framework and keeps them in two static lists that
 * every instance shares. mAdList holds the SDK ad objects, and mNativeAdEntryList holds the
 * matching SemiNativeAdEntry descriptors, whose __id is the ad object's hashCode. getADs
 * initializes the SDK and, depending on adsType, fetches custom (semi-native) or template
 * (express) ads. Each success appends to both lists and hands the listener a JSON array of the
 * entries. findADs, getAdpIdMap, releaseAdData and cleanAdData later find ads again by that __id.
 * Rewarded video runs in its own order: loadReward, then showReward once the SDK has cached an ad,
 * then destroyReward to reset the loader and flags.
 */
package io.dcloud.feature.ad.juhe360;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;

import com.ak.torch.base.bean.ExpressAdSize;
import com.ak.torch.base.listener.TorchAdLoaderListener;
import com.ak.torch.base.listener.TorchAdRewardListener;
import com.ak.torch.base.listener.TorchAdRewordLoaderListener;
import com.ak.torch.core.ad.TorchExpressAd;
import com.ak.torch.core.ad.TorchRewardVideoAd;
import com.ak.torch.core.ad.TorchSemiNativeAd;
import com.ak.torch.core.loader.express.TorchExpressAdLoader;
import com.ak.torch.core.loader.semi.TorchSemiNativeAdLoader;
import com.ak.torch.core.loader.view.reward.TorchRewardVideoAdLoader;
import com.ak.torch.shell.TorchAd;
import com.ak.torch.shell.base.TorchAdSpace;

import io.dcloud.common.DHInterface.IApp;
import io.dcloud.common.adapter.util.AndroidResources;
import io.dcloud.common.adapter.util.Logger;
import io.dcloud.common.util.DensityUtils;
import io.dcloud.common.util.PdrUtil;
import io.dcloud.feature.ad.AdFlowView;
import io.dcloud.feature.ad.AdSplashUtil;
import io.dcloud.feature.ad.IADBaseModule;
import io.dcloud.feature.ad.IADFlowView;
import io.dcloud.feature.nativeObj.NativeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 360聚合广告业务处理模块
 */
public class AD360Module extends IADBaseModule {

    private final String TAG = "AD360Module";
    /**
     * Raw SDK ad objects of either type (TorchExpressAd or TorchSemiNativeAd). The list is static,
     * so every module instance and the static lookups see the same ads. When it is empty, a
     * loader's result list replaces it outright.
     */
    private static List mAdList = new ArrayList();
    /**
     * One descriptor per loaded ad, linked to its ad in mAdList only by an __id equal to the ad's
     * hashCode.
     */
    private static List<SemiNativeAdEntry> mNativeAdEntryList = new ArrayList<SemiNativeAdEntry>();
    private boolean isTorchInit;
    /**
     * Holds only the loader of the latest template request; cleanAdData destroys it when it
     * removes an express ad.
     */
    private TorchExpressAdLoader mTorchExpressAdLoader;
    /**
     * Holds only the loader of the latest custom request; cleanAdData destroys it when it removes
     * a semi-native ad.
     */
    private TorchSemiNativeAdLoader mTorchSemiNativeAdLoader;

    public AD360Module() {
        super();
        // getADs and loadReward pass AD_TAG to AdSplashUtil.getAppKey together with the
        // UNIAD_360_APPKEY meta key.
        AD_TAG = "360";
    }

    @Override
    public Object findADs(JSONObject adData) {
        // The __id sent to the page is the ad object's hashCode, so the lookup compares hash
        // codes. A missing key reads as -1 and returns null.
        int __id = adData.optInt("__id", -1);
        if (__id == -1) {
            return null;
        }
        for (Object tad : mAdList) {
            if (tad.hashCode() == __id) {
                return tad;
            }
        }
        return null;
    }

    @Override
    public Map findAdpIdMap(JSONObject adData) {
        return AD360Module.getAdpIdMap(adData);
    }

    @Override
    public void getADs(IApp app, Activity activity, String adpid, String dcloudAdid, int count, String adsType, String width, ADsRequestResultListener listener) {
        // The app key is read again on every request. With no key or no adpid, the listener fails
        // at once with an empty JSON object and the SDK is not touched.
        mAppKey = AdSplashUtil.getAppKey("UNIAD_360_APPKEY", AD_TAG);
        if (TextUtils.isEmpty(mAppKey) || TextUtils.isEmpty(adpid)) {
            listener.fail(new JSONObject(), "360");
            return;
        }
        // Any non-empty UNIAD_360_DEBUG meta value turns on both debug flags of initSdk. The SDK
        // is initialized again on each request.
        String ad360Debug = AndroidResources.getMetaValue("UNIAD_360_DEBUG");
        if (TextUtils.isEmpty(ad360Debug)) {
            TorchAd.initSdk(activity, mAppKey, false, false);//当前非调试模式
        } else {
            TorchAd.initSdk(activity, mAppKey, true, true);//当前是调试模式
        }
        isTorchInit = true;
        // Only "custom" takes the self-rendered path; any other adsType loads template ads. A null
        // adsType throws NullPointerException in the string switch.
        switch (adsType) {
            case "custom":
                getCustomAd(activity, adpid, dcloudAdid, count, listener);
                break;
            default://template
                getTemplateAd(activity, adpid, dcloudAdid, count, width, listener);
                break;

        }
    }

    /**
     * 加载模版广告
     *
     * @param activity
     * @param adpid
     * @param dcloudAdid
     * @param count
     * @param width
     * @param listener
     */
    private void getTemplateAd(Activity activity, String adpid, String dcloudAdid, int count, String width, ADsRequestResultListener listener) {
        // Status 0 is set before the request; a success later sets 2 and a failure sets 3.
        set360Status(0);

        TorchAdSpace torchAdSpace = new TorchAdSpace(adpid);
        // count is passed through as the number of ads asked of the SDK.
        torchAdSpace.setAdNum(count);

        //展示高度传的是0
        int templateWidth = 0;
        // Width "-1" means full screen: pixel width divided by density gives dp, e.g. 1080 px at
        // density 3.0 gives 360 dp. Any other width string is first converted to pixels against
        // the screen width by PdrUtil, then px2dp turns it into dp.
        if ("-1".equals(width)) {
            templateWidth = (int) (activity.getResources().getDisplayMetrics().widthPixels / activity.getResources().getDisplayMetrics().density);
        } else {
            int screenWpx = PdrUtil.convertToScreenInt(width, activity.getResources().getDisplayMetrics().widthPixels, 0, activity.getResources().getDisplayMetrics().density);
            templateWidth = (int) DensityUtils.px2dp(activity, screenWpx);
        }

        // The ad size takes the dp width from above and a height of 0.
        ExpressAdSize expressAdSize = new ExpressAdSize(templateWidth, 0);
        mTorchExpressAdLoader = TorchAd.getExpressAdLoader(activity, torchAdSpace, expressAdSize, new TorchAdLoaderListener<List<TorchExpressAd>>() {
            @RequiresApi(api = 28)
            @Override
            public void onAdLoadSuccess(List<TorchExpressAd> torchExpressAds) {
                // A null or empty result returns without calling the listener, so the caller gets
                // neither success nor fail.
                if (null == torchExpressAds || torchExpressAds.size() == 0) {
                    return;
                }
                // New ads are appended when the shared list already has some. Otherwise the field
                // takes the SDK's own list, so later adds and removals act on that list object.
                if (mAdList != null && mAdList.size() != 0) {
                    mAdList.addAll(torchExpressAds);
                } else {
                    mAdList = torchExpressAds;
                }

                List<SemiNativeAdEntry> semiNativeAdEntrieList = new ArrayList<>();
                for (int i = 0; i < torchExpressAds.size(); i++) {
                    TorchExpressAd expressAd = torchExpressAds.get(i);
                    // Template entries carry only the __id, the provider and the two ad ids, with
                    // no title or image fields.
                    SemiNativeAdEntry semiNativeAdEntry = new SemiNativeAdEntry.Builder()
                            .__id(expressAd.hashCode())
                            .provider("360")
                            .adpid(adpid)
                            .dcloudAdpid(dcloudAdid)
                            .build();
                    semiNativeAdEntrieList.add(semiNativeAdEntry);
                }

                // Entries are added to the shared list before the listener fires, so getAdpIdMap
                // can resolve them as soon as success is reported.
                mNativeAdEntryList.addAll(semiNativeAdEntrieList);

                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < semiNativeAdEntrieList.size(); i++) {
                    jsonArray.put(semiNativeAdEntrieList.get(i).getJSONObject());
                }

                // mAdStutus is 1 after a load and -1 after a failure.
                mAdStutus = 1;
                set360Status(2);
                if (listener != null) {
                    listener.success(jsonArray, "360");
                }
            }

            @Override
            public void onAdLoadFailed(int errCode, String errMsg) {
                // The failure is passed on as {code, message} from the SDK; a JSONException from
                // put is only printed.
                Logger.d(TAG, "onAdLoadFailed" + errCode + " = " + errMsg);
                JSONObject json = new JSONObject();
                try {
                    json.put("code", errCode);
                    json.put("message", errMsg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                mAdStutus = -1;
                set360Status(3);
                if (listener != null) {
                    listener.fail(json, "360");
                }
            }
        });
        mTorchExpressAdLoader.loadAds();
    }

    /**
     * 加载自渲染广告
     *
     * @param activity
     * @param adpid
     * @param dcloudAdid
     * @param count
     * @param listener
     */
    private void getCustomAd(Activity activity, String adpid, String dcloudAdid, int count, ADsRequestResultListener listener) {
        TorchAdSpace torchAdSpace = new TorchAdSpace(adpid);
        torchAdSpace.setAdNum(count);

        mTorchSemiNativeAdLoader = TorchAd.getSemiNativeAdLoader(activity, new TorchAdLoaderListener<List<TorchSemiNativeAd>>() {
            @Override
            public void onAdLoadSuccess(List<TorchSemiNativeAd> ads) {
                // This path has no empty check, so an empty list still reaches success with an
                // empty array.
                if (mAdList != null && mAdList.size() != 0) {
                    mAdList.addAll(ads);
                } else {
                    mAdList = ads;
                }

                List<SemiNativeAdEntry> semiNativeAdEntrieList = new ArrayList<>();
                for (int i = 0; i < ads.size(); i++) {
                    TorchSemiNativeAd torchSemiNativeAd = ads.get(i);
                    // Custom entries copy the SDK's display fields (logo, source, action, button
                    // text, title, description, images and their size, show mode), so the page can
                    // draw the ad itself. The __id is again the hashCode.
                    SemiNativeAdEntry semiNativeAdEntry = new SemiNativeAdEntry.Builder()
                            .__id(torchSemiNativeAd.hashCode())
                            .logo(torchSemiNativeAd.getAdLogo())
                            .sourceIcon(torchSemiNativeAd.getAdSourceIcon())
                            .sourceId(torchSemiNativeAd.getAdSourceId())
                            .provider("360")
                            .actionType(torchSemiNativeAd.getActionType())
                            .buttonText(torchSemiNativeAd.getButtonText())
                            .img(torchSemiNativeAd.getContentImg())
                            .description(torchSemiNativeAd.getDescription())
                            .imgHeight(torchSemiNativeAd.getImageHeight())
                            .imgWidth(torchSemiNativeAd.getImageWidth())
                            .imgs(torchSemiNativeAd.getImageList())
                            .title(torchSemiNativeAd.getTitle())
                            .showMode(torchSemiNativeAd.getShowMode())
                            .dcloudAdpid(dcloudAdid)
                            .adpid(adpid)
                            .build();
                    semiNativeAdEntrieList.add(semiNativeAdEntry);

                }

                mNativeAdEntryList.addAll(semiNativeAdEntrieList);
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < semiNativeAdEntrieList.size(); i++) {
                    jsonArray.put(semiNativeAdEntrieList.get(i).getJSONObject());
                }

                mAdStutus = 1;
                set360Status(2);
                if (listener != null) {
                    listener.success(jsonArray, "360");
                }
            }

            @Override
            public void onAdLoadFailed(int errCode, String errMsg) {
                JSONObject json = new JSONObject();
                try {
                    json.put("code", errCode);
                    json.put("message", errMsg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                mAdStutus = -1;
                set360Status(3);
                if (listener != null) {
                    listener.fail(json, "360");
                }
            }
        }, torchAdSpace);
        mTorchSemiNativeAdLoader.loadAds();
    }

    @Override
    public IADFlowView createADFlowView(AdFlowView parentView, String adpid, String dcloudAdid) {
        // Each call returns a new AD360FlowView bound to the given pair of ad ids.
        return new AD360FlowView(parentView, adpid, dcloudAdid);
    }

    @Override
    public void releaseAdData(JSONObject adData, AdFlowView parentView) {

        // Removes the ad with this __id from mAdList but leaves its descriptor in
        // mNativeAdEntryList. The break right after remove stops the for-each before its iterator
        // moves on.
        int __id = adData.optInt("__id", -1);
        if (__id == -1) {
            return;
        }
        for (Object tad : mAdList) {
            if (tad.hashCode() == __id) {
                // A null parentView always removes the ad. Otherwise the ad stays while the view's
                // child holds an equal ad object.
                if (parentView == null || !tad.equals(parentView.getChildView().getADData())) {
                    mAdList.remove(tad);
                }
                break;
            }
        }
    }

    @Override
    public float getTopHeight(Context context, Object adData) {
        // All height queries are delegated to HeightUtil, along with the stored ad object.
        return HeightUtil.getTopHeight(context, adData);
    }

    @Override
    public float getTotalHeight(Context context, Object adData, int width) {
        return HeightUtil.getTotalHeight(context, adData, width);
    }

    @Override
    public float getContentHeight(Context context, int width, Object adData) {
        return HeightUtil.getContentHeight(context, adData, width);
    }

    @Override
    public float getBottomHeight(Context context) {
        return HeightUtil.getBottomHeight(context);
    }

    @Override
    public void cleanAdData(NativeView view) {
        // Only the ad in this view is closed or destroyed, with the loader of its type.
        if (mAdList != null) {
            // The whole list is walked with no break. The match uses reference identity with the
            // ad held by the view's child.
            for (int i = 0; i < mAdList.size(); i++) {
                Object tad = mAdList.get(i);
                if (tad != ((AdFlowView) view).getChildView().getADData()) continue;
                if (tad instanceof TorchSemiNativeAd) {
                    TorchSemiNativeAd torchSemiNativeAd = (TorchSemiNativeAd) tad;
                    // The loader fields refer only to the latest loader of each type, so the
                    // loader destroyed here is whichever one was created last.
                    torchSemiNativeAd.onAdClosed();
                    if (mTorchSemiNativeAdLoader != null) {
                        mTorchSemiNativeAdLoader.destroy();
                    }
                } else if (tad instanceof TorchExpressAd) {
                    TorchExpressAd torchExpressAd = (TorchExpressAd) tad;
                    torchExpressAd.destroy();
                    if (mTorchExpressAdLoader != null) {
                        mTorchExpressAdLoader.destroy();
                    }
                }
            }
        }
        // The cast assumes view is an AdFlowView; any other NativeView throws ClassCastException.
        AdFlowView adFlowView = (AdFlowView) view;
        Object tad = adFlowView.getChildView().getADData();

        for (int i = 0; i < mAdList.size(); i++) {
            // Only this view's ad is removed from the list, matched by identity.
            if (tad == mAdList.get(i)) {
                mAdList.remove(tad);
                break;
            }
        }

        // The descriptor is found by comparing the ad's hashCode with the stored __id. It is
        // removed by index, and break exits before the indices shift.
        for (int i = 0; i < mNativeAdEntryList.size()
                ; i++) {
            if (mNativeAdEntryList.get(i) instanceof SemiNativeAdEntry &&
                    tad.hashCode() == mNativeAdEntryList.get(i).get__id()) {
                mNativeAdEntryList.remove(i);
                break;
            }
        }
    }

    /**
     * 根据 __id 获取广告对象
     *
     * @param __id
     * @return
     */
    public static Object getTorchSemiNativeAdById(Integer __id) {
        // Returns the first ad of either type whose hashCode equals __id, or null. The comparison
        // unboxes __id, so a null argument throws NullPointerException.
        Object tad = null;
        for (int i = 0; i < mAdList.size(); i++) {
            if (mAdList.get(i).hashCode() == __id) {
                tad = mAdList.get(i);
                break;
            }
        }
        return tad;
    }

    /**
     * 根据 JSONObject 获得 对应的adpid
     *
     * @param adData
     * @return
     */
    public static Map getAdpIdMap(JSONObject adData) {
        // Returns {adid_ad: adpid, adid_dcloud: dcloudAdpid} for the matching descriptor. It
        // returns null when __id is absent or no entry matches, for example after cleanAdData has
        // removed it.
        int __id = adData.optInt("__id", -1);
        if (__id == -1) {
            return null;
        }
        for (SemiNativeAdEntry adEntry : mNativeAdEntryList) {
            if (adEntry.get__id() == __id) {
                Map<String, String> adpIdMap = new HashMap<>();
                adpIdMap.put("adid_ad", adEntry.getAdpid());
                adpIdMap.put("adid_dcloud", adEntry.getDcloudAdpid());
                return adpIdMap;
            }
        }
        return null;
    }

    // MARK - 激励视频相关

    /**
     * 激励视频广告加载 操作者
     */
    private TorchRewardVideoAdLoader mRewardVideoAdLoader;
    /**
     * 是否显示过激励视频广告
     */
    private boolean mHasShowRewardVideo = false;
    /**
     * 是否获得了激励
     */
    private boolean mHasGetReward = false;
    /**
     * 激励视频广告 对象
     */
    private TorchRewardVideoAd mRewardVideoAd;
    /**
     * 激励视频广告状态回调
     */
    private RewardResultListener mRewardResultListener;

    /**
     * Saved by loadReward so that the show and click callbacks can report stats for the current
     * request.
     */
    private Activity mActivityUseByReward;
    private String mDcloudAdidUseByReward;
    private String mAdpidUseByReward;

    @Override
    public void loadReward(IApp app, Activity activity, String adpid, String dcloudAdid, RewardResultListener resultListener, JSONObject extras) {
        Logger.d(TAG, dcloudAdid);
        mActivityUseByReward = activity;
        mDcloudAdidUseByReward = dcloudAdid;
        mAdpidUseByReward = adpid;
        // The listener is stored before any check, so the early error and every later SDK callback
        // go to the most recent caller.
        mRewardResultListener = resultListener;

        mAppKey = AdSplashUtil.getAppKey("UNIAD_360_APPKEY", AD_TAG);

        // 初始化 Torch
        if (TextUtils.isEmpty(mAppKey) || TextUtils.isEmpty(adpid)) {
            // A missing key or adpid reports code -9999, and the SDK is not initialized.
            mRewardResultListener.error(-9999, "尚未集成360激励视频", false);
            return;
        }
        String ad360Debug = AndroidResources.getMetaValue("UNIAD_360_DEBUG");
        if (TextUtils.isEmpty(ad360Debug)) {
            TorchAd.initSdk(activity, mAppKey, false, false);
        } else {
            TorchAd.initSdk(activity, mAppKey, true, true);
        }
        isTorchInit = true;

        // The loader is built once and reused until destroyReward. Later loadReward calls keep the
        // first adpid and orientation even if they pass different ones.
        if (mRewardVideoAdLoader == null) {
            // 设置 奖励广告 加载操作者
            mRewardVideoAdLoader = TorchAd.getRewardVideoAdLoader(activity, new TorchAdSpace(adpid), mTorchAdRewordLoaderListener);
            // 传给 Torch 的方向: 0 横屏, 1 竖屏
            int orientation;
            // Landscape maps to 0; portrait and any other value, such as undefined, map to 1.
            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                Logger.d(TAG, "landscape");
                orientation = 0;
            } else if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                Logger.d(TAG, "portrait");
                orientation = 1;
            } else {
                orientation = 1;
            }
            mRewardVideoAdLoader.setScreenOrientation(orientation);
        }
        // 加载广告
        mRewardVideoAdLoader.loadAds();
    }

    /**
     * 激励视频广告 加载监听器
     */
    private TorchAdRewordLoaderListener mTorchAdRewordLoaderListener = new TorchAdRewordLoaderListener() {

        /**
         * 广告被缓存
         */
        @Override
        public void onAdCached(Object ad) {
            // 保存激励视频广告
            mRewardVideoAd = (TorchRewardVideoAd) ad;
            // 设置广告监听器
            mRewardVideoAd.setRewardAdListener(new TorchAdRewardListener() {
                @Override
                public void onAdShow() {
                    // This flag and mHasGetReward, set in onReward, decide what onAdClose reports.
                    mHasShowRewardVideo = true;
                    Logger.d(TAG, "视频显示");

                    // 统计激励视频广告展示
                    AD360FlowView.commitRewardData(mActivityUseByReward, 40, mAdpidUseByReward, mDcloudAdidUseByReward);
                }

                @Override
                public void onAdClick() {
                    Logger.d(TAG, "视频被点击");

                    // 统计激励视频广告点击
                    AD360FlowView.commitRewardData(mActivityUseByReward, 41, mAdpidUseByReward, mDcloudAdidUseByReward);
                }

                @Override
                public void onVideoComplete() {
                    Logger.d(TAG, "视频播放完成");
                }

                @Override
                public void onAdClose() {
                    // Reports false only when the video was shown and no reward arrived. If it was
                    // never shown, it reports true. showReward clears both flags.
                    if (mHasShowRewardVideo && !mHasGetReward) {
                        Logger.d(TAG, "观看时间不足，无法获得激励");
                        mRewardResultListener.close(false);
                    } else {
                        mRewardResultListener.close(true);
                    }
                    Logger.d(TAG, "广告关闭");
                }

                @Override
                public void onReward() {
                    // Set only by the SDK's reward callback. If it arrives before the close, the
                    // close reports true.
                    mHasGetReward = true;
                    Logger.d(TAG, "视频可以激励了");
                }
            });
        }

        @Override
        public void onAdLoadSuccess(Object o) {
            // Success only signals that the load finished. showReward needs mRewardVideoAd, which
            // is set in onAdCached, and isReady covers the time before it is playable.
            mRewardResultListener.load();
        }

        @Override
        public void onAdLoadFailed(int errCode, String errMsg) {
            Logger.d(TAG, errMsg);
            // Load errors forward the SDK code and message with false.
            mRewardResultListener.error(errCode, errMsg, false);
        }
    };

    @Override
    public void destroyReward() {
        Logger.d(TAG, "destroyReward");
        // Nulling the loader makes the next loadReward build a fresh one with its adpid and the
        // current orientation.
        if (mRewardVideoAdLoader != null) {
            mRewardVideoAdLoader.destroy();
            mRewardVideoAdLoader = null;
        }

        mRewardVideoAd = null;

        // Clearing both flags means a close with no new show reports true.
        mHasGetReward = false;
        mHasShowRewardVideo = false;
    }

    @Override
    public void showReward() {
        Logger.d(TAG, "showReward");
        // With no cached ad, or one that is not yet ready, the listener gets error -9999 with true
        // and nothing plays.
        if (mRewardVideoAd == null) {
            Logger.d(TAG, "showReward mRewardVideoAd = null");
            mRewardResultListener.error(-9999, "请先加载广告", true);
            return;
        }

        if (mRewardVideoAd.isReady()) {
            // Cleared on each show so onAdClose reports only this playback.
            mHasShowRewardVideo = false;
            mHasGetReward = false;
            mRewardVideoAd.show();
        } else {
            Logger.d(TAG, "showReward !mRewardVideoAd.isReady()");
            mRewardResultListener.error(-9999, "请先加载广告", true);
        }
    }
}
