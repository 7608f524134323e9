/*
 * Binds one ad object from the openadsdk library into an AdView inside a Weex component, and
 * reports download progress to a JavaScript callback. renderingBind is the entry point: for a
 * TTFeedAd it inflates a layout that depends on the image mode, fills in text and images, and
 * registers click views; for a TTNativeExpressAd it starts template rendering and adds the SDK's
 * view once rendering succeeds. A single TTAppDownloadListener is shared by both paths; it updates
 * the button text and forwards a status code to the listener set by setDownloadListener. Show and
 * click events go to a commitExpressData method that is named by string, and heights come from
 * HeightCsjUtil.
 */
package io.dcloud.feature.weex_ad;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.ui.component.WXComponent;

import io.dcloud.RInformation;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.adapter.util.Logger;
import io.dcloud.common.adapter.util.PlatformUtil;
import io.dcloud.common.util.JSUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AdTypeCsj implements IAdType {
    /**
     * The ad currently bound. renderingBind compares by identity against this field, so passing
     * the same object again does nothing.
     */
    public Object mAdObject;
    private AdView mAdView;
    private Context mContext;
    private WXComponent mWXComponent;
    private ImageView mImageView;
    private TextView mTvTitle, mTvDesc, mTvBtnText;
    private int mAdWidth;

    private String mAdpid, mDclouAdpid;
    private JsDownloadListener mJsDownloadListener;

    /**
     * Root of the inflated feed-ad layout. One of the bind*Ad methods sets it, and renderByType
     * then adds it to mAdView.
     */
    private RelativeLayout mAdRootView;
    private final String TAG = "AdTypeCsj";

    /**
     * Shared by feed and template ads. Each event writes a label to the button if a feed layout
     * has been bound, then sends a numeric status: 0 idle, 1 downloading, 2 paused, 4 failed, 3
     * finished, 6 installed.
     */
    private TTAppDownloadListener ttAppDownloadListener = new TTAppDownloadListener() {
        @Override
        public void onIdle() {
            if (mTvBtnText != null) {
                mTvBtnText.setText("开始下载");
            }
            callDownloadListener(0);
        }

        @Override
        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            if (mTvBtnText != null) {
                mTvBtnText.setText("下载中");
            }
            callDownloadListener(1);
        }

        @Override
        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            if (mTvBtnText != null) {
                mTvBtnText.setText("下载暂停");
            }
            callDownloadListener(2);
        }

        @Override
        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            if (mTvBtnText != null) {
                mTvBtnText.setText("重新下载");
            }
            callDownloadListener(4);
        }

        @Override
        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            if (mTvBtnText != null) {
                mTvBtnText.setText("点击安装");
            }
            callDownloadListener(3);
        }

        @Override
        public void onInstalled(String fileName, String appName) {
            if (mTvBtnText != null) {
                mTvBtnText.setText("点击打开");
            }
            callDownloadListener(6);
        }
    };

    /**
     * Does nothing until setDownloadListener has run, so download events that arrive earlier are
     * dropped.
     */
    private void callDownloadListener(int status) {
        if (mJsDownloadListener != null) {
            mJsDownloadListener.onDownloadListener(status);
        }
    }

    /**
     * Replaces any earlier JS listener. pJsArgs is captured and its index 2 is read only when an
     * event fires, so an array shorter than three elements fails at that point rather than here.
     */
    public void setDownloadListener(final IWebview pWebViewImpl, String[] pJsArgs) {
        mJsDownloadListener = new JsDownloadListener() {
            @Override
            public void onDownloadListener(int type) {
                String callbackId = pJsArgs[2];
                // The payload is a JSON object with one field, for example {"status":2} when a
                // download is paused.
                JSONObject json = new JSONObject();
                int callbackStatus = JSUtil.OK;
                try {
                    json.put("status", type);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                JSUtil.execCallback(pWebViewImpl, callbackId, json.toString(), callbackStatus, true, true);
            }
        };
    }

    /**
     * Rebinds only when a different object arrives. In that case it stores the context, width,
     * component and both ad ids, clears the AdView, and dispatches on the ad's runtime type. An
     * object of any other type leaves the view empty. The map values are cast to String, so a
     * non-string value under either key throws.
     */
    public IAdType renderingBind(Context context, AdView adView, Object object, Map pAdpidParams, int pWidth, WXComponent pWXComponent) {
        if (mAdObject != object) {
            mAdView = adView;
            mContext = context;
            mAdObject = object;
            mAdWidth = pWidth;
            mWXComponent = pWXComponent;

            mAdpid = (String) pAdpidParams.get("adid_ad");
            mDclouAdpid = (String) pAdpidParams.get("adid_dcloud");

            // Clearing first keeps the previous ad's views from staying next to the new one.
            adView.removeAllViews();
            if (mAdObject instanceof TTFeedAd) {
                renderByType();
            } else if (mAdObject instanceof TTNativeExpressAd) {
                addExpressAdView();
            }
        }
        return this;
    }

    // 模板渲染广告
    private void addExpressAdView() {
        // The listener must be registered before render() so that the render callbacks are
        // received.
        final TTNativeExpressAd ttNativeExpressAd = ((TTNativeExpressAd) mAdObject);
        ttNativeExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                Logger.d(TAG, "广告被点击");
                PlatformUtil.invokeMethod("io.dcloud.feature.ad.csj.ADCsjFlowView", "commitExpressData", null,
                    new Class[]{Context.class, Integer.class, String.class, String.class}, new Object[]{mContext, 41, mAdpid, mDclouAdpid});

            }

            @Override
            public void onAdShow(View view, int type) {
                Logger.d(TAG, "广告展示 " + view.getHeight());
                PlatformUtil.invokeMethod("io.dcloud.feature.ad.csj.ADCsjFlowView", "commitExpressData", null,
                    new Class[]{Context.class, Integer.class, String.class, String.class}, new Object[]{mContext, 40, mAdpid, mDclouAdpid});
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Logger.d(TAG, "广告展示失败 " + msg + " code:" + code);
            }

            // The express view is added only here, so a failed render leaves the AdView empty. The
            // download listener is attached at this point as well.
            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Logger.d(TAG, "渲染成功1 "+height);
                Logger.d(TAG, "渲染成功2 "+view.getHeight());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                mAdView.addView(ttNativeExpressAd.getExpressAdView(),lp);

                ttNativeExpressAd.setDownloadListener(ttAppDownloadListener);
                // The SDK reports the height in dp, and Weex is given the value multiplied by
                // display density. For example, 150 dp at density 3.0 becomes 450.
                WXBridgeManager.getInstance().setStyleHeight(mWXComponent.getInstanceId(), mWXComponent.getRef(), height * mContext.getResources().getDisplayMetrics().density);
            }
        });
        ttNativeExpressAd.render();
        // bindDislike casts mContext to Activity, so template ads need an Activity context.
        bindDislike(ttNativeExpressAd);
    }


    /**
     * The download listener is set before the layout is built. An image mode outside 2 to 5
     * returns early, which skips the button text and leaves the AdView with no child.
     */
    private void renderByType() {
        final TTFeedAd ttFeedAd = (TTFeedAd) mAdObject;
        ttFeedAd.setDownloadListener(ttAppDownloadListener);
        // 按图片模式选择布局：2 小图，3 大图，4 组图，5 视频
        switch (ttFeedAd.getImageMode()) {
            case 2:
                bindSmallImageAd();
                break;
            case 3:
                bindLargeImageAd();
                break;
            case 4:
                bindGroupImageAd();
                break;
            case 5:
                bindVideoImageAd();
                break;
            default:
                return;
        }

        // 交互类型 4 为下载类，按钮文字由下载监听更新
        switch (ttFeedAd.getInteractionType()) {
            case 4:
                break;
            default:
                // Download-type ads (case 4) keep the label written by ttAppDownloadListener,
                // while other types show the SDK's own button text.
                mTvBtnText.setText(ttFeedAd.getButtonText());
                break;
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Logger.d("adadad", "renderingBind inner 4 ");
        // The layout was inflated with a null parent, so these params supply its width and height
        // inside the AdView.
        mAdView.addView(mAdRootView,lp);
    }

    /**
     * Inflates the large-picture layout and fills it from the first image. All bind methods look
     * up the title, description and button by the same ids, so every layout must define them.
     */
    private void bindLargeImageAd() {
        final TTFeedAd ttFeedAd = (TTFeedAd) mAdObject;
        mAdRootView = (RelativeLayout) LayoutInflater.from(mContext).inflate(RInformation.getInt(mContext, "layout", "ad_base_large_pic"), null);

        mImageView = (ImageView) mAdRootView.findViewById(RInformation.getInt(mContext, "id", "iv_listitem_image"));
        mTvTitle = (TextView) mAdRootView.findViewById(RInformation.getInt(mContext, "id", "tv_listitem_ad_title"));
        mTvDesc = (TextView) mAdRootView.findViewById(RInformation.getInt(mContext, "id", "tv_listitem_ad_desc"));
        mTvBtnText = (TextView) mAdRootView.findViewById(RInformation.getInt(mContext, "id", "btn_listitem_creative"));
        // The button and the whole root are passed as both the click list and the creative list to
        // registerViewForInteraction.
        List<View> clickCreativeViews = new ArrayList<>();
        clickCreativeViews.add(mTvBtnText);
        clickCreativeViews.add(mAdRootView);

        mTvTitle.setText(ttFeedAd.getTitle());
        mTvDesc.setText(ttFeedAd.getDescription());

        RelativeLayout.LayoutParams imgLP = (RelativeLayout.LayoutParams) mImageView.getLayoutParams();
        float feedHeightDP = getContentHeight(mContext, mAdObject, mAdWidth);
        getTopHeight(mContext, mAdObject);
        getBottomHeight(mContext);

        // The float height is truncated when cast to int, so 187.6 becomes 187 px.
        imgLP.height = (int) feedHeightDP;
        mImageView.setLayoutParams(imgLP);

        // Only the first image is loaded, and only if the list is non-empty and the image reports
        // itself valid. Otherwise the ImageView keeps whatever the layout gives it.
        if (ttFeedAd.getImageList() != null && !ttFeedAd.getImageList().isEmpty()) {
            TTImage image = ttFeedAd.getImageList().get(0);
            if (image != null && image.isValid()) {
                Glide.with(mContext).load(image.getImageUrl()).into(mImageView);
            }
        }

        registerViewForInteraction(mAdRootView, clickCreativeViews, clickCreativeViews);
    }

    /**
     * Same steps as bindLargeImageAd, but it inflates the small-picture layout.
     */
    private void bindSmallImageAd() {
        final TTFeedAd ttFeedAd = (TTFeedAd) mAdObject;
        mAdRootView = (RelativeLayout) LayoutInflater.from(mContext).inflate(RInformation.getInt(mContext, "layout", "ad_base_small_pic"), null);

        mImageView = (ImageView) mAdRootView.findViewById(RInformation.getInt(mContext, "id", "iv_listitem_image"));
        mTvTitle = (TextView) mAdRootView.findViewById(RInformation.getInt(mContext, "id", "tv_listitem_ad_title"));
        mTvDesc = (TextView) mAdRootView.findViewById(RInformation.getInt(mContext, "id", "tv_listitem_ad_desc"));
        mTvBtnText = (TextView) mAdRootView.findViewById(RInformation.getInt(mContext, "id", "btn_listitem_creative"));
        List<View> clickCreativeViews = new ArrayList<>();
        clickCreativeViews.add(mTvBtnText);
        clickCreativeViews.add(mAdRootView);

        mTvTitle.setText(ttFeedAd.getTitle());
        mTvDesc.setText(ttFeedAd.getDescription());

        RelativeLayout.LayoutParams imgLP = (RelativeLayout.LayoutParams) mImageView.getLayoutParams();
        float feedHeightDP = getContentHeight(mContext, mAdObject, mAdWidth);
        getTopHeight(mContext, mAdObject);
        getBottomHeight(mContext);

        imgLP.height = (int) feedHeightDP;
        mImageView.setLayoutParams(imgLP);

        if (ttFeedAd.getImageList() != null && !ttFeedAd.getImageList().isEmpty()) {
            TTImage image = ttFeedAd.getImageList().get(0);
            if (image != null && image.isValid()) {
                Glide.with(mContext).load(image.getImageUrl()).into(mImageView);
            }
        }
        registerViewForInteraction(mAdRootView, clickCreativeViews, clickCreativeViews);
    }

    /**
     * The group layout has three image views. Each one is filled from the matching list position
     * when that position exists and is valid, so a list of two images leaves the third view
     * unloaded.
     */
    private void bindGroupImageAd() {
        final TTFeedAd ttFeedAd = (TTFeedAd) mAdObject;
        mAdRootView = (RelativeLayout) LayoutInflater.from(mContext).inflate(RInformation.getInt(mContext, "layout", "ad_base_group_pic"), null);

        ImageView imageView1 = (ImageView) mAdRootView.findViewById(RInformation.getInt(mContext, "id", "iv_listitem_image1"));
        ImageView imageView2 = (ImageView) mAdRootView.findViewById(RInformation.getInt(mContext, "id", "iv_listitem_image2"));
        ImageView imageView3 = (ImageView) mAdRootView.findViewById(RInformation.getInt(mContext, "id", "iv_listitem_image3"));
        mTvTitle = (TextView) mAdRootView.findViewById(RInformation.getInt(mContext, "id", "tv_listitem_ad_title"));
        mTvDesc = (TextView) mAdRootView.findViewById(RInformation.getInt(mContext, "id", "tv_listitem_ad_desc"));
        mTvBtnText = (TextView) mAdRootView.findViewById(RInformation.getInt(mContext, "id", "btn_listitem_creative"));
        List<View> clickCreativeViews = new ArrayList<>();
        clickCreativeViews.add(mTvBtnText);
        clickCreativeViews.add(mAdRootView);

        mTvTitle.setText(ttFeedAd.getTitle());
        mTvDesc.setText(ttFeedAd.getDescription());

        // The computed content height is applied only to the third image view's params.
        RelativeLayout.LayoutParams imgLP = (RelativeLayout.LayoutParams) imageView3.getLayoutParams();

        float feedHeightDP = getContentHeight(mContext, mAdObject, mAdWidth);
        getTopHeight(mContext, mAdObject);
        getBottomHeight(mContext);

        imgLP.height = (int) feedHeightDP;
        imageView3.setLayoutParams(imgLP);

        if (ttFeedAd.getImageList() != null && !ttFeedAd.getImageList().isEmpty()) {
            TTImage image = ttFeedAd.getImageList().get(0);
            if (image != null && image.isValid()) {
                Glide.with(mContext).load(image.getImageUrl()).into(imageView1);
            }
            // The size checks guard get(1) and get(2) against lists with fewer items.
            image = ttFeedAd.getImageList().size() > 1 ? ttFeedAd.getImageList().get(1) : null;
            if (image != null && image.isValid()) {
                Glide.with(mContext).load(image.getImageUrl()).into(imageView2);
            }
            image = ttFeedAd.getImageList().size() > 2 ? ttFeedAd.getImageList().get(2) : null;
            if (image != null && image.isValid()) {
                Glide.with(mContext).load(image.getImageUrl()).into(imageView3);
            }

        }
        registerViewForInteraction(mAdRootView, clickCreativeViews, clickCreativeViews);
    }

    /**
     * The video layout holds a ViewGroup container instead of an ImageView, and the SDK's own
     * video view is placed into it.
     */
    private void bindVideoImageAd() {
        final TTFeedAd ttFeedAd = (TTFeedAd) mAdObject;
        mAdRootView = (RelativeLayout) LayoutInflater.from(mContext).inflate(RInformation.getInt(mContext, "layout", "ad_base_large_video"), null);

        ViewGroup imageView = (ViewGroup) mAdRootView.findViewById(RInformation.getInt(mContext, "id", "iv_listitem_video"));
        mTvTitle = (TextView) mAdRootView.findViewById(RInformation.getInt(mContext, "id", "tv_listitem_ad_title"));
        mTvDesc = (TextView) mAdRootView.findViewById(RInformation.getInt(mContext, "id", "tv_listitem_ad_desc"));
        mTvBtnText = (TextView) mAdRootView.findViewById(RInformation.getInt(mContext, "id", "btn_listitem_creative"));
        List<View> clickCreativeViews = new ArrayList<>();
        clickCreativeViews.add(mTvBtnText);
        clickCreativeViews.add(mAdRootView);

        mTvTitle.setText(ttFeedAd.getTitle());
        mTvDesc.setText(ttFeedAd.getDescription());

        RelativeLayout.LayoutParams imgLP = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        float feedHeightDP = getContentHeight(mContext, mAdObject, mAdWidth);
        getTopHeight(mContext, mAdObject);
        getBottomHeight(mContext);

        imgLP.height = (int) feedHeightDP;
        imageView.setLayoutParams(imgLP);

        View adView = ttFeedAd.getAdView();
        if (adView != null) {
            // The SDK view is attached only when it has no parent, because adding a view that
            // already has a parent throws. If it is still attached elsewhere, the container is
            // left as it is.
            if (adView.getParent() == null) {
                imageView.removeAllViews();
                imageView.addView(adView);
            }
        }
        registerViewForInteraction(mAdRootView, clickCreativeViews, clickCreativeViews);
    }

    private void bindDislike(TTNativeExpressAd ad) {
        // When the user chooses a dislike reason, all views are cleared and the Weex height is set
        // to 0 so the slot collapses. The reason text is then passed to the AdView's dislike
        // listener, if one is set.
        ad.setDislikeCallback((Activity) mContext, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {
                Logger.d(TAG, "点击 " + value);
                mAdView.removeAllViews();
                WXBridgeManager.getInstance().setStyleHeight(mWXComponent.getInstanceId(), mWXComponent.getRef(), 0f);
                if (mAdView.mOnDislikeListener != null) {
                    mAdView.mOnDislikeListener.onDislike(value);
                }

            }

            @Override
            public void onCancel() {
                Logger.d(TAG, "点击取消 ");
            }
        });
    }

    /**
     * convertView is cast to ViewGroup, so callers must pass a layout root. Click and show events
     * report the same four arguments as the template path, with 41 for a click and 40 for a show,
     * and both are skipped when the SDK passes a null ad.
     */
    private void registerViewForInteraction(View convertView, List clickViewList, List creativeViewList) {
        final TTFeedAd ttFeedAd = (TTFeedAd) mAdObject;

        ttFeedAd.registerViewForInteraction((ViewGroup) convertView, clickViewList, creativeViewList, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ttNativeAd) {
                if (ttNativeAd != null) {
                    PlatformUtil.invokeMethod("io.dcloud.feature.ad.csj.ADCsjFlowView", "commitExpressData", null,
                        new Class[]{Context.class, Integer.class, String.class, String.class}, new Object[]{mContext, 41, mAdpid, mDclouAdpid});
                }
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ttNativeAd) {

            }

            @Override
            public void onAdShow(TTNativeAd ttNativeAd) {
                if (ttNativeAd != null) {
                    PlatformUtil.invokeMethod("io.dcloud.feature.ad.csj.ADCsjFlowView", "commitExpressData", null,
                        new Class[]{Context.class, Integer.class, String.class, String.class}, new Object[]{mContext, 40, mAdpid, mDclouAdpid});
                }
            }
        });

    }

    /**
     * This method and the three below it delegate to HeightCsjUtil, passing their arguments
     * through unchanged.
     */
    @Override
    public float getTopHeight(Context context, Object object) {
        return HeightCsjUtil.getTopHeight(context, object);
    }

    @Override
    public float getContentHeight(Context context, Object object, int pWidth) {
        return HeightCsjUtil.getContentHeight(context, object, pWidth);
    }

    @Override
    public float getBottomHeight(Context context) {
        return HeightCsjUtil.getBottomHeight(context);
    }

    /**
     * 广告容器的总高度
     *
     * @param pWidth 期望渲染的宽度
     */
    @Override
    public float getTotalHeight(Context context, Object object, int pWidth) {
        return HeightCsjUtil.getTotalHeight(context, object, pWidth);
    }

    /**
     * Receives the numeric download status codes sent by ttAppDownloadListener.
     */
    private interface JsDownloadListener {
        void onDownloadListener(int status);
    }
}
