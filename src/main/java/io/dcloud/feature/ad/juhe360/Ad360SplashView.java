/*
 * Full-screen splash view for Ad360Handler. It inflates the splash layout, shows either a
 * configured image or the app icon and name, and exposes mSplashViewContainer, which the render
 * loader fills with the ad. Closing is driven from two sides. The host calls onWillCloseSplash
 * when its UI is ready. The handler calls closeAdImmediately on ad failure, close or click; that
 * call finishes at once if a host callback is attached, and otherwise leaves a flag for
 * onWillCloseSplash. onFinishShow fires the callback once, releases the handler and empties the ad
 * container.
 */
package io.dcloud.feature.ad.juhe360;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ak.torch.core.ad.TorchNativeSplashAd;
import com.ak.torch.core.loader.splash.TorchNativeSplashAdLoader;
import com.ak.torch.core.loader.splash.TorchRenderSplashAdLoader;
import com.nostra13.dcloudimageloader.core.DisplayImageOptions;
import com.nostra13.dcloudimageloader.core.assist.ImageScaleType;

import io.dcloud.RInformation;
import io.dcloud.common.DHInterface.ICallBack;
import io.dcloud.common.adapter.util.Logger;
import io.dcloud.feature.ad.AdSplashUtil;
import io.dcloud.feature.internal.splash.ISplash;

public class Ad360SplashView extends FrameLayout implements ISplash {

    TorchNativeSplashAdLoader mSplashAdLoader;
    TorchRenderSplashAdLoader mTorchRenderSplashAdLoader;
    Activity mActivity;
    Ad360Handler mAd360Handler;
    ViewGroup mMainView;
    DisplayImageOptions mImageOptions;

    /**
     * True once onWillCloseSplash has run; the handler's click path reads it to decide whether to
     * close now or later.
     */
    public boolean isSplashClose() {
        return isSplashClose;
    }

    boolean isSplashClose = false;
    public FrameLayout mSplashViewContainer;

    public void setAdCloseImmediately(boolean adCloseImmediately) {
        isAdCloseImmediately = adCloseImmediately;
    }

    /**
     * Set by closeAdImmediately or by the handler on a click before the host is ready; read by
     * onWillCloseSplash.
     */
    boolean isAdCloseImmediately = false;

    ICallBack mCallBack;
    TorchNativeSplashAd mSplashAd;
    public boolean mIsAdViewShow = false;//是否广告已经加载了广告，默认没有加载任何广告
    TextView mSkipView;

    /**
     * Without a callback, closeAdImmediately can only set its flag until setCallBack or a longer
     * constructor supplies one.
     */
    public Ad360SplashView(Activity context, Ad360Handler baseHandler) {
        super(context);
        mActivity = context;
        mAd360Handler = baseHandler;
        initView();
    }

    public Ad360SplashView(Activity context, Ad360Handler baseHandler, ICallBack callBack) {
        this(context, baseHandler);
        mCallBack = callBack;
    }

    /**
     * With an ad supplied, onWillCloseSplash skips all its closing logic whenever that ad reports
     * a video.
     */
    public Ad360SplashView(Activity context, Ad360Handler baseHandler, ICallBack callBack, TorchNativeSplashAd ad,
                           TorchNativeSplashAdLoader splashAdLoader) {
        this(context, baseHandler);
        mCallBack = callBack;
        mSplashAd = ad;
        mSplashAdLoader = splashAdLoader;
    }

    public Ad360SplashView(Activity context, Ad360Handler baseHandler, ICallBack callBack, TorchNativeSplashAd ad,
                           TorchRenderSplashAdLoader splashAdLoader) {
        this(context, baseHandler);
        mCallBack = callBack;
        mSplashAd = ad;
        mTorchRenderSplashAdLoader = splashAdLoader;
    }


    public void setCallBack(ICallBack callback) {
        mCallBack = callback;
    }

