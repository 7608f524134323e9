/*
 * Splash screen for this ad source. It inflates the shared splash layout with the configured
 * background colour, showing either a configured icon or the app icon and name. Once an ad is
 * available, it places the SDK's splash ad view into the image container. Two signals close it:
 * onWillCloseSplash from the host when the app is ready, and closeAdImmediately from the handler
 * on timeout, error, skip or a late click. onFinishShow runs the host callback, clears and
 * detaches the handler, and empties the ad container.
 */
package io.dcloud.feature.ad.csj;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.nostra13.dcloudimageloader.core.DisplayImageOptions;

import io.dcloud.RInformation;
import io.dcloud.common.DHInterface.ICallBack;
import io.dcloud.common.adapter.util.Logger;
import io.dcloud.feature.ad.AdSplashUtil;
import io.dcloud.feature.internal.splash.ISplash;

public class AdCsjSplashView extends FrameLayout implements ISplash {

    Activity mActivity;
    ICallBack mCallBack;

    AdCsjHandler mAdCsjHandler;
    ViewGroup mMainView;


    public void setmCallBack(ICallBack back) {
        this.mCallBack = back;
    }
    public boolean isSplashClose() {
        return isSplashClose;
    }
    boolean isSplashClose = false;//splash界面是否关闭
    boolean isAdImageShow = false;//广告图片是否显示过了
    public void setAdCloseImmediately(boolean close) {
        isAdCloseImmediately = close;
    }
    boolean isAdCloseImmediately = false;//是否立即关闭广告
    boolean isVideoCompleted = false;//视频是否播放完成

    private long mShowImgTime = 0;//显示图片的时间

    /**
     * splashAd may be null when the ad has not loaded yet; the image container then stays empty
     * until updateAd.
     */
    public AdCsjSplashView(Activity activity, AdCsjHandler handler,ICallBack back,TTSplashAd splashAd) {
        super(activity);
        mActivity = activity;
        mCallBack = back;
        mAdCsjHandler = handler;
        mTtSplashAd = splashAd;
        initView();
    }

