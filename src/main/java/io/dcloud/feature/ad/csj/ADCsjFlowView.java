/*
 * Shows one ad from the csj ad SDK inside an AdFlowView host and reports the ad's events back to
 * that host. The object handed to bind or renderBind is either a TTFeedAd or a TTNativeExpressAd.
 * A TTFeedAd is drawn by inflating one of four local layouts, chosen by its image mode. A
 * TTNativeExpressAd is rendered by the SDK, and its view is added only after rendering succeeds.
 * Both paths place the child with FrameLayout params built from the host's mInnerWidth,
 * mInnerHeight, mInnerTop and mInnerLeft, and write the computed height back into the host's
 * mInnerHeight. Show and click events go out through commitExpressData, and download progress
 * updates the button text and is passed to the host as a state number.
 */
package io.dcloud.feature.ad.csj;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.DownloadStatusController;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import io.dcloud.RInformation;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.adapter.util.Logger;
import io.dcloud.feature.ad.AdFlowView;
import io.dcloud.feature.ad.IADFlowView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Holds one ad at a time in mAdObject; calling renderBind again replaces it and rebuilds the child
 * view in the same host.
 */
public class ADCsjFlowView extends IADFlowView {
    private final String TAG = "ADCsjFlowView";
    /**
     * Host view that receives the ad's child view; its mInner* fields are read for layout and its
     * mInnerHeight is overwritten with the rendered height.
     */
    private AdFlowView parentView;
    private Context mContext;
    private IWebview mWebView;
    private String mAdpid;
    private String mDclouAdpid;
    /**
     * Root of the inflated feed layout; it stays null for express ads, and setStyle and
     * configurationChange use that to tell whether a feed layout exists.
     */
    private ViewGroup mAdRootView;
    private TextView mTvTitle;
    private TextView mTvDesc;
    /**
     * Call-to-action text; the download listener writes state text here and null-checks it,
     * because the express path never sets it.
     */
    private TextView mTvBtnText;
    private ImageView mImageView;
    /**
     * Holds either a TTFeedAd or a TTNativeExpressAd; renderBind does nothing for any other type.
     */
    public Object mAdObject;

    public ViewGroup getmAdRootView(){
        return mAdRootView;
    }

    @Override
    public Object getADData() {
        return mAdObject;
    }

    /**
     * Reads the webview and context from parent, so parent must not be null; adpid and dclouAdpid
     * go unchanged into every commitExpressData call.
     */
    public ADCsjFlowView(AdFlowView parent, String adpid, String dclouAdpid) {
        parentView = parent;
        this.mWebView = parentView.getIWebview();
        mContext = parent.getContext();
        this.mAdpid = adpid;
        this.mDclouAdpid = dclouAdpid;
    }

    /**
     * Only stores the ad and does no rendering or layout, unlike renderBind below.
     */
    public void bind(Object obj) {
        mAdObject = obj;
    }

    /**
     * Chooses the render path from the runtime type of obj; a feed ad is laid out locally, and an
     * express ad goes through SDK rendering.
     */
    public void renderBind(Object obj) {
        mAdObject = obj;
        Logger.d("adadad", "renderingBind inner 2 ");
        if (mAdObject instanceof TTFeedAd) {
            renderByType();
        } else if (mAdObject instanceof TTNativeExpressAd) {
            addExpressAdView();
        }
    }

