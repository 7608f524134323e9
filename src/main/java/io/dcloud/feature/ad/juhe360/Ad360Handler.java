/*
 * Drives a splash ad from the Torch SDK. pullAds reads the slot id and app key, initialises the
 * SDK, builds an Ad360SplashView and asks a render loader to draw into that view's container. The
 * loader's listener then reports load, show, close and click events back into the view. The host
 * later calls onCreateSplash to get the view with its callback attached, and onSplashClose once
 * its own UI is ready. The view finishes by calling onCloseSplash, which drops the handler's
 * references. Statistics go out through commitData on a pool thread, tagged with the ids read
 * during the pull.
 */
package io.dcloud.feature.ad.juhe360;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.ak.torch.base.listener.TorchAdViewLoaderListener;
import com.ak.torch.core.ad.TorchNativeSplashAd;
import com.ak.torch.core.loader.splash.TorchNativeSplashAdLoader;
import com.ak.torch.core.loader.splash.TorchRenderSplashAdLoader;
import com.ak.torch.shell.TorchAd;
import com.ak.torch.shell.base.TorchAdSpace;

import io.dcloud.common.DHInterface.ICallBack;
import io.dcloud.common.adapter.util.AndroidResources;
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

public class Ad360Handler extends ADBaseHandler {

    TorchNativeSplashAdLoader mSplashAdLoader;
    TorchRenderSplashAdLoader mTorchRenderSplashAdLoader;
    private TorchNativeSplashAd mSplashAd;
    public long sPullBeginTime = 0;
    /**
     * Set by getAdSplashView; the splash view hands it to the host callback on close, and
     * commitData sends it with every record.
     */
    public String mOriginalAppid;

    /**
     * commitData chooses among TID360, TID360gdt and TID360csj according to its thirdType
     * argument.
     */
    private String TID = "24";
    private String TID360 = "64";
    private String TID360gdt = "65";
    private String TID360csj = "66";
    private String TIDgdt = "67";
    private String TIDcsj = "68";
    private Context mContext;
    private boolean mIsLoadFailed = false;
    /**
     * These stay empty until getNativeSplashAd fills them, and commitData reads them, so a record
     * queued before a pull carries empty ids.
     */
    private String SPLASH_ID = "";
    private String APP_KEY = "";
    private String adpid = "";
    Handler mHandler;
    private Ad360SplashView mSplashView;

    /**
     * Set by onCreate and not cleared anywhere in this class.
     */
    public static boolean isTorchInit = false;


    /**
     * AD_TAD set here is the key that getNativeSplashAd passes to the slot id and app key lookups.
     * The Handler is bound to the main looper of the given context.
     */
    public void onCreate(Context activity) {
        AD_TAD = "360";
        mHandler = new Handler(activity.getMainLooper());
        isTorchInit = true;
    }

    /**
     * Returns true only for an Ad360SplashView, after telling it that the host UI is ready; any
     * other view is left to the caller.
     */
    public boolean onSplashClose(View splashView) {
        if (splashView instanceof Ad360SplashView) {
            ((Ad360SplashView) splashView).onWillCloseSplash();
            return true;
        }
        return false;
    }

    @Override
    public void pullAds(Context act) {
        super.pullAds(act);
        // 自渲染
        getNativeSplashAd(act);
    }

    public View onCreateSplash(Context act, String oAppid, final ICallBack callBack) {
        // The cast means a non-Activity context throws ClassCastException.
        return getAdSplashView((Activity) act, oAppid, callBack);
    }

    public void getNativeSplashAd(Context act) {
        mContext = act;
        SPLASH_ID = AdSplashUtil.getSplashAdpId(null, AD_TAD, "UNIAD_360_SPLASH");
        adpid = AdSplashUtil.getSplashAdpId(null, "_adpid_", "UNIAD_SPLASH_ADPID");
        APP_KEY = AdSplashUtil.getAppKey("UNIAD_360_APPKEY", AD_TAD);
        // With no slot id or app key, failure is reported and the method returns before SDK init,
        // so no new splash view or loader is created.
        if (TextUtils.isEmpty(SPLASH_ID) || TextUtils.isEmpty(APP_KEY)) {
            execFail();
            //如果id为空
            return;
        }

        // Only whether the meta value is empty matters; its content is never read. Both boolean
        // initSdk flags are switched on together.
        String debug_360 = AndroidResources.getMetaValue("UNIAD_360_DEBUG");
        if (TextUtils.isEmpty(debug_360)) {
            TorchAd.initSdk(act, APP_KEY, false, false);

        } else {
            // 开发测试用
            TorchAd.initSdk(act, APP_KEY, true, true);
        }

        // Start of the pull. Ad360SplashView.isPullTimedOut measures its 4500 ms timeout from this value.
        sPullBeginTime = System.currentTimeMillis();
        TorchAdSpace torchAdSpace = new TorchAdSpace(SPLASH_ID);
        // The view is built during the pull so the loader can render into its container; it has no
        // host callback until getAdSplashView attaches one.
        mSplashView = new Ad360SplashView((Activity) act, this);

        // 设置自渲染监听器
        mTorchRenderSplashAdLoader =
                TorchAd.getRenderSplashAdLoader((Activity) act, torchAdSpace, mTorchAdViewLoaderListener);
        mTorchRenderSplashAdLoader.setAdViewGroup(mSplashView.mSplashViewContainer);

        // Results arrive asynchronously in mTorchAdViewLoaderListener.
        mTorchRenderSplashAdLoader.loadAds();

    }

