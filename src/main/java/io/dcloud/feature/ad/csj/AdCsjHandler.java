/*
 * Loads one splash ad from the ad SDK and feeds it into an AdCsjSplashView, reporting load success
 * or failure and tracking events. pullAds reads the app key and slot ids into static fields and
 * initialises the SDK once. getNativeSplashAd then starts a load with a 3000 ms timer on mHandler;
 * whichever fires first, the SDK callback or the timer, decides whether the view gets the ad or is
 * told to close. The load and the host's getAdSplashView call can happen in either order: an ad
 * that arrives first goes to the view's constructor, and a later one goes in through updateAd.
 * Closing the view calls onCloseSplash, which drops the view and the native loader.
 */
package io.dcloud.feature.ad.csj;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.support.annotation.MainThread;
import android.text.TextUtils;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;

import io.dcloud.common.DHInterface.ICallBack;
import io.dcloud.common.adapter.util.AndroidResources;
import io.dcloud.common.adapter.util.Logger;
import io.dcloud.common.adapter.util.PlatformUtil;
import io.dcloud.common.adapter.util.SP;
import io.dcloud.common.util.LoadAppUtils;
import io.dcloud.common.util.PdrUtil;
import io.dcloud.common.util.TestUtil;
import io.dcloud.common.util.ThreadPool;
import io.dcloud.feature.ad.AdSplashUtil;
import io.dcloud.feature.ad.dcloud.ADBaseHandler;
import io.dcloud.feature.ad.dcloud.ADHandler;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class AdCsjHandler extends ADBaseHandler{
    public long sPullBeginTime = 0;
    public String mOriginalAppid;
    private static final String TAG = "AdCsjHandler";

    /**
     * Static, so the SDK is initialised at most once per process across handler instances; set
     * only after TTAdSdk.init returns.
     */
    public static boolean mInit = false;

    private TTAdNative mTTAdNative;
    private AdCsjSplashView mSplashView;
    private static final int AD_TIME_OUT = 3000;
    private static final int MSG_GO_MAIN = 1;
    /**
     * Set on a load error, a timeout or an ad without a view; read when the splash view is
     * created, and cleared by the view when it finishes.
     */
    private boolean mIsLoadFailed = false;
    /**
     * Becomes true once any SDK load callback runs; the timeout message closes the splash only
     * while it is still false.
     */
    private boolean mHasLoaded;
    private TTSplashAd mTTSplashAd;
    private Context mContext;

    /**
     * Filled by pullAds; while it is empty, onCreate skips SDK init and getNativeSplashAd reports
     * failure at once.
     */
    public static String AD_APP_KEY = "";
    public static String AD_SPLASH_ID = "";
    private static String adpid = "";

    /**
     * Returns true only when the view is this source's splash view, after telling it the app is
     * ready.
     */
    public boolean onSplashClose(View view) {
        if(view instanceof AdCsjSplashView) {
            ((AdCsjSplashView) view).onWillCloseSplash();
            return true;
        }
        return false;
    }

    public View onCreateSplash(Context context, String appid, ICallBack callBack) {
        return getAdSplashView((Activity) context,appid, callBack);
    }

    @Override
    public void pullAds(Context context) {
        super.pullAds(context);
        AD_APP_KEY = AdSplashUtil.getAppKey("UNIAD_CSJ_APPID", AD_TAD);
        AD_SPLASH_ID = AdSplashUtil.getSplashAdpId(null, AD_TAD, "UNIAD_CSJ_SPLASH");
        adpid = AdSplashUtil.getSplashAdpId(null, "_adpid_", "UNIAD_SPLASH_ADPID");
        // The key and id lookups must run before onCreate, because SDK init is skipped while
        // AD_APP_KEY is empty.
        onCreate(context);
        getNativeSplashAd(context);
    }

    public static TTAdConfig buildConfig(Context context) {
        // 配置AppKey
        String debug_csj = AndroidResources.getMetaValue("UNIAD_CSJ_DEBUG");
        // Any non-empty value turns debug on, whatever its content.
        boolean isDebug = !TextUtils.isEmpty(debug_csj);
        return new TTAdConfig.Builder()
                .appId(AD_APP_KEY)
                .useTextureView(false)
                .appName(LoadAppUtils.getAppName(context))
                .titleBarTheme(1)
                .allowShowNotify(false)
                .allowShowPageWhenScreenLock(false)
                .debug(isDebug) //由UNIAD_CSJ_DEBUG配置决定是否开启调试
                .directDownloadNetworkType(new int[]{4})
                .supportMultiProcess(false) //是否支持多进程，true支持
                .build();
    }

    /**
     * Only the first call with a non-empty app key initialises the SDK; calls made before the key
     * is known leave mInit false, so a later call can retry.
     */
    public void onCreate(Context context) {
        AD_TAD = "csj";
        //初始化SDK
        if(!mInit && !TextUtils.isEmpty(AD_APP_KEY)) {
            TTAdSdk.init(context, buildConfig(context));
            mInit =true;
        }
    }

    public void getNativeSplashAd(Context context) {
        mContext = context;
        if(TextUtils.isEmpty(AD_SPLASH_ID) || TextUtils.isEmpty(AD_APP_KEY)) {
            // Missing ids report failure through execFail and arm no timer, so this path never
            // closes the splash by itself.
            execFail();
            return;
        }
        // The splash view's isPullTimedOut() measures its 4500 ms limit from this time.
        sPullBeginTime = System.currentTimeMillis();
        if(!mInit) onCreate(context);
        //创建TTAdNative对象
        TTAdManager ttAdManager = TTAdSdk.getAdManager();
        // A new loader is created on every pull.
        mTTAdNative = ttAdManager.createAdNative(context);
        // The timer is armed before the request. It is cancelled by onSplashAdLoad or
        // closeImmediately, so it fires only when neither a result nor a close has come within
        // AD_TIME_OUT.
        mHandler.sendEmptyMessageDelayed(MSG_GO_MAIN, AD_TIME_OUT);
        loadSplashAd();
    }

    private final WeakHandler mHandler = new WeakHandler(new WeakHandler.IHandler() {
        @Override
        public void handleMsg(Message msg) {
            // Only MSG_GO_MAIN is handled; removeCallbacksAndMessages(null) elsewhere cancels it.
            if (msg.what == MSG_GO_MAIN) {
                //代码超时后执行
                if(!mHasLoaded) {
                    closeImmediately();
                }
            }
        }
    });

    /**
     * Needs mTTAdNative, which getNativeSplashAd sets. The same AD_TIME_OUT is passed to the SDK
     * as its own fetch timeout, alongside the local timer.
     */
    private void loadSplashAd() {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AD_SPLASH_ID)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @MainThread
            @Override
            public void onError(int code, String message) {
                Logger.d(TAG,message);
                // Marking the load as finished and failed means a view created later starts in
                // close-immediately mode; closeImmediately also removes the pending timer.
                mIsLoadFailed = true;
                mHasLoaded = true;
                execFail();
                closeImmediately();
            }

            @MainThread
            @Override
            public void onTimeout() {
                // Handled exactly like onError.
                mIsLoadFailed = true;
                mHasLoaded = true;
                execFail();
                closeImmediately();
            }

            @MainThread
            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                mHasLoaded = true;
                // Success is reported before the null and view checks, so a null ad or an ad
                // without a view still counts as a success for reporting.
                execSuccess();
                mHandler.removeCallbacksAndMessages(null);
                if (ad == null) {
                    return;
                }
                mTTSplashAd = ad;
                //获取SplashView
                View splashView = ad.getSplashView();
                if (splashView != null) {
                    // When no view exists yet, the ad stays in mTTSplashAd and is handed to the
                    // view's constructor in getAdSplashView.
                    if(mSplashView != null) {
                        mSplashView.updateAd(ad);
                    }
                } else {
                    // An ad without a splash view is treated as a failed load.
                    mIsLoadFailed = true;
                    closeImmediately();
                }

                //设置SplashView的交互监听器
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Logger.d(TAG,"onAdClicked");
                        // Commits event type 41, the same type the view's click listener commits.
                        // If the host has already reported the app ready, the splash closes now;
                        // otherwise the view is marked so that onWillCloseSplash closes it.
                        commitData(41);
                        if(mSplashView != null) {
                            if(mSplashView.isSplashClose()) {
                                closeImmediately();
                            } else {
                                mSplashView.setAdCloseImmediately(true);
                            }
                        }
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Logger.d(TAG,"onAdShow");
                    }

                    @Override
                    public void onAdSkip() {
                        Logger.d(TAG,"onAdSkip");
                        // Both a skip and the end of the ad's display time close the splash.
                        closeImmediately();
                    }

                    @Override
                    public void onAdTimeOver() {
                        Logger.d(TAG,"onAdTimeOver");
                        closeImmediately();
                    }
                });
                if (ad.getInteractionType() == 4) {
                    ad.setDownloadListener(new TTAppDownloadListener() {
                        boolean hasShow = false;

                        @Override
                        public void onIdle() {

                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            if (!hasShow) {
                                hasShow = true;
                            }
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                        }
                    });
                }

            }
        },AD_TIME_OUT);
    }

    private void showToast(String msg) {
    }

    private void closeOnAdShow() {
        mSplashView.closeAdImmediately();
        mHandler.removeCallbacksAndMessages(null);
    };
    /**
     * Checks for a null view because the timer or an SDK callback can fire before getAdSplashView
     * creates the view or after onCloseSplash clears it; pending timeout messages are cleared
     * either way.
     */
    private void closeImmediately() {
        if(mSplashView != null) {
            mSplashView.closeAdImmediately();
        }
        mHandler.removeCallbacksAndMessages(null);
    };

    /**
     * An empty appid falls back to the appid stored in the ad bundle. Repeated calls return the
     * same view and swap only its callback. Event 40 is committed whenever the returned view has
     * no parent yet.
     */
    public View getAdSplashView(Activity context, String appid, ICallBack callBack) {
        if(TextUtils.isEmpty(appid)) {
            appid = get("appid");
        }
        mOriginalAppid = appid;
        if(mSplashView == null) {
            mSplashView = new AdCsjSplashView(context,this, callBack,mTTSplashAd);
            // A load that failed before the host asked for the view closes it at onWillCloseSplash.
            mSplashView.setAdCloseImmediately(mIsLoadFailed);
        } else {
            mSplashView.setmCallBack(callBack);
        }
        if(mSplashView != null && mSplashView.getParent() == null) {
            commitData(40);
        }
        return mSplashView;
    }
    /**
     * Called from the view's onFinishShow. SDK callbacks that arrive afterwards find no view and
     * only clear the timer.
     */
    public void  onCloseSplash() {
        mSplashView = null;
        mTTAdNative = null;
    }

    /**
     * Reads a value from the shared ad bundle stored under ADHandler.AdTag.
     */
    String get(String key) {
        return SP.getBundleData(ADHandler.AdTag, key);
    }
    public int getBgColor() {
        String bg = get("bg");
        int bgColor = PdrUtil.stringToColor(bg);
        // -1 is the same int as Color.WHITE, so a parse result of -1 and the fallback both give
        // opaque white.
        if (bgColor != -1) {
            return bgColor;
        }
        return Color.WHITE;
    }
    /**
     * img may be an absolute device path, decoded only if the file exists, or any other path
     * opened through PlatformUtil.getInputStream. An empty value, a missing file or an IOException
     * gives null, and the view then shows the app icon and name.
     */
    public Drawable getIcon() {
        Bitmap b = null;
        String str = get("img");
        if (!TextUtils.isEmpty(str)) {
            if (PdrUtil.isDeviceRootDir(str)) {
                File file = new File(str);
                if(file.exists()) b = BitmapFactory.decodeFile(str);
            } else {
                try (InputStream is = PlatformUtil.getInputStream(str, 0)) {
                    b = BitmapFactory.decodeStream(is);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (b != null) {
            return new BitmapDrawable(b);
        }
        return null;
    }
    public void commitData(final int type) {
        // Runs on a pool thread, so the bundle read and the report stay off the caller's thread;
        // mContext and mOriginalAppid are read when the task runs, not when it is queued.
        ThreadPool.self().addThreadTask(new Runnable() {
            @Override
            public void run() {
                String adid = get("adid");
                TestUtil.PointTime.commitTid(mContext,mOriginalAppid, "68", adid, type, AD_APP_KEY, AD_SPLASH_ID, adpid);
            }
        });
    }
    public void onBack() {
    }

    /**
     * The splash view resets this to false when it finishes.
     */
    public void setIsLoadFailed(boolean isLoadFailed) {
        mIsLoadFailed = isLoadFailed;
    }

    public boolean isLoadFailed() {
        return mIsLoadFailed;
    }
}
