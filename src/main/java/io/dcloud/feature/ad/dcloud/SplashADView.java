/*
 * Builds the dcloud splash from layouts and ids looked up by name. It inflates ad_dcloud_splash,
 * hides the single icon, and fills in the app's icon and name. It then nests ad_dcloud_main in the
 * splash container and gives the cached bitmap a full-size, center-cropped ImageView. Both
 * onWillCloseSplash and onBack end the splash: the host is called back with type 1 and the appid,
 * the callback is dropped so a later close calls nothing, and the views are removed.
 */
package io.dcloud.feature.ad.dcloud;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import io.dcloud.RInformation;
import io.dcloud.common.DHInterface.ICallBack;
import io.dcloud.feature.ad.AdSplashUtil;
import io.dcloud.feature.internal.splash.ISplash;

/**
 * The dcloud splash ad: the cached image above the app's icon and name. It ends when the host's
 * start-up is done and calls the host back once.
 */
public class SplashADView extends FrameLayout implements ISplash {
    /**
     * mSplashUnd starts out referring to this view itself.
     */
    public ISplash mSplashUnd = this;
    private ICallBack mCallBack;
    private final ADHandler.AdData mAdData;
    private final Activity mActivity;
    private final ImageView mImageView;

    public SplashADView(Activity activity, ICallBack callBack, ADHandler.AdData adData) {
        super(activity);
        mActivity = activity;
        mCallBack = callBack;
        mAdData = adData;
        View splash = LayoutInflater.from(activity).inflate(RInformation.getInt(activity, "layout", "ad_dcloud_splash"), null);
        addView(splash);
        findViewById(RInformation.getInt(activity, "id", "ad_dcloud_icon_single")).setVisibility(GONE);
        ((ImageView) findViewById(RInformation.getInt(activity, "id", "ad_dcloud_icon"))).setImageDrawable(AdSplashUtil.getApplicationIcon(activity));
        setNameText(AdSplashUtil.getApplicationName(activity));
        ViewGroup main = (ViewGroup) LayoutInflater.from(activity).inflate(RInformation.getInt(activity, "layout", "ad_dcloud_main"), null);
        ((ViewGroup) splash.findViewById(RInformation.getInt(activity, "id", "ad_dcloud_splash_container"))).addView(main);
        mImageView = new ImageView(activity);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ((FrameLayout) main.findViewById(RInformation.getInt(activity, "id", "ad_dcloud_main_img"))).addView(mImageView, -1, -1);
        // When mImgData is null because the file could not be decoded, the image view stays empty.
        setImageBitmap(adData.mImgData);
    }

    @Override
    public void onWillCloseSplash() {
        if (mCallBack != null) {
            mCallBack.onCallBack(1, mAdData.mAppid);
            // Clearing the callback makes a second close, for example back pressed after start-up
            // ends, skip the host callback.
            mCallBack = null;
        }
        removeAllViews();
    }

    @Override
    public void setNameText(String appName) {
        ((TextView) findViewById(RInformation.getInt(mActivity, "id", "ad_dcloud_name"))).setText(appName);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        mImageView.setImageBitmap(bitmap);
    }

    /** Back during the splash ends it as start-up would. */
    @Override
    public void onBack() {
        onWillCloseSplash();
    }
}
