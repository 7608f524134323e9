/*
 * Fetches a splash ad through the SplashAD SDK and ties it to the host's splash screen. onCreate
 * and pullAds read the app key and slot ids into static fields. getNativeSplashAd then builds an
 * AdGdtSplashView and asks SplashAD to fetch and show into that view's container. SDK listener
 * callbacks report success or failure to the base handler, send exposure and click statistics on a
 * thread pool, and close the view. getAdSplashView hands the host the same view with its callback.
 * onCloseSplash drops the view so the next pull starts fresh. sPullBeginTime is shared with the
 * view, which uses it for its timeout.
 */
package io.dcloud.feature.ad.gdt;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import io.dcloud.common.DHInterface.ICallBack;
import io.dcloud.common.adapter.util.Logger;
import io.dcloud.common.adapter.util.PlatformUtil;
import io.dcloud.common.adapter.util.SP;
import io.dcloud.common.util.PdrUtil;
import io.dcloud.common.util.TestUtil;
import io.dcloud.common.util.ThreadPool;
import io.dcloud.feature.ad.AdSplashUtil;
import io.dcloud.feature.ad.dcloud.ADBaseHandler;
import io.dcloud.feature.ad.dcloud.ADHandler;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 开屏广告处理类。
 */
public class AdGdtHandler extends ADBaseHandler {

    /**
     * Set when a fetch starts and stays 0 until the first one. AdGdtSplashView measures its 4500
     * ms pull timeout from this value.
     */
    public long sPullBeginTime = 0;
    private Context mContext;
    /**
     * Either the id passed to getAdSplashView or the bundle "appid". It is returned to the host
     * callback and sent with every statistics report.
     */
    public String mOriginalAppid;

    /**
     * Made by getNativeSplashAd or getAdSplashView and cleared through onCloseSplash when the view
     * finishes, so callers must null-check it.
     */
    private AdGdtSplashView mSplashView;
    //标识广告是否加载失败
    private boolean mIsLoadFailed = false;

    private static final String TAG = "AdGdtHandler";
    /**
     * Static, so every handler instance shares these keys. They stay empty until onCreate fills
     * them, and getAdRequestStatus and the fetch guard test them.
     */
    public static String AD_APP_KEY = "";
    public static String AD_SPLASH_ID = "";
    public static String adpid = "";

    private SplashAD splashAD;

    /**
     * Keys are read only while one of them is empty, so once both are set later calls change
     * nothing. adpid is refreshed only inside the same branch.
     */
    public void onCreate(Context context) {
        AD_TAD = "gdt";
        if (PdrUtil.isEmpty(AD_APP_KEY) || PdrUtil.isEmpty(AD_SPLASH_ID)) {
            AD_APP_KEY = AdSplashUtil.getAppKey(
                    "UNIAD_GDT_APPID", AD_TAD);

            AD_SPLASH_ID = AdSplashUtil.getSplashAdpId(
                    null,AD_TAD, "UNIAD_GDT_SPLASH");
            adpid = AdSplashUtil.getSplashAdpId(null,"_adpid_", "UNIAD_SPLASH_ADPID");
        }

    }

    /**
     * Returns true only for this handler's own view, after telling it that app startup is done;
     * any other view is left to other handlers.
     */
    public boolean onSplashClose(View splashView) {
        if (splashView instanceof AdGdtSplashView) {
            AdGdtSplashView gdtSplashView = (AdGdtSplashView) splashView;
            gdtSplashView.onWillCloseSplash();
            return true;
        }
        return false;
    }

    /**
     * The context must be an Activity, or the cast throws ClassCastException.
     */
    public View onCreateSplash(Context activity, String id, ICallBack callBack) {
        return getAdSplashView((Activity) activity, id, callBack);
    }

    @Override
    public void pullAds(Context context) {
        super.pullAds(context);
        if (PdrUtil.isEmpty(AD_APP_KEY) || PdrUtil.isEmpty(AD_SPLASH_ID)) {
            onCreate(context);
        }
        // The slot id and adpid are reread on every pull even right after onCreate, so config
        // changes reach the next fetch. The app key is not reread once it is set.
        AD_SPLASH_ID = AdSplashUtil.getSplashAdpId(null,AD_TAD, "UNIAD_GDT_SPLASH");
        adpid = AdSplashUtil.getSplashAdpId(null,"_adpid_", "UNIAD_SPLASH_ADPID");
        getNativeSplashAd(context);
    }

    public void getNativeSplashAd(Context context) {
        mContext = context;
        // With a key missing, the handler reports failure through execFail and never creates a
        // view or calls the SDK.
        if (TextUtils.isEmpty(AD_SPLASH_ID) || TextUtils.isEmpty(AD_APP_KEY)) {
            execFail();
        } else {
            // Stamped before the view exists so the timeout counts from the start of the fetch.
            sPullBeginTime = System.currentTimeMillis();
            // Each pull replaces any earlier view. getAdSplashView later reuses this one, so the
            // ad drawn into it stays.
            mSplashView = new AdGdtSplashView((Activity) context, this);
            splashAD = new SplashAD((Activity) context, AD_APP_KEY, AD_SPLASH_ID, mSplashADListener, 0);
            splashAD.fetchAndShowIn(mSplashView.mSplashViewContainer);
        }
    }