    private void initView() {
        // initView resets isAdCloseImmediately to false, so setAdCloseImmediately takes effect
        // only when called after construction, as getAdSplashView does.
        mShowImgTime = 0;
        isAdImageShow = false;
        isAdCloseImmediately = false;

        View parent = LayoutInflater.from(mActivity).inflate(RInformation.getInt(mActivity, "layout", "ad_dcloud_splash"), null);
        parent.setBackgroundColor(mAdCsjHandler.getBgColor());
        addView(parent);
        ViewGroup container = (ViewGroup) parent.findViewById(RInformation.getInt(mActivity, "id", "ad_dcloud_splash_container"));
        Drawable icon = mAdCsjHandler.getIcon();
        // Without a configured icon, the layout shows the app icon and name; with one, only the
        // single icon is shown.
        if(icon == null) {
            ImageView iconSingle = (ImageView)findViewById(RInformation.getInt(mActivity, "id", "ad_dcloud_icon_single"));
            iconSingle.setVisibility(View.GONE);
            ImageView iconView = (ImageView)findViewById(RInformation.getInt(mActivity, "id", "ad_dcloud_icon"));
            iconView.setImageDrawable(AdSplashUtil.getApplicationIcon(mActivity));
            TextView name = (TextView) findViewById(RInformation.getInt(mActivity, "id", "ad_dcloud_name"));
            name.setText(AdSplashUtil.getApplicationName(mActivity));
        } else {
            ImageView iconSingle = (ImageView)findViewById(RInformation.getInt(mActivity, "id", "ad_dcloud_icon_single"));
            iconSingle.setVisibility(View.VISIBLE);
            iconSingle.setImageDrawable(icon);
            findViewById(RInformation.getInt(mActivity, "id", "ad_dcloud_name")).setVisibility(View.GONE);
            findViewById(RInformation.getInt(mActivity, "id", "ad_dcloud_icon")).setVisibility(View.GONE);
        }

        mMainView = (ViewGroup)LayoutInflater.from(mActivity).inflate(RInformation.getInt(mActivity, "layout", "ad_dcloud_main"), null);
        container.addView(mMainView);

        FrameLayout imgContainer = (FrameLayout) mMainView.findViewById(RInformation.getInt(mActivity, "id", "ad_dcloud_main_img"));
        View adTxt = mMainView.findViewById(RInformation.getInt(mActivity, "id", "ad_dcloud_main_adtext"));
        adTxt.setVisibility(View.GONE);
        // Exceptions from attaching the ad view are printed and swallowed, so the splash still
        // shows without the ad.
        try {
            initAdMainSource(imgContainer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private Point downPoint;
    private Point upPoint;
    private DisplayImageOptions mImageOptions;
    /**
     * Does nothing if the layout is missing. Because of the isAdImageShow check in
     * initAdMainSource, only the first ad attached to this view is ever shown, even though the
     * stored reference is replaced.
     */
    public void updateAd(TTSplashAd ttSplashAd) {
        if(mMainView != null) {
            mTtSplashAd = ttSplashAd;
            FrameLayout imgContainer = (FrameLayout) mMainView.findViewById(RInformation.getInt(mActivity, "id", "ad_dcloud_main_img"));
            try {
                initAdMainSource(imgContainer);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    private TTSplashAd mTtSplashAd;
    /**
     * <p>
     * 初始化广告主体内容
     *
     * @param imgContainer 图片父容器
     */
    private void initAdMainSource(final FrameLayout imgContainer) throws Exception {
        Logger.d("initAdMainSource","initAdMainSource");
        // Attaches the ad at most once per view; a null ad leaves isAdImageShow false so a later
        // ad can still be attached.
        if (mTtSplashAd != null && !isAdImageShow) {
            isAdImageShow = true;
            addADView(imgContainer);
        }
    }
    private void addADView(FrameLayout imgContainer) throws Exception {
        imgContainer.removeAllViews();

        // A View that already has a parent cannot be added to another, so any container still
        // holding the SDK's view is emptied first.
        ViewGroup parentViewGroup = (ViewGroup) mTtSplashAd.getSplashView().getParent();
        if (parentViewGroup != null) {
            parentViewGroup.removeAllViews();
        }

        imgContainer.addView(mTtSplashAd.getSplashView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        bindClickEvent(imgContainer);
    }
    private void bindClickEvent(View viewPhoto) {
        // The touch listener returns false, so each touch still reaches the click listener and the
        // ad view; it only records the down and up points.
        viewPhoto.setOnTouchListener(new OnTouchListener() {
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
        viewPhoto.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Commits the same event type 41 that the handler's onAdClicked commits.
                mAdCsjHandler.commitData(41);
            }
        });
    }


    @Override
    public void onWillCloseSplash() {
        Logger.d("onWillCloseSplash", "APP初始化逻辑完成调用");
        // Closes at once only when the pull has passed its limit with no ad, or when a close was
        // already requested; otherwise the splash stays up until closeAdImmediately. Example: the
        // pull began 5000 ms ago and mTtSplashAd is null, so isPullTimedOut is true and the splash
        // finishes.
        isSplashClose = true;
        if(isPullTimedOut()) {
            onFinishShow();
        } else if(isAdCloseImmediately) {
            onFinishShow();
        }
    }
    public void closeAdImmediately() {
        isAdCloseImmediately = true;
        onFinishShow();
    }
    private boolean isPullTimedOut() {
        // False once the handler has been detached by onFinishShow.
        return mAdCsjHandler != null && System.currentTimeMillis() - mAdCsjHandler.sPullBeginTime >= 4500L && null == mTtSplashAd;
    }
    private void onFinishShow() {
        // The callback reads mOriginalAppid from the handler, so it must run before the handler
        // reference is dropped. A repeat call finds both references null and only empties the
        // container again.
        if (null != mCallBack) {
            mCallBack.onCallBack(1, mAdCsjHandler.mOriginalAppid);
            mCallBack = null;
        }
        if(mAdCsjHandler != null) {
            mAdCsjHandler.setIsLoadFailed(false);
            mAdCsjHandler.onCloseSplash();
            mAdCsjHandler = null;
        }
        if(mMainView != null) {
            FrameLayout imgContainer = (FrameLayout) mMainView.findViewById(RInformation.getInt(mActivity, "id", "ad_dcloud_main_img"));
            imgContainer.removeAllViews();
        }
    }
    @Override
    public void setNameText(String appName) {
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
    }

    @Override
    public void onBack() {

    }

}
