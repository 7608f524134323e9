/*
 * A FrameLayout splash screen: it inflates the host's splash layouts and shows a header with
 * either the configured icon or the app icon and name. It exposes mSplashViewContainer for the SDK
 * to draw the ad in. Closing waits on two signals: onWillCloseSplash when the app is ready, and
 * closeAdImmediately when the ad ends. onFinishShow then notifies the host, releases the handler
 * and empties the ad container.
 */
package io.dcloud.feature.ad.gdt;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import io.dcloud.RInformation;
import io.dcloud.common.DHInterface.ICallBack;
import io.dcloud.common.adapter.util.Logger;
import io.dcloud.feature.ad.AdSplashUtil;
import io.dcloud.feature.internal.splash.ISplash;

/**
 * Sdk广告展示控件。
 */
public class AdGdtSplashView extends FrameLayout implements ISplash {

    /**
     * The ad_dcloud_main layout, placed inside the splash container; it holds the ad image frame.
     */
    ViewGroup mMainView;

    ICallBack mCallBack;
    Activity mActivity;
    AdGdtHandler mAdGdtHandler;
    TextView mSkipView;
    /**
     * The frame passed to SplashAD.fetchAndShowIn, and also the frame that onFinishShow empties.
     */
    public FrameLayout mSplashViewContainer;
    //标识整个控件是否关闭
    boolean isSplashClose = false;
    //用于标识广告视图是否显示
    public boolean mIsAdViewShow = false;
    //标识广告视图是否提前关闭
    boolean isAdCloseImmediately = false;

    /**
     * Used when pulling, before the host has a callback; one is added later through setCallBack.
     */
    public AdGdtSplashView(Activity context, AdGdtHandler ad) {
        super(context);
        mActivity = context;
        mAdGdtHandler = ad;
        initView();
    }

    public AdGdtSplashView(Activity context, AdGdtHandler handler,
                           ICallBack callBack) {
        this(context, handler);
        mCallBack = callBack;
    }

    public void setCallBack(ICallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * Flags are reset first because this runs from each constructor. The header uses either the
     * single configured icon alone, or the app icon and name with the single icon hidden.
     */
    private void initView() {
        mIsAdViewShow = false;
        isAdCloseImmediately = false;
        View v = LayoutInflater.from(mActivity).inflate(
                RInformation.getInt(mActivity, "layout", "ad_dcloud_splash"),
                null);
        v.setBackgroundColor(mAdGdtHandler.getBgColor());
        addView(v);

        ViewGroup adContian = (ViewGroup) v.findViewById(RInformation.getInt(mActivity, "id", "ad_dcloud_splash_container"));
        Drawable icon = mAdGdtHandler.getIcon();
        if (null == icon) {
            ((ImageView) findViewById(RInformation.getInt(mActivity, "id", "ad_dcloud_icon_single"))).setVisibility(GONE);
            ((ImageView) findViewById(RInformation.getInt(mActivity, "id", "ad_dcloud_icon"))).setImageDrawable(
                    AdSplashUtil.getApplicationIcon(mActivity));
            ((TextView) findViewById(RInformation.getInt(mActivity, "id", "ad_dcloud_name"))).setText(AdSplashUtil.getApplicationName(mActivity));
        } else {
            ((ImageView) findViewById(RInformation.getInt(mActivity, "id", "ad_dcloud_icon_single"))).setVisibility(VISIBLE);
            ((ImageView) findViewById(RInformation.getInt(mActivity, "id", "ad_dcloud_icon_single"))).setImageDrawable(icon);
            findViewById(RInformation.getInt(mActivity, "id", "ad_dcloud_name")).setVisibility(GONE);
            findViewById(RInformation.getInt(mActivity, "id", "ad_dcloud_icon")).setVisibility(GONE);
        }
        // Inflated with no parent, then added to the splash container below.
        mMainView = (ViewGroup) LayoutInflater.from(mActivity).inflate(RInformation.getInt(mActivity, "layout", "ad_dcloud_main"), null);

        adContian.addView(mMainView);
        mSplashViewContainer = (FrameLayout) mMainView.findViewById(RInformation.getInt(mActivity, "id", "ad_dcloud_main_img"));
        // The ad text label is always hidden for this provider.
        mMainView.findViewById(RInformation.getInt(mActivity, "id", "ad_dcloud_main_adtext")).setVisibility(GONE);
    }

    /**
     * Closes now if the pull timed out without an ad, or if the ad already ended. Otherwise it
     * waits for closeAdImmediately. For example, with a fetch at t and app startup done at t+5000
     * with no ad shown, it closes; at t+3000 it waits.
     */
    public void onWillCloseSplash() {
        Logger.d("onWillCloseSplash", "APP初始化逻辑完成调用");
        isSplashClose = true;
        if (isPullTimedOut()) {
            onFinishShow();
        } else if (isAdCloseImmediately) {
            onFinishShow();
        }
    }

    public void closeAdImmediately() {
        isAdCloseImmediately = true;
        // Before the host has taken the view there is no callback: onWillCloseSplash closes it.
        if (mCallBack != null) onFinishShow();
    }

    /**
     * For example, sPullBeginTime 1000 and now 5600 give 4600 ≥ 4500; with no ad shown, that is a
     * timeout. After onFinishShow the handler is null, so this returns false.
     */
    private boolean isPullTimedOut() {
        return mAdGdtHandler != null
                && System.currentTimeMillis()
                - mAdGdtHandler.sPullBeginTime >= 4500
                && !mIsAdViewShow;
    }

    /**
     * The host callback receives code 1 and the appid, then is cleared so repeated close signals
     * notify only once. Resetting the failure flag and calling onCloseSplash lets the handler
     * start fresh.
     */
    private void onFinishShow() {
        if (mCallBack != null) {
            mCallBack.onCallBack(1,
                    mAdGdtHandler.mOriginalAppid);
            mCallBack = null;
        }
        if (mAdGdtHandler != null) {
            mAdGdtHandler.setIsLoadFailed(false);
            mAdGdtHandler.onCloseSplash();
            mAdGdtHandler = null;
        }
        // 清空广告容器
        if (mMainView != null) {
            // The same frame as mSplashViewContainer; clearing it removes the SDK's ad view.
            FrameLayout mgContianInner = (FrameLayout) mMainView.findViewById(RInformation.getInt(mActivity, "id", "ad_dcloud_main_img"));
            mgContianInner.removeAllViews();
        }
    }

    /**
     * This and the two setters below have empty bodies, so calls to them have no effect.
     */
    public void onBack() {

    }

    public void setImageBitmap(Bitmap bitmap) {
    }

    public void setNameText(String text) {
    }
}
