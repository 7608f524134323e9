/*
 * Connects the platform's ad interface to the CSJ ad SDK for two flows: rewarded video and feed
 * ads. Rewarded video runs in two steps. loadReward requests an ad and keeps it, along with the
 * caller's activity, ids and listener, in instance fields. showReward then plays that ad once and
 * drops it, and SDK callbacks report load, show, click, close and errors through the stored
 * listener. Feed ads come from getADs, which takes either the template path or the custom path.
 * Loaded SDK ad objects go into one static list and their describing entries into another, and
 * later lookup, release and cleanup match them by hashCode, which callers receive as "__id".
 */
package io.dcloud.feature.ad.csj;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import io.dcloud.common.DHInterface.IApp;
import io.dcloud.common.adapter.util.Logger;
import io.dcloud.common.util.DensityUtils;
import io.dcloud.common.util.PdrUtil;
import io.dcloud.common.util.ReflectUtils;
import io.dcloud.feature.ad.AdFlowView;
import io.dcloud.feature.ad.AdSplashUtil;
import io.dcloud.feature.ad.IADBaseModule;
import io.dcloud.feature.ad.IADFlowView;
import io.dcloud.feature.nativeObj.NativeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ADCsjModule extends IADBaseModule {

    /**
     * Being static, this list is shared by every module instance. Entries are matched only by
     * hashCode against an "__id" number. A later load can also replace the whole list with the
     * SDK's own list object when this one is empty.
     */
    private static List mAdList = new ArrayList();//用来存储加载过广告的容器
    private final String TAG = "ADCsjModule";

    /**
     * Describing entries for loaded feed ads, static like mAdList. Each entry's __id is the
     * hashCode of its SDK ad, so the two lists line up by that number rather than by position.
     */
    private static List<SemiNativeAdEntry> mNativeAdEntryList = new ArrayList<>();

    /**
     * Set only by this instance after it calls TTAdSdk.init itself. Together with
     * AdCsjHandler.mInit, it keeps the SDK from being initialised again on later loads.
     */
    private boolean isSdkInit;
    /**
     * Ad request client. loadReward always creates a new one from its activity. getADs creates one
     * from the application context only when none exists yet, so a client made by loadReward is
     * reused by later feed requests.
     */
    private TTAdNative mTTAdNative;
    /**
     * Loaded rewarded ad waiting to be shown. It is set in onRewardVideoAdLoad and cleared by
     * showReward and destroyReward, so non-null means an ad is ready and not yet played.
     */
    private TTRewardVideoAd mttRewardVideoAd;

    /**
     * Makes the "downloading" hint log once per download. onIdle resets it and destroyReward
     * clears it.
     */
    private boolean mHasShowDownloadActive = false;

    /**
     * The activity, ids and listener of the latest loadReward call. The SDK callbacks and
     * showReward read these fields, so a second load before the first ad's callbacks finish
     * redirects those callbacks to the new values.
     */
    private Activity mActivityUseByReward;
    private String mDcloudAdidUseByReward;
    private String mAdpidUseByReward;
    private IADBaseModule.RewardResultListener mRewardResultListener;
    /**
     * True once the current video has played to its end. It is passed to close() so the listener
     * can tell a finished view from an early close, and each load or show resets it to false.
     */
    private boolean mIsVideoEnded;

    /**
     * The tag "csj" is used as the provider key when the app key is read through
     * AdSplashUtil.getAppKey.
     */
    public ADCsjModule() {
        AD_TAG = "csj";
    }

    /**
     * Drops the ready rewarded ad and resets both playback flags, so the next showReward reports
     * an error until loadReward succeeds again.
     */
    @Override
    public void destroyReward() {
        Logger.d(TAG, "destroyReward");
        mttRewardVideoAd = null;
        mHasShowDownloadActive = false;
        mIsVideoEnded = false;
    }

    /**
     * The result arrives only through rewardResultListener, never as a return value. It is
     * error(-9999) when the app key or ad_apid is empty, error(code) when the SDK fails, and
     * otherwise load() followed later by show, click and close reports. Callers should wait for
     * load() before calling showReward.
     */
    @Override
    public void loadReward(IApp iApp,
                           Activity activity,
                           String ad_apid,
                           String dcloudAdid,
                           final RewardResultListener rewardResultListener,
                           JSONObject customData) {
        Logger.d(TAG, dcloudAdid);
        mActivityUseByReward = activity;
        mDcloudAdidUseByReward = dcloudAdid;
        mAdpidUseByReward = ad_apid;
        mRewardResultListener = rewardResultListener;
        mIsVideoEnded = false;
        // The SDK is initialised lazily on the first load, and only when a CSJ app key is found.
        // If no key is found, the check below sends the -9999 error.
        if (!isSdkInit && !AdCsjHandler.mInit) {
            AdCsjHandler.AD_APP_KEY = AdSplashUtil.getAppKey("UNIAD_CSJ_APPID", AD_TAG);
            if (!PdrUtil.isEmpty(AdCsjHandler.AD_APP_KEY)) {
                TTAdSdk.init(activity, AdCsjHandler.buildConfig(activity));
                isSdkInit = true;
            }
        }

        // Both the SDK app key and the ad slot id must be present. Otherwise the request is never
        // made and the else branch reports the error.
        if (!PdrUtil.isEmpty(AdCsjHandler.AD_APP_KEY) && !PdrUtil.isEmpty(ad_apid)) {
            //step2:创建TTAdNative对象,用于调用广告请求接口
            TTAdManager ttAdManager = TTAdSdk.getAdManager();
            // Asks the SDK to request its permissions through this activity, if it still needs
            // any.
            TTAdSdk.getAdManager().requestPermissionIfNecessary(activity);
            mTTAdNative = ttAdManager.createAdNative(activity);

            // 2 为横屏，1 为竖屏
            int ori;
            // An undefined orientation falls back to portrait.
            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                Logger.d(TAG, "landscape");
                ori = 2;
            } else if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                Logger.d(TAG, "portrait");
                ori = 1;
            } else {
                ori = 1;
            }
            //step4:创建广告请求参数AdSlot
            AdSlot.Builder adslotBuilder = new AdSlot.Builder()
                    .setCodeId(ad_apid)
                    .setSupportDeepLink(true)
                    .setUserID("")
                    .setImageAcceptedSize(1080, 1920)
                    .setOrientation(ori);

            // Values from customData replace the slot defaults only when they are non-empty. A
            // missing key gives an empty string and keeps the default, such as the empty user id.
            if (customData != null) {
                String userId = customData.optString("userId");
                String rewardAmount = customData.optString("amount");
                String rewardName = customData.optString("name");
                String mediaExtra = customData.optString("extra");
                if (!PdrUtil.isEmpty(userId)) {
                    adslotBuilder.setUserID(userId);
                }
                // The amount arrives as a string. For example, "10" sets a reward amount of 10,
                // while "abc" throws NumberFormatException, which is swallowed so the request
                // still goes out without an amount.
                try {
                    if (!PdrUtil.isEmpty(rewardAmount)) {
                        adslotBuilder.setRewardAmount(Integer.parseInt(rewardAmount));
                    }
                } catch (Exception e) {
                }

                if (!PdrUtil.isEmpty(rewardName)) {
                    adslotBuilder.setRewardName(rewardName);
                }
                if (!PdrUtil.isEmpty(mediaExtra)) {
                    adslotBuilder.setMediaExtra(mediaExtra);
                }
            }

            AdSlot adSlot = adslotBuilder.build();

            //step5:请求广告，调用激励视频广告异步请求接口
            mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
                // Load failures pass the SDK's code and message with false as the third argument.
                // showReward uses true for its "load first" error, so the flag tells these two
                // cases apart.
                @Override
                public void onError(int code, String message) {
                    Logger.d(TAG, message);
                    mRewardResultListener.error(code, message, false);
                }

                @Override
                public void onRewardVideoCached() {
                    Logger.d(TAG, "rewardVideoAd video cached");
                }


                //广告加载完成回调
                @Override
                public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                    Logger.d(TAG, "rewardVideoAd loaded 广告类型：" + ad.getInteractionType());
                    // The ad is stored before load() is signalled, so showReward works from then on.
                    mttRewardVideoAd = ad;
                    mRewardResultListener.load();
                    mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                        @Override
                        public void onAdShow() {
                            Logger.d(TAG, "rewardVideoAd showReward");
                            // A show is reported as event 40 together with both ad ids. The values
                            // come from the fields, so they are those of the latest loadReward
                            // call.
                            ADCsjFlowView.commitRewardData(
                                    mActivityUseByReward,
                                    40,
                                    mAdpidUseByReward,
                                    mDcloudAdidUseByReward);
                        }

                        @Override
                        public void onAdVideoBarClick() {
                            Logger.d(TAG, "rewardVideoAd bar click");
                            // A click on the video bar is reported as event 41, in the same way as
                            // the show event above.
                            ADCsjFlowView.commitRewardData(
                                    mActivityUseByReward,
                                    41,
                                    mAdpidUseByReward,
                                    mDcloudAdidUseByReward);
                        }

                        //广告关闭回调
                        @Override
                        public void onAdClose() {
                            Logger.d(TAG, "rewardVideoAd close");
                            // Passes whether onVideoComplete ran before the close, so a skipped or
                            // unfinished video closes with false.
                            mRewardResultListener.close(mIsVideoEnded);
                        }

                        //视频播放完成回调
                        @Override
                        public void onVideoComplete() {
                            Logger.d(TAG, "rewardVideoAd complete");
                            mIsVideoEnded = true;
                        }

                        @Override
                        public void onVideoError() {
                            Logger.d(TAG, "rewardVideoAd error");
                        }

                        //视频播放完成后，奖励验证回调，rewardVerify：是否有效，rewardAmount：奖励数量，rewardName：奖励名称
                        @Override
                        public void onRewardVerify(boolean rewardVerify,
                                                   int rewardAmount,
                                                   String rewardName) {
                            Logger.d(TAG, "verify:" + rewardVerify +
                                    " amount:" + rewardAmount +
                                    " name:" + rewardName);
                        }

                        @Override
                        public void onSkippedVideo() {
                            Logger.d(TAG, "rewardVideoAd has onSkippedVideo");
                        }
                    });

                    mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                        @Override
                        public void onIdle() {
                            mHasShowDownloadActive = false;
                        }

                        @Override
                        public void onDownloadActive(long totalBytes,
                                                     long currBytes,
                                                     String fileName,
                                                     String appName) {
                            Logger.d(TAG, "onDownloadActive==totalBytes=" + totalBytes +
                                    ",currBytes=" + currBytes + ",fileName=" + fileName +
                                    ",appName=" + appName);

                            // onDownloadActive fires repeatedly while bytes arrive. The flag
                            // limits the hint to the first call until onIdle clears it.
                            if (!mHasShowDownloadActive) {
                                mHasShowDownloadActive = true;
                                Logger.d(TAG, "下载中，点击下载区域暂停");
                            }
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes,
                                                     long currBytes,
                                                     String fileName,
                                                     String appName) {
                            Logger.d(TAG, "onDownloadPaused===totalBytes=" + totalBytes +
                                    ",currBytes=" + currBytes + ",fileName=" + fileName +
                                    ",appName=" + appName);
                            Logger.d(TAG, "下载暂停，点击下载区域继续");
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes,
                                                     long currBytes,
                                                     String fileName,
                                                     String appName) {
                            Logger.d(TAG, "onDownloadFailed==totalBytes=" + totalBytes +
                                    ",currBytes=" + currBytes + ",fileName=" + fileName +
                                    ",appName=" + appName);
                            Logger.d(TAG, "下载失败，点击下载区域重新下载");
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes,
                                                       String fileName,
                                                       String appName) {
                            Logger.d(TAG, "onDownloadFinished==totalBytes=" + totalBytes +
                                    ",fileName=" + fileName + ",appName=" + appName);
                            Logger.d(TAG, "下载完成，点击下载区域重新下载");
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                            Logger.d(TAG, "onInstalled==," + "fileName=" + fileName +
                                    ",appName=" + appName);
                            Logger.d(TAG, "安装完成，点击下载区域打开");
                        }
                    });
                }
            });
        } else {
            // Reached when the app key or ad slot id is empty. The text is reported with the error
            // code -9999 and false.
            mRewardResultListener.error(-9999, "appid为空", false);
        }
    }

    /**
     * Plays the ad kept by the last successful load in the stored activity. The reference is then
     * cleared, so each loaded ad can be shown at most once. A call with no ad ready sends
     * error(-9999, ..., true) instead.
     */
    public void showReward() {
        Logger.d(TAG, "showReward");
        if (mttRewardVideoAd != null) {
            // Resets the completion flag before playback, so an earlier video's completion cannot
            // make this video's close report true.
            mIsVideoEnded = false;
            mttRewardVideoAd.showRewardVideoAd(mActivityUseByReward);
            mttRewardVideoAd = null;
        } else {
            Logger.d(TAG, "请先加载广告");
            mRewardResultListener.error(-9999, "请先加载广告", true);
        }
    }

    /**
     * 查找广告数据。
     */
    @Override
    public Object findADs(JSONObject adData) {
        // A result of -1 means the JSON has no usable "__id". The search then returns null without
        // scanning the list.
        int __id = adData.optInt("__id", -1);
        if (__id == -1) {
            return null;
        }
        // Linear scan that returns the first ad object whose hashCode equals the id. Two ads with
        // the same hashCode would resolve to whichever was stored first.
        Iterator iterator = mAdList.iterator();
        while (iterator.hasNext()) {
            Object ad = iterator.next();
            if (ad.hashCode() == __id) {
                return ad;
            }
        }
        return null;
    }

    @Override
    public Map findAdpIdMap(JSONObject adData) {
        // Delegates to the static lookup, which looks in the entry list rather than in the ad
        // objects.
        return getAdpIdMap(adData);
    }

    /**
     * 获取广告数据。
     *
     * @param width      自定义模板广告时单个广告的宽度。单位像素，-1 表示使用屏幕宽度。
     */
    @Override
    public void getADs(IApp iApp,
                       Activity context,
                       String adpid,
                       String dcloudAdid,
                       int count,
                       String type,
                       String width,
                       ADsRequestResultListener listener) {
        // With no ad slot id, fail is called at once with an empty JSON object, and the SDK is
        // neither set up nor called.
        if (TextUtils.isEmpty(adpid)) {
            listener.fail(new JSONObject(), "csj");
            return;
        }

        // This is the same lazy SDK setup as in loadReward, so whichever flow runs first performs
        // it.
        if (!isSdkInit && !AdCsjHandler.mInit) {
            AdCsjHandler.AD_APP_KEY = AdSplashUtil.getAppKey("UNIAD_CSJ_APPID", AD_TAG);
            if (!PdrUtil.isEmpty(AdCsjHandler.AD_APP_KEY)) {
                TTAdSdk.init(context, AdCsjHandler.buildConfig(context));
                isSdkInit = true;
            }
        }

        TTAdManager ttAdManager = TTAdSdk.getAdManager();
        if (mTTAdNative == null) {
            mTTAdNative = ttAdManager.createAdNative(ReflectUtils.getApplicationContext());
        }
        // "custom" takes the feed path, which returns raw titles, texts and images for the page to
        // draw. Any other type takes the template path, where the SDK renders the ad view.
        switch (type) {
            case "custom":
                getCustomAd(context, adpid, dcloudAdid, count, listener);
                break;
            default:
                getTemplateAd(context, adpid, dcloudAdid, count, width, listener);
                break;
        }

    }

    /**
     * 获取模板样式的广告
     */
    private void getTemplateAd(final Activity context, String adpid, String dcloudAdid, int count,
                               String widthStr, final ADsRequestResultListener listener) {
        // Status changes go 0 when the request starts, then 2 on success or 3 on failure.
        // mAdStutus becomes 1 or -1 to match.
        setCsjStatus(0);
        int width;
        // "-1" means full screen width, converted to dp. For example, 1080 px at density 3.0 gives
        // 360 dp.
        if ("-1".equals(widthStr)) {
            width = (int) (context.getResources().getDisplayMetrics().widthPixels / context.getResources().getDisplayMetrics().density);
        } else {
            // Any other width string is resolved against the screen width in pixels by
            // PdrUtil.convertToScreenInt. px2dp then converts it, because the express size below
            // is set in dp.
            int widthPx = PdrUtil.convertToScreenInt(widthStr, context.getResources().getDisplayMetrics().widthPixels, 0, context.getResources().getDisplayMetrics().density);

            width = (int) DensityUtils.px2dp(context, widthPx);
        }

        // Only the width is fixed here; the height passed to the express size is 0. count sets how
        // many ads the SDK may return in one batch.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adpid)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(640, 320)
                .setAdCount(count)
                .setExpressViewAcceptedSize(width, 0)
                .build();


        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // A template failure forwards the SDK's own code and message to the listener,
                // unlike the custom path, which replaces them.
                JSONObject jo = new JSONObject();
                try {
                    jo.put("code", code);
                    jo.put("message", message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                mAdStutus = -1;
                setCsjStatus(3);
                if (listener != null) {
                    listener.fail(jo, "csj");
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {

                // An empty or null batch returns at once and leaves both lists and the status
                // fields unchanged.
                if (ads == null || ads.isEmpty()) {
                    return;
                }
                // A non-empty list gets the new ads appended. An empty list is replaced by the
                // SDK's list object itself, and from then on both that object and the static field
                // refer to the same list.
                if (mAdList != null && mAdList.size() != 0) {
                    mAdList.addAll(ads);
                } else {
                    mAdList = ads;
                }

                List<SemiNativeAdEntry> semiNativeAdEntryList = new ArrayList<>();

                for (TTNativeExpressAd expressAd : ads) {

                    SemiNativeAdEntry.Builder semiNativeAdEntryBuilder = new SemiNativeAdEntry.Builder();

                    // Every entry takes its __id from the ad's hashCode, which is how findADs,
                    // releaseAdData and getAdpIdMap later find this ad. Both slot ids are stored
                    // so getAdpIdMap can return them.
                    semiNativeAdEntryBuilder
                            .__id(expressAd.hashCode())
                            .provider("csj")
                            .showMode(expressAd.getImageMode())
                            .actionType(expressAd.getInteractionType())
                            .adpid(adpid)
                            .dcloudAdpid(dcloudAdid);

                    SemiNativeAdEntry semiNativeAdEntry = semiNativeAdEntryBuilder.build();
                    semiNativeAdEntryList.add(semiNativeAdEntry);
                }
                // Only this batch's entries go into the JSON result, while the static entry list
                // keeps every batch.
                mNativeAdEntryList.addAll(semiNativeAdEntryList);
                JSONArray dataArr = new JSONArray();
                for (int i = 0; i < semiNativeAdEntryList.size(); i++) {
                    dataArr.put(semiNativeAdEntryList.get(i).getJSONObject());
                }
                // Logs the current height of each rendered express view.
                for (TTNativeExpressAd ad : ads) {
                    Logger.d(TAG, "bindAdListener height = " + ad.getExpressAdView().getHeight());
                }
                mAdStutus = 1;
                setCsjStatus(2);
                if (listener != null) {
                    listener.success(dataArr, "csj");
                }
                return;
            }
        });
    }

    /**
     * 获取自定义样式的广告
     */
    private void getCustomAd(final Activity context, final String adpid, final String dcloudAdid, final int count, final ADsRequestResultListener listener) {

        // Feed requests set no express size, because the page itself lays out the returned title,
        // texts and images.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adpid)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(640, 320)
                .setAdCount(count)

                .build();

        mTTAdNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String message) {
                // The SDK's code and message are not passed on. Every custom-path failure reports
                // code -1 with a fixed message.
                JSONObject jo = new JSONObject();
                try {
                    jo.put("code", -1);
                    jo.put("message", "获取广告模块失败");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mAdStutus = -1;
                setCsjStatus(3);
                if (listener != null) {
                    listener.fail(jo, "csj");
                }
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> ads) {
                // As on the template path, an empty batch returns at once with no status change.
                if (ads == null || ads.isEmpty()) {
                    return;
                }
                List<SemiNativeAdEntry> semiNativeAdEntrieList = new ArrayList<>();

                for (TTFeedAd ttFeedAd : ads) {
                    // Gives each ad the activity that app-download actions from this ad will use.
                    ttFeedAd.setActivityForDownloadApp(context);//设置持有广告对象的activity
                    SemiNativeAdEntry.Builder semiNativeAdEntryBuilder = new SemiNativeAdEntry.Builder();

                    semiNativeAdEntryBuilder
                            .__id(ttFeedAd.hashCode())
                            .provider("csj")
                            .actionType(ttFeedAd.getInteractionType())
                            .buttonText(ttFeedAd.getButtonText())
                            .description(ttFeedAd.getDescription())
                            .adpid(adpid)
                            .dcloudAdpid(dcloudAdid)
                            .title(ttFeedAd.getTitle())
                            .showMode(ttFeedAd.getImageMode());

                    // Image fields are filled only when the ad has a non-empty image list.
                    // Otherwise the entry carries no image data.
                    if (ttFeedAd.getImageList() != null && !ttFeedAd.getImageList().isEmpty()) {
                        // Modes 2, 3 and 5 and any other value all use the first image, and only
                        // when it is valid. Mode 4 alone collects the URL of every image into imgs
                        // and sets no single img, width or height.
                        switch (ttFeedAd.getImageMode()) {
                            case 2: // 小图
                                TTImage smallTtImage = ttFeedAd.getImageList().get(0);
                                if (smallTtImage != null && smallTtImage.isValid()) {
                                    semiNativeAdEntryBuilder.img(smallTtImage.getImageUrl());
                                    semiNativeAdEntryBuilder.imgWidth(smallTtImage.getWidth());
                                    semiNativeAdEntryBuilder.imgHeight(smallTtImage.getHeight());
                                }
                                break;
                            case 3: // 大图
                                TTImage largeTtImage = ttFeedAd.getImageList().get(0);
                                if (largeTtImage != null && largeTtImage.isValid()) {
                                    semiNativeAdEntryBuilder.img(largeTtImage.getImageUrl());
                                    semiNativeAdEntryBuilder.imgWidth(largeTtImage.getWidth());
                                    semiNativeAdEntryBuilder.imgHeight(largeTtImage.getHeight());
                                }
                                break;
                            case 4: // 组图
                                ArrayList<String> itemArr = new ArrayList<>();
                                // Unlike the other cases, images here are added without the null
                                // or validity check.
                                for (TTImage itemTtImage : ttFeedAd.getImageList()) {
                                    itemArr.add(itemTtImage.getImageUrl());
                                }
                                semiNativeAdEntryBuilder.imgs(itemArr);
                                break;
                            case 5: // 视频
                                TTImage videoTtImage = ttFeedAd.getImageList().get(0);
                                if (videoTtImage != null && videoTtImage.isValid()) {
                                    semiNativeAdEntryBuilder.img(videoTtImage.getImageUrl());
                                    semiNativeAdEntryBuilder.imgWidth(videoTtImage.getWidth());
                                    semiNativeAdEntryBuilder.imgHeight(videoTtImage.getHeight());
                                }
                                break;
                            default:
                                TTImage defaultTtImage = ttFeedAd.getImageList().get(0);
                                if (defaultTtImage != null && defaultTtImage.isValid()) {
                                    semiNativeAdEntryBuilder.img(defaultTtImage.getImageUrl());
                                    semiNativeAdEntryBuilder.imgWidth(defaultTtImage.getWidth());
                                    semiNativeAdEntryBuilder.imgHeight(defaultTtImage.getHeight());
                                }
                                break;
                        }

                    }

                    SemiNativeAdEntry semiNativeAdEntry = semiNativeAdEntryBuilder.build();
                    semiNativeAdEntrieList.add(semiNativeAdEntry);
                }
                // This merge works the same way as on the template path. Here it runs after the
                // entries are built, and still before the listener is called.
                if (mAdList != null && mAdList.size() != 0) {
                    mAdList.addAll(ads);
                } else {
                    mAdList = ads;
                }
                mNativeAdEntryList.addAll(semiNativeAdEntrieList);
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < semiNativeAdEntrieList.size(); i++) {
                    jsonArray.put(semiNativeAdEntrieList.get(i).getJSONObject());
                }

                mAdStutus = 1;
                setCsjStatus(2);
                if (listener != null) {
                    listener.success(jsonArray, "csj");
                }

            }
        });
    }

    /**
     * 获取广告组件对象。
     *
     * @param nativeADManager Adapter 扩展的广告管理对象
     */
    @Override
    public IADFlowView createADFlowView(AdFlowView nativeADManager, String adpid, String dcloudAdpid) {
        // Every call returns a new ADCsjFlowView holding the adapter's manager and both slot ids.
        return new ADCsjFlowView(nativeADManager, adpid, dcloudAdpid);
    }

    @Override
    public void releaseAdData(JSONObject adData, AdFlowView adManager) {
        // Releases by id and does nothing when "__id" is absent.
        int __id = adData.optInt("__id", -1);
        if (__id == -1) {
            return;
        }
        // Only the first ad with a matching hashCode is considered. The method returns after that
        // match whether or not it removed the ad.
        Iterator iterator = mAdList.iterator();
        while (iterator.hasNext()) {
            Object ad = iterator.next();
            if (ad.hashCode() == __id) {
                // The ad is removed only when no manager is given, or when the ad is not the data
                // currently bound to the manager's child view. This way an ad still on screen
                // stays in the list.
                if (adManager == null || !ad.equals(adManager.getChildView().getADData())) {
                    mAdList.remove(ad);
                }
                return;
            }
        }
    }

    @Override
    public float getTopHeight(Context context, Object adData) {
        // The height methods all delegate to HeightUtil, passing the ad object and, where given,
        // the width through unchanged.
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
    public void cleanAdData(NativeView nativeView) {
        // The caller must pass an AdFlowView, because the cast fails for any other NativeView. The
        // ad to remove is whatever the view's child currently holds.
        AdFlowView adFlowView = (AdFlowView) nativeView;
        Object removeAdObject = adFlowView.getChildView().getADData();
        // This match uses object identity (==), not hashCode. Only the first identical entry is
        // removed, and the loop stops right after, so removing during the loop does no harm.
        for (int i = 0; i < mAdList.size(); i++) {
            if (removeAdObject == mAdList.get(i)) {//筛选广告
                mAdList.remove(removeAdObject);
                break;
            }
        }
        // The describing entry is matched by hashCode against the stored __id. Only the first
        // match is removed, so the two lists stay paired one to one.
        for (int i = 0; i < mNativeAdEntryList.size(); i++) {
            if (mNativeAdEntryList.get(i) instanceof SemiNativeAdEntry) {
                if (removeAdObject.hashCode() == mNativeAdEntryList.get(i).get__id()) {
                    mNativeAdEntryList.remove(i);
                    break;
                }
            }
        }
    }

    /**
     * Static lookup by id over the shared ad list. It returns the first ad whose hashCode equals
     * the id, or null when there is none.
     */
    public static Object getTTFeedAdById(Integer __id) {
        Object object = null;
        for (int i = 0; i < mAdList.size(); i++) {
            if (mAdList.get(i).hashCode() == __id) {
                object = mAdList.get(i);
                break;
            }
        }
        return object;
    }

    /**
     * Returns the SDK slot id under "adid_ad" and the platform ad id under "adid_dcloud" from the
     * first entry with the matching id. It returns null when "__id" is missing or no entry
     * matches.
     */
    public static Map getAdpIdMap(JSONObject adData) {
        int __id = adData.optInt("__id", -1);
        if (__id == -1) {
            return null;
        }
        for (SemiNativeAdEntry adEntry : mNativeAdEntryList) {
            if (adEntry.get__id() == __id) {
                Map<String, String> adpidMap = new HashMap<>();
                adpidMap.put("adid_ad", adEntry.getAdpid());
                adpidMap.put("adid_dcloud", adEntry.getDcloudAdpid());
                return adpidMap;
            }
        }
        return null;
    }

}