    private void initView() {
        isAdCloseImmediately = false;
        mIsAdViewShow = false;
        //闪屏的根view
        View view = LayoutInflater.from(mActivity).inflate(RInformation.getInt(mActivity, "layout",
                "ad_dcloud_splash"), null);
        view.setBackgroundColor(mAd360Handler.getBgColor());
        // The root must be added before the findViewById calls below, which search this view's
        // children.
        addView(view);


        // Every looked-up id must exist in the named layouts; a missing one yields null and the
        // following call throws.
        ViewGroup container = (ViewGroup) view.findViewById(RInformation.getInt(mActivity, "id",
                "ad_dcloud_splash_container"));
        Drawable icon = mAd360Handler.getIcon();
        // With no configured image, the app icon and name are shown. Otherwise the single image is
        // shown and the name and icon are hidden.
        if (icon == null) {
            ImageView icon_single = (ImageView) findViewById(RInformation.getInt(mActivity, "id",
                    "ad_dcloud_icon_single"));
            icon_single.setVisibility(GONE);
            //显示默认logo
            ImageView appicon = (ImageView) findViewById(RInformation.getInt(mActivity, "id",
                    "ad_dcloud_icon"));
            appicon.setImageDrawable(AdSplashUtil.getApplicationIcon(mActivity));

            TextView textView = (TextView) findViewById(RInformation.getInt(mActivity, "id",
                    "ad_dcloud_name"));
            textView.setText(AdSplashUtil.getApplicationName(mActivity));
        } else {
            //显示单张图片
            ImageView icon_single = (ImageView) findViewById(RInformation.getInt(mActivity, "id",
                    "ad_dcloud_icon_single"));
            icon_single.setVisibility(VISIBLE);
            icon_single.setImageDrawable(icon);
            findViewById(RInformation.getInt(mActivity, "id",
                    "ad_dcloud_name")).setVisibility(GONE);
            findViewById(RInformation.getInt(mActivity, "id",
                    "ad_dcloud_icon")).setVisibility(GONE);
        }


        mMainView = (ViewGroup) LayoutInflater.from(mActivity).inflate(RInformation.getInt(mActivity, "layout",
                "ad_dcloud_main"), null);
        container.addView(mMainView);

        //闪屏广告的内容view
        mSplashViewContainer = (FrameLayout) mMainView.findViewById(RInformation.getInt(mActivity,
                "id", "ad_dcloud_main_img"));

        View footerView = mMainView.findViewById(RInformation.getInt(mActivity,
                "id", "ad_dcloud_main_adtext"));

        //默认不显示广告标志
        footerView.setVisibility(View.GONE);
    }


    /**
     * The touch listener records the down and up coordinates and returns false so the click still
     * fires. The click then passes both points to the ad and records event 41. It requires
     * mSplashAd to be set.
     */
    private void bindClickEvent(final View imgContainer) {
        imgContainer.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    downPoint = new Point((int) event.getX(), (int) event.getY());
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    upPoint = new Point((int) event.getX(), (int) event.getY());

                }
                return false;
            }
        });
        imgContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mSplashAd.onAdClick(mActivity, imgContainer, downPoint, upPoint);
                mAd360Handler.commitData(41, "1");
            }
        });
    }

    private Point downPoint;
    private Point upPoint;

    /**
     * 客户端主界面初始化完成时调用，按条件关闭广告界面
     */
    public void onWillCloseSplash() {
        Logger.d("onWillCloseSplash", "APP初始化逻辑完成调用");
        isSplashClose = true;
        // A video ad is never closed from here. Otherwise, example: the host is ready 5000 ms
        // after the pull with no onAdShow, so the view finishes. At 3000 ms with no flag set, it
        // stays open until closeAdImmediately.
        if (mSplashAd == null || !mSplashAd.hasVideo()) {
            if (isPullTimedOut()) {
                onFinishShow();

            } else if (isAdCloseImmediately) {
                onFinishShow();

            }
        }
    }

    /**
     * 立即关闭广告欢迎界面
     */
    public void closeAdImmediately() {
        // The flag is set before the callback check so that, with no callback yet, a later
        // onWillCloseSplash still sees it.
        isAdCloseImmediately = true;
        // Before the host has taken the view there is no callback: onWillCloseSplash closes it.
        if (mCallBack != null) onFinishShow();
    }


    /**
     * 拉取已超时且广告尚未展示
     */
    private boolean isPullTimedOut() {
        // Example: a pull started at t and checked at t+4500 with no ad shown gives true; at
        // t+4499 it gives false. Once mIsAdViewShow is true, or after onFinishShow has cleared the
        // handler, it is false.
        return mAd360Handler != null && System.currentTimeMillis() - mAd360Handler.sPullBeginTime >= 4500 &&
                !mIsAdViewShow;
    }

    private void onFinishShow() {
        // The callback reads the handler's appid, so it must fire before the handler is released.
        // Clearing mCallBack keeps a second call from notifying the host again.
        if (mCallBack != null) {
            mCallBack.onCallBack(1, mAd360Handler.mOriginalAppid);
            mCallBack = null;
        }

        // Releasing the handler makes repeat calls skip this block, and it also makes
        // isPullTimedOut return false from then on.
        if (mAd360Handler != null) {
            mAd360Handler.setIsLoadFailed(false);
            mAd360Handler.onCloseSplash();
            mAd360Handler = null;
        }

        if (mMainView != null) {
            FrameLayout imgContainer = (FrameLayout) mMainView.findViewById(RInformation.getInt(mActivity,
                    "id", "ad_dcloud_main_img"));
            // Empties the same container the render loader drew the ad into.
            imgContainer.removeAllViews();
        }
    }

    public void onBack() {

    }


    public void setNameText(String nameText) {

    }

    public void setImageBitmap(Bitmap bitmap) {

    }

    private DisplayImageOptions getIconDisplayOptions() {
        // Built once on first use and then reused: a transparent placeholder while loading, memory
        // and disc caching, no scaling, ARGB_8888 bitmaps.
        if (mImageOptions == null) {
            Drawable defIcon = new ColorDrawable(Color.TRANSPARENT);
            mImageOptions = new DisplayImageOptions.Builder()
                    .cacheOnDisc(true)
                    .cacheInMemory(true)
                    .imageScaleType(ImageScaleType.NONE)
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .showImageOnLoading(defIcon)
                    .build();
        }
        return mImageOptions;
    }

}