    private SplashADListener mSplashADListener = new SplashADListener() {


        public void onADDismissed() {
            Logger.d(TAG, "广告关闭时调用，可能是用户关闭或者展示时间到。此时一般需要跳过开屏的 Activity，进入应用内容页面");
            closeImmediately();
        }

        // Failure is reported before the view closes. If the host has no callback yet,
        // closeImmediately only marks the view, and it closes when onWillCloseSplash arrives.
        public void onNoAD(AdError adError) {
            execFail();
            mIsLoadFailed = true;
            Logger.d(TAG, "广告加载失败，error 对象包含了错误码和错误信息，错误码的详细内容可以参考文档第5章 " + adError.getErrorCode() + " = " + adError.getErrorMsg());
            closeImmediately();
        }

        public void onADPresent() {
            Logger.d(TAG, "广告成功展示时调用，成功展示不等于有效展示（比如广告容器高度不够）");
            execSuccess();
            // Once this is true, the view's pull timeout can no longer fire.
            mSplashView.mIsAdViewShow = true;
        }

        public void onADClicked() {
            Logger.d(TAG, "广告被点击时调用，不代表满足计费条件（如点击时网络异常）");
            // A click is reported as type 41 and an exposure as type 40.
            commitData(41);
        }

        public void onADTick(long remainingMillis) {
            Logger.d(TAG, "倒计时回调，返回广告还将被展示的剩余时间，单位是 ms " + remainingMillis);
            // A tick at zero closes the view just as onADDismissed does. Whichever comes second
            // does nothing more, because onFinishShow has already dropped the callback.
            if (remainingMillis == 0) {
                closeImmediately();
            }
        }

        public void onADExposure() {
            Logger.d(TAG, "广告曝光时调用，此处的曝光不等于有效曝光（如展示时长未满足）");
            commitData(40);
        }

    };

    private void showToast(final String msg) {
    }

    /**
     * The view may already be gone after onCloseSplash.
     */
    private void closeImmediately() {
        if (mSplashView != null) {
            mSplashView.closeAdImmediately();
        }
    }

    public View getAdSplashView(Activity activity, String id,
                                ICallBack callBack) {
        // An empty id falls back to the "appid" value from the ad bundle data.
        if (TextUtils.isEmpty(id)) {
            id = get("appid");
        }
        mOriginalAppid = id;
        // An existing view is kept and only its callback is swapped, so an ad that is already
        // fetching or showing is not lost.
        if (mSplashView == null) {
            mSplashView = new AdGdtSplashView(activity, this, callBack);
        } else {
            mSplashView.setCallBack(callBack);
        }
        return mSplashView;
    }

    /**
     * Called by the view from onFinishShow; the next pull builds a fresh view.
     */
    public void onCloseSplash() {
        mSplashView = null;
    }

    /**
     * Reads values from the bundle data stored under ADHandler.AdTag.
     */
    String get(String id) {
        return SP.getBundleData(ADHandler.AdTag, id);
    }

    /**
     * Returns Color.WHITE when the "bg" value does not parse, the same int as its -1.
     */
    public int getBgColor() {
        String color = get("bg");
        int c = PdrUtil.stringToColor(color);
        if (c != -1) {
            return c;
        }
        return Color.WHITE;
    }

    /**
     * A path under the device root is decoded only if the file exists; any other path is opened
     * through PlatformUtil. It returns null for an empty value, an IOException or an undecodable
     * image. The view then shows the app icon and name instead.
     */
    public Drawable getIcon() {
        String icon = get("img");
        Bitmap bmp = null;
        if (!TextUtils.isEmpty(icon)) {
            if (PdrUtil.isDeviceRootDir(icon)) {
                File file = new File(icon);
                if (file.exists()) {
                    bmp = BitmapFactory.decodeFile(icon);
                }
            } else {
                try (InputStream stream = PlatformUtil.getInputStream(icon, 0)) {
                    bmp = BitmapFactory.decodeStream(stream);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (bmp != null) {
            return new BitmapDrawable(bmp);
        }
        return null;
    }

    public void commitData(final int type) {

        // Runs on the thread pool, so the bundle lookup and the report happen off the caller's
        // thread. mOriginalAppid is read when the task runs, not when it is queued.
        ThreadPool.self().addThreadTask(new Runnable() {
            @Override
            public void run() {
                String adid = get("adid");
                TestUtil.PointTime.commitTid(mContext, mOriginalAppid, "67", adid, type, AD_APP_KEY, AD_SPLASH_ID, adpid);
            }
        });
    }

    public void onBack() {

    }

    public void setIsLoadFailed(boolean isLoadFailed) {
        mIsLoadFailed = isLoadFailed;
    }

    public boolean isLoadFailed() {
        return mIsLoadFailed;
    }

    /**
     * Returns -1 when either key is missing, otherwise 1.
     */
    public int getAdRequestStatus() {
        if (PdrUtil.isEmpty(AD_APP_KEY) || PdrUtil.isEmpty(AD_SPLASH_ID)) {
            return -1;
        }else {
            return 1;
        }
    }
}