    private void closeImmediately() {
        if (mSplashView != null) {
            mSplashView.closeAdImmediately();
        }
    }

    /**
     * 创建闪屏view
     */
    public View getAdSplashView(Activity act, String oAppid, final ICallBack callBack) {
        if (TextUtils.isEmpty(oAppid)) {
            // Falls back to the appid stored in bundle data under ADHandler.AdTag.
            oAppid = get("appid");
        }
        mOriginalAppid = oAppid;



        // When no pull view exists (early failure, or onCloseSplash already cleared it), a fresh
        // view is built whose container was never given to the render loader.
        if (mSplashView == null) {
            mSplashView = new Ad360SplashView(act, this, callBack);
        } else {
            mSplashView.setCallBack(callBack);
        }


        // Event 40 is recorded only while the view is not yet attached, so asking again for a view
        // already on screen does not count twice.
        if (mSplashView.getParent() == null) {
            commitData(40, "1");
        }

        return mSplashView;
    }

    public void onCloseSplash() {
        // After this, the next getAdSplashView call builds a new view.
        mSplashView = null;
        mSplashAd = null;
    }

    public void onBack() {

    }

    String get(String key) {
        // Reads the string stored under key in the ADHandler.AdTag bundle; used for appid, bg, img
        // and adid.
        return SP.getBundleData(ADHandler.AdTag, key);
    }

    TorchAdViewLoaderListener mTorchAdViewLoaderListener = new TorchAdViewLoaderListener() {

        @Override
        public void onAdLoadSuccess(String s) {
            execSuccess();
            Logger.d("TorchAdViewLoaderListener", "onAdLoadSuccess " + s);

        }

        @Override
        public void onAdLoadFailed(int errCode, String errMsg) {
            execFail();
            Logger.d("TorchAdViewLoaderListener", "onAdLoadFailed errCode：" + errCode + "  errMsg：" + errMsg);
            // closeAdImmediately finishes at once only when a host callback is attached; otherwise
            // it sets a flag that onWillCloseSplash acts on.
            closeImmediately();
        }

        @Override
        public void onAdShow() {
            Logger.d("TorchAdViewLoaderListener", "onAdShow ");
            // Once this is set, isPullTimedOut() no longer treats the pull as timed out.
            mSplashView.mIsAdViewShow = true;//表示已经加载了广告

        }

        @Override
        public void onAdClose() {
            Logger.d("TorchAdViewLoaderListener", "onAdClose ");
            // 广告关闭
            closeImmediately();

        }

        @Override
        public void onAdClick() {
            Logger.d("TorchAdViewLoaderListeneronAdClick ");
            commitData(41, "1");
            // 广告被点击
            if (mSplashView != null) {
                // If the host already reported its UI ready, the splash closes now; otherwise the
                // flag makes onWillCloseSplash close it as soon as the host is ready.
                if (mSplashView.isSplashClose()) {
                    //如果客户端的主界面已经加载上了
                    closeImmediately();
                } else {
                    //客户界面未加载上
                    mSplashView.setAdCloseImmediately(true);
                }

            }
        }
    };


    /**
     * The colour parsed from the stored bg value; initView paints the splash root with it.
     */
    public int getBgColor() {
        String bg = get("bg");
        int color = PdrUtil.stringToColor(bg);
        if (color != Color.WHITE)
            return color;
        return Color.WHITE;
    }

    /**
     * Loads the stored img. An absolute device path is decoded from the file if it exists, and
     * anything else is opened through PlatformUtil.getInputStream. Returns null for an empty path,
     * a missing file, an undecodable image or an I/O error; initView then shows the app icon and
     * name instead.
     */
    public Drawable getIcon() {
        String path = get("img");
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(path)) {
            if (PdrUtil.isDeviceRootDir(path)) {
                File file = new File(path);
                if (file.exists())
                    bitmap = BitmapFactory.decodeFile(path);
            } else {
                try (InputStream is = PlatformUtil.getInputStream(path, 0)) {
                    bitmap = BitmapFactory.decodeStream(is);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (bitmap != null) {
            return new BitmapDrawable(bitmap);
        }
        return null;
    }

    public void commitData(final int type, final String thirdType) {
        // The task reads mContext, the ids and adid when it runs, not when it is queued.
        ThreadPool.self().addThreadTask(new Runnable() {
            @Override
            public void run() {
                String tid = Ad360Handler.this.TID360;
                // Example: the click path passes "1" and gets TID360. "9" maps to TID360csj and
                // "6" to TID360gdt; any other value keeps the TID360 default.
                switch (thirdType) {
                    case "1":
                        tid = Ad360Handler.this.TID360;
                        break;
                    case "9":
                        tid = Ad360Handler.this.TID360csj;
                        break;
                    case "6":
                        tid = Ad360Handler.this.TID360gdt;
                        break;
                }
                String adid = get("adid");
                TestUtil.PointTime.commitTid(mContext, mOriginalAppid, tid, adid, type, APP_KEY, SPLASH_ID,
                        adpid);
            }
        });
    }

    public void setIsLoadFailed(boolean isLoadFailed) {
        // Written here and reset to false by the splash view's onFinishShow.
        this.mIsLoadFailed = isLoadFailed;
    }

    public boolean isLoadFailed() {
        return mIsLoadFailed;
    }

}