    /**
     * Has two branches. When the host already has children, this is a re-layout: the express view
     * is removed and added again with fresh params, with no new listeners and no new render.
     * Otherwise listeners are set, rendering starts and dislike is bound, and the view is added
     * only in onRenderSuccess.
     */
    private void addExpressAdView() {
        TTNativeExpressAd expressAd = (TTNativeExpressAd) mAdObject;
        if (parentView.getChildCount() > 0) {
            parentView.removeView(expressAd.getExpressAdView());
            // With mInnerWidth 720, mInnerHeight 400 and isLayoutAdapt false, the child is 720 by
            // 400 at the host's inner offsets; with isLayoutAdapt true, the height is 0.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    parentView.mInnerWidth, parentView.isLayoutAdapt ? 0 : parentView.mInnerHeight);
            lp.topMargin = parentView.mInnerTop;
            lp.leftMargin = parentView.mInnerLeft;
            Logger.d("adadad", "renderingBind inner 4 ");
            parentView.addView(expressAd.getExpressAdView(), lp);
        } else {
            expressAd.setExpressInteractionListener(
                    new TTNativeExpressAd.ExpressAdInteractionListener() {
                                    @Override
                                    public void onAdClicked(View view, int type) {
                                        Logger.d(TAG, "广告被点击");
                                        // Express clicks report code 41 and shows report code 40,
                                        // the same codes the feed path uses in
                                        // registerViewForInteraction.
                                        commitExpressData(mContext, 41, mAdpid, mDclouAdpid);
                                    }

                                    @Override
                                    public void onAdShow(View view, int type) {
                                        Logger.d(TAG, "广告展示 " + view.getHeight());
                                        commitExpressData(mContext, 40, mAdpid, mDclouAdpid);
                                    }

                                    @Override
                                    public void onRenderFail(View view, String msg, int code) {
                                        Logger.d(TAG, "广告展示失败 " + msg + " code:" + code);
                                        // A render failure gives the host state -1 with zero width
                                        // and height, and nothing is added to the layout.
                                        parentView.callRenderingListener(-1, 0, 0);
                                    }

                                    @Override
                                    public void onRenderSuccess(View view, float width, float height) {
                                        Logger.d(TAG, "渲染成功1 " + height);
                                        //记录下view实际的高度
                                        HeightUtil.putViewHeightMap(view, height);
                                        Logger.d(TAG, "渲染成功2 " + view.getHeight());
                                        parentView.callRenderingListener(0, (int) width, (int) height);
                                        parentView.mInnerHeight = (int) HeightUtil.getTotalHeight(mContext, expressAd,0);
                                        // 渲染成功后添加到布局中
                                        Logger.d("adadad", "renderingBind inner 3 mInnerHeight=" + parentView.mInnerHeight + " isLayoutAdapt=" + parentView.isLayoutAdapt + " mInnerWidth=" + parentView.mInnerWidth);
                                        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                                                parentView.mInnerWidth, parentView.isLayoutAdapt ? 0 : parentView.mInnerHeight);
                                        lp.topMargin = parentView.mInnerTop;
                                        lp.leftMargin = parentView.mInnerLeft;
                                        Logger.d("adadad", "renderingBind inner 4 ");
                                        parentView.addView(expressAd.getExpressAdView(), lp);
                                        // 设置下载监听
                                        expressAd.setDownloadListener(ttAppDownloadListener);
                                    }
                                }
            );

            // Starts SDK rendering; the result comes back through onRenderSuccess or onRenderFail
            // above.
            expressAd.render();

            // 绑定dislike事件
            bindDislike(expressAd);
        }
    }

    private void renderByType() {
        // The mode numbers follow the case comments; any other mode adds no view and leaves
        // mInnerHeight unchanged.
        switch (((TTFeedAd) mAdObject).getImageMode()) {
            case 3: // 大图
                bindLargeImageAd((TTFeedAd) mAdObject);
                break;
            case 4: // 组图
                bindGroupImageAd((TTFeedAd) mAdObject);
                break;
            case 5: // 视频
                bindVideoImageAd((TTFeedAd) mAdObject);
                break;
            case 2: // 小图
                bindSmallImageAd((TTFeedAd) mAdObject);
                break;
            default:
                break;
        }
    }

    /**
     * Each feed binder follows the same order. preBindView drops the old root, a layout is
     * inflated and filled, heights are computed and written to the host, images load, views are
     * registered, and afterBindView attaches the root.
     */
    private void bindLargeImageAd(TTFeedAd ad) {
        preBindView();
        mAdRootView = (RelativeLayout) LayoutInflater.from(mContext).
                inflate(RInformation.getInt(mContext, "layout", "ad_base_large_pic"), null);

        mImageView = (ImageView) mAdRootView.findViewById(RInformation.getInt(mContext, "id", "iv_listitem_image"));
        mTvTitle = (TextView) mAdRootView.findViewById(RInformation.getInt(mContext, "id", "tv_listitem_ad_title"));
        mTvDesc = (TextView) mAdRootView.findViewById(RInformation.getInt(mContext, "id", "tv_listitem_ad_desc"));
        mTvBtnText = (TextView) mAdRootView.findViewById(RInformation.getInt(mContext, "id", "btn_listitem_creative"));

        ArrayList<View> clickCreativeViews = new ArrayList<>();
        clickCreativeViews.add(mTvBtnText);
        clickCreativeViews.add(mAdRootView);
        mTvTitle.setText(ad.getTitle());
        mTvDesc.setText(ad.getDescription());

        RelativeLayout.LayoutParams imgLP = (RelativeLayout.LayoutParams) mImageView.getLayoutParams();
        // The content height depends on the ad and the host's inner width; the top and bottom
        // heights are added to it to get the full ad height.
        float contentHeight = HeightUtil.getContentHeight(mWebView.getContext(), mAdObject,parentView.mInnerWidth);
        float topHeight = HeightUtil.getTopHeight(mContext, mAdObject);
        float bottomHeight = HeightUtil.getBottomHeight(mWebView.getContext());

        imgLP.height = (int) contentHeight;
        mImageView.setLayoutParams(imgLP);
        parentView.requestLayout();
        parentView.invalidate();
        // For example, a top of 60, content of 405.5 and bottom of 50 add up to 515.5, which the
        // int cast truncates to 515.
        parentView.mInnerHeight = (int) (topHeight + contentHeight + bottomHeight);
        // Only the first image is loaded. Nothing loads if the list is null or empty, or if that
        // image is null or invalid.
        if (ad.getImageList() != null && !ad.getImageList().isEmpty()) {
            TTImage image = ad.getImageList().get(0);
            if (image != null && image.isValid()) {
                Glide.with(mContext).load(image.getImageUrl()).into(mImageView);
            }
        }
        // The same list, holding the button and the root, is passed as both the click views and
        // the creative views.
        registerViewForInteraction(mAdRootView, clickCreativeViews, clickCreativeViews);
        afterBindView();
    }

    /**
     * Does the same steps as bindLargeImageAd but inflates the small-picture layout; the image
     * height is still set to the computed content height.
     */
    private void bindSmallImageAd(TTFeedAd ad) {
        preBindView();
        mAdRootView = (RelativeLayout) LayoutInflater.from(mContext).
                inflate(RInformation.getInt(mContext, "layout", "ad_base_small_pic"), null);

        mImageView = (ImageView) mAdRootView.findViewById(RInformation.getInt(mContext, "id", "iv_listitem_image"));
        mTvTitle = (TextView) mAdRootView.findViewById(RInformation.getInt(mContext, "id", "tv_listitem_ad_title"));
        mTvDesc = (TextView) mAdRootView.findViewById(RInformation.getInt(mContext, "id", "tv_listitem_ad_desc"));
        mTvBtnText = (TextView) mAdRootView.findViewById(RInformation.getInt(mContext, "id", "btn_listitem_creative"));

        ArrayList<View> clickCreativeViews = new ArrayList<>();
        clickCreativeViews.add(mTvBtnText);
        clickCreativeViews.add(mAdRootView);
        mTvTitle.setText(ad.getTitle());
        mTvDesc.setText(ad.getDescription());

        RelativeLayout.LayoutParams imgLP = (RelativeLayout.LayoutParams) mImageView.getLayoutParams();
        float contentHeight = HeightUtil.getContentHeight(mWebView.getContext(), mAdObject,parentView.mInnerWidth);
        float topHeight = HeightUtil.getTopHeight(mContext, mAdObject);
        float bottomHeight = HeightUtil.getBottomHeight(mWebView.getContext());

        imgLP.height = (int) contentHeight;
        mImageView.setLayoutParams(imgLP);
        parentView.requestLayout();
        parentView.invalidate();
        parentView.mInnerHeight = (int) (topHeight + contentHeight + bottomHeight);
        if (ad.getImageList() != null && !ad.getImageList().isEmpty()) {
            TTImage image = ad.getImageList().get(0);
            if (image != null && image.isValid()) {
                Glide.with(mContext).load(image.getImageUrl()).into(mImageView);
            }
        }
        registerViewForInteraction(mAdRootView, clickCreativeViews, clickCreativeViews);
        afterBindView();
    }

    /**
     * Fills three image views. The content height only goes into the host's mInnerHeight sum; no
     * image view height is set here.
     */
    private void bindGroupImageAd(TTFeedAd ad) {
        preBindView();
        mAdRootView = (RelativeLayout) LayoutInflater.from(mContext).
                inflate(RInformation.getInt(mContext, "layout", "ad_base_group_pic"), null);

        ImageView image1 = (ImageView) mAdRootView.findViewById(RInformation.getInt(mContext, "id", "iv_listitem_image1"));
        ImageView image2 = (ImageView) mAdRootView.findViewById(RInformation.getInt(mContext, "id", "iv_listitem_image2"));
        ImageView image3 = (ImageView) mAdRootView.findViewById(RInformation.getInt(mContext, "id", "iv_listitem_image3"));

        mTvTitle = (TextView) mAdRootView.findViewById(RInformation.getInt(mContext, "id", "tv_listitem_ad_title"));
        mTvDesc = (TextView) mAdRootView.findViewById(RInformation.getInt(mContext, "id", "tv_listitem_ad_desc"));
        mTvBtnText = (TextView) mAdRootView.findViewById(RInformation.getInt(mContext, "id", "btn_listitem_creative"));

        ArrayList<View> clickCreativeViews = new ArrayList<>();
        clickCreativeViews.add(mTvBtnText);
        clickCreativeViews.add(mAdRootView);
        mTvTitle.setText(ad.getTitle());
        mTvDesc.setText(ad.getDescription());
        float contentHeight = HeightUtil.getContentHeight(mWebView.getContext(), mAdObject,parentView.mInnerWidth);
        float topHeight = HeightUtil.getTopHeight(mContext, mAdObject);
        float bottomHeight = HeightUtil.getBottomHeight(mWebView.getContext());
        parentView.requestLayout();
        parentView.invalidate();
        parentView.mInnerHeight = (int) (topHeight + contentHeight + bottomHeight);
        if (ad.getImageList() != null && !ad.getImageList().isEmpty()) {
            TTImage image = ad.getImageList().get(0);
            if (image != null && image.isValid()) {
                Glide.with(mContext).load(image.getImageUrl()).into(image1);
            }

            // Each later slot loads only if the list is long enough. With two images, image1 and
            // image2 load and image3 is left untouched.
            image = ad.getImageList().size() > 1 ? ad.getImageList().get(1) : null;
            if (image != null && image.isValid()) {
                Glide.with(mContext).load(image.getImageUrl()).into(image2);
            }

            image = ad.getImageList().size() > 2 ? ad.getImageList().get(2) : null;
            if (image != null && image.isValid()) {
                Glide.with(mContext).load(image.getImageUrl()).into(image3);
            }
        }
        registerViewForInteraction(mAdRootView, clickCreativeViews, clickCreativeViews);
        afterBindView();
    }

    /**
     * Places the SDK's own ad view inside the video container, which is sized to the content
     * height instead of loading an image.
     */
    private void bindVideoImageAd(TTFeedAd ad) {
        preBindView();
        mAdRootView = (RelativeLayout) LayoutInflater.from(mContext).
                inflate(RInformation.getInt(mContext, "layout", "ad_base_large_video"), null);

        ViewGroup videoImageContainer = (ViewGroup) mAdRootView.findViewById(RInformation.getInt(mContext, "id", "iv_listitem_video"));
        mTvTitle = (TextView) mAdRootView.findViewById(RInformation.getInt(mContext, "id", "tv_listitem_ad_title"));
        mTvDesc = (TextView) mAdRootView.findViewById(RInformation.getInt(mContext, "id", "tv_listitem_ad_desc"));
        mTvBtnText = (TextView) mAdRootView.findViewById(RInformation.getInt(mContext, "id", "btn_listitem_creative"));

        ArrayList<View> clickCreativeViews = new ArrayList<>();
        clickCreativeViews.add(mTvBtnText);
        clickCreativeViews.add(mAdRootView);
        mTvTitle.setText(ad.getTitle());
        mTvDesc.setText(ad.getDescription());

        RelativeLayout.LayoutParams imgLP = (RelativeLayout.LayoutParams) videoImageContainer.getLayoutParams();
        float contentHeight = HeightUtil.getContentHeight(mWebView.getContext(), mAdObject,parentView.mInnerWidth);
        float topHeight = HeightUtil.getTopHeight(mContext, mAdObject);
        float bottomHeight = HeightUtil.getBottomHeight(mWebView.getContext());

        imgLP.height = (int) contentHeight;
        videoImageContainer.setLayoutParams(imgLP);
        parentView.requestLayout();
        parentView.invalidate();
        parentView.mInnerHeight = (int) (topHeight + contentHeight + bottomHeight);
        View videoView = ad.getAdView();
        if (videoView != null) {
            // The SDK view is attached only if it has no parent, because ViewGroup.addView throws
            // for a view that is already attached elsewhere. The container is emptied first so
            // only one video view stays.
            if (videoView.getParent() == null) {
                videoImageContainer.removeAllViews();
                videoImageContainer.addView(videoView);
            }
        }
        registerViewForInteraction(mAdRootView, clickCreativeViews, clickCreativeViews);
        afterBindView();
    }

    /**
     * Sends an ad event through commitAdData with the fixed channel "csj" and code "73"; within
     * this class it is used for both express and feed show and click events.
     */
    public static void commitExpressData(Context context, Integer type, String adpid, String dcloudAdpid) {
        commitAdData(context, type, "csj", "73", adpid, dcloudAdpid);
    }

    /**
     * Works like commitExpressData but sends the fixed code "84"; nothing in this class calls it.
     */
    public static void commitRewardData(Context context, Integer type, String adpid, String dcloudAdpid) {
        commitAdData(context, type, "csj", "84", adpid, dcloudAdpid);
    }


    /**
     * Removes the previous feed root from the host so that a re-render does not stack a second
     * root, then attaches the shared download listener before the new layout is built.
     */
    private void preBindView() {
        if (mAdRootView != null) {
            parentView.removeView(mAdRootView);
        }
        // 设置下载监听
        ((TTFeedAd) mAdObject).setDownloadListener(ttAppDownloadListener);
    }

    /**
     * Attaches the newly filled root using the host's current inner size and offsets, with height
     * 0 when isLayoutAdapt is set, then sets the button text.
     */
    private void afterBindView() {
        Logger.d("adadad", "renderingBind inner 3 mInnerHeight=" + parentView.mInnerHeight + " isLayoutAdapt=" + parentView.isLayoutAdapt + " mInnerWidth=" + parentView.mInnerWidth);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                parentView.mInnerWidth, parentView.isLayoutAdapt ? 0 : parentView.mInnerHeight);
        lp.topMargin = parentView.mInnerTop;
        lp.leftMargin = parentView.mInnerLeft;
        Logger.d("adadad", "renderingBind inner 4 ");
        parentView.addView(mAdRootView, lp);
        // For interaction type 4 the button text is left for the download listener; every other
        // type shows the SDK's button text.
        int interactionType = ((TTFeedAd) mAdObject).getInteractionType();
        switch (interactionType) {
            case 4: // 下载类型，按钮文字由下载监听更新
            break;
            default: {
                mTvBtnText.setText(((TTFeedAd) mAdObject).getButtonText());
            }
            break;
        }
    }

    /**
     * Registers the root and its click views with the SDK. Show and creative-click events are then
     * reported through commitExpressData.
     */
    private void registerViewForInteraction(View convertView, List clickViewList, List creativeViewList) {

        // 注册广告点击事件
        ((TTFeedAd) mAdObject).registerViewForInteraction((ViewGroup) convertView, clickViewList, creativeViewList,
                new TTNativeAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, TTNativeAd ad) {

                    }

                    // Reports code 41 only for a non-null ad; onAdClicked above is empty, so this
                    // callback is the only one on the feed path that reports clicks.
                    @Override
                    public void onAdCreativeClick(View view, TTNativeAd ad) {
                        if (ad != null) {
                            commitExpressData(mContext, 41, mAdpid, mDclouAdpid);
                        }
                    }

                    @Override
                    public void onAdShow(TTNativeAd ad) {
                        if (ad != null) {
                            commitExpressData(mContext, 40, mAdpid, mDclouAdpid);
                        }
                    }
                });
    }

    /**
     * Casts mContext to Activity, so the host's context must be an Activity, or a
     * ClassCastException is thrown.
     */
    private void bindDislike(TTNativeExpressAd ad) {
        ad.setDislikeCallback((Activity) mContext, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {
                // 用户选择不喜欢原因后，移除广告展示
                Logger.d(TAG, "点击 " + value);
                // Removes every child of the host, not just this ad's view, and then passes the
                // chosen reason text to the host's dislike listener.
                parentView.removeAllViews();
                parentView.callDislikeListener(value);
            }

            @Override
            public void onCancel() {
                Logger.d(TAG, "点击取消 ");
            }
        });
    }

    /**
     * Shared by the feed and express paths. Each callback sets a button label and forwards a state
     * to the host: idle 0, active 1, paused 2, failed 4, finished 3, installed 6.
     */
    private TTAppDownloadListener ttAppDownloadListener = new TTAppDownloadListener() {
        @Override
        public void onIdle() {
            if (mTvBtnText != null)
                mTvBtnText.setText("开始下载");
            callDownloadListener(0);
        }

        @Override
        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            if (mTvBtnText != null)
                mTvBtnText.setText("下载中");
            callDownloadListener(1);
        }

        @Override
        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            if (mTvBtnText != null)
                mTvBtnText.setText("下载暂停");
            callDownloadListener(2);
        }

        @Override
        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            if (mTvBtnText != null)
                mTvBtnText.setText("重新下载");
            callDownloadListener(4);
        }

        @Override
        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            if (mTvBtnText != null)
                mTvBtnText.setText("点击安装");
            callDownloadListener(3);
        }

        @Override
        public void onInstalled(String fileName, String appName) {
            if (mTvBtnText != null)
                mTvBtnText.setText("点击打开");
            callDownloadListener(6);
        }
    };

    /**
     * Drops the state silently when there is no host.
     */
    private void callDownloadListener(int state) {
        if (parentView != null) {
            parentView.callDownloadListener(state);
        }
    }

    /**
     * 重新绘制广告
     */
    public void setStyle(JSONObject options, boolean isInvalida) {
        // A feed ad is rebuilt only if a root was already inflated; any object that is not a feed
        // ad goes to the express path, which casts it to TTNativeExpressAd.
        if (mAdObject instanceof TTFeedAd) {
            if (mAdRootView == null) {
                return;
            }
            renderByType();
        } else {
            addExpressAdView();
        }
    }

    /**
     * 设备发生变化（横竖屏切换）
     */
    public void configurationChange() {
        // Returns early when no feed root exists, which includes every express ad. Otherwise the
        // root gets new params from the host's current inner size and offsets.
        if (mAdRootView == null) {
            return;
        }
        if (mAdObject instanceof TTFeedAd) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    parentView.mInnerWidth, parentView.isLayoutAdapt ? 0 : parentView.mInnerHeight);
            lp.topMargin = parentView.mInnerTop;
            lp.leftMargin = parentView.mInnerLeft;
            mAdRootView.setLayoutParams(lp);
            mAdRootView.requestLayout();
        }
    }

    /**
     * Only destroys an express ad; a feed ad is left alone, and mAdObject keeps its reference in
     * both cases.
     */
    public void clearNativeViewData() {
        if (mAdObject != null) {
            if (mAdObject instanceof TTNativeExpressAd) {
                ((TTNativeExpressAd) mAdObject).destroy();
            }
        }
    }

    /**
     * Only acts on a feed ad, passing the request to the SDK's download status controller for that
     * ad.
     */
    public void changeDownloadStatus() {
        if (mAdObject instanceof TTFeedAd) {
            DownloadStatusController downloadStatusController =
                    ((TTFeedAd) mAdObject).getDownloadStatusController();
            downloadStatusController.changeDownloadStatus();
        }
    }
}
