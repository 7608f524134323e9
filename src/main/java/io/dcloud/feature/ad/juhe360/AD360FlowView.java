/*
 * Places one ad from the Torch SDK inside an AdFlowView and keeps it in step with the ad's events.
 * renderBind chooses the path from the ad's runtime type. A TorchSemiNativeAd gets an inflated
 * layout (large image for show mode 10, video for 13), with its text filled in, its media sized
 * and its listeners attached. A TorchExpressAd is rendered by the SDK, and its view is added once
 * rendering succeeds. The ad object, the inflated root and the button view are shared with the
 * listeners. Placement comes from the parent's mInnerWidth, mInnerTop, mInnerLeft and
 * mInnerHeight, and the semi-native binders overwrite mInnerHeight with the height they compute.
 */
package io.dcloud.feature.ad.juhe360;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ak.torch.base.listener.TorchExpressInteractionListener;
import com.ak.torch.comm.semi.ApiSemiNativeActAdapter;
import com.ak.torch.common.presenter.TorchDownloadListener;
import com.ak.torch.common.presenter.TorchEventListener;
import com.ak.torch.common.presenter.TorchVideoListener;
import com.ak.torch.core.ad.TorchExpressAd;
import com.ak.torch.core.ad.TorchSemiNativeAd;
import com.ak.torch.core.loader.TorchVideoOption;
import com.ak.torch.core.view.TorchNativeMediaView;
import com.ak.torch.core.view.TorchNativeRootView;
import com.bumptech.glide.Glide;

import io.dcloud.RInformation;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.adapter.util.Logger;
import io.dcloud.feature.ad.AdFlowView;
import io.dcloud.feature.ad.IADFlowView;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Holds at most one ad at a time in mAdObject, and each bind or renderBind replaces it. parentView
 * serves as both the container that receives the views and the source of their geometry.
 */
public class AD360FlowView extends IADFlowView {

    private final String TAG = "AD360FlowView";

    private Context mContext;
    private IWebview mWebView;
    private AdFlowView parentView;
    /**
     * FlowView rootView
     */
    private FrameLayout mAdRootView;
    /**
     * ContentWrapper
     */
    private ViewGroup mContentRootView;

    private ImageView mImageView;
    private TextView mTvTitle;
    private TextView mTvDesc;
    private TextView mTvBtnText;

    /**
     * Assigned only on the video path, so it stays null after a large-image bind.
     */
    private TorchNativeMediaView mTorchNativeMediaView;
    /**
     * Expected to be a TorchSemiNativeAd or a TorchExpressAd; for any other object renderBind,
     * setStyle and the download helpers do nothing.
     */
    public Object mAdObject;

    /**
     * This pair of ids is passed unchanged to every commitExpressData call made from the
     * listeners.
     */
    private String mAdpid;
    private String mDclouAdpid;

    public FrameLayout getmAdRootView() {
        return mAdRootView;
    }

    /**
     * parentView is dereferenced at once to read its webview and context, so it must not be null
     * here.
     */
    public AD360FlowView(AdFlowView parentView, String adpid, String dcloudAdpid) {
        this.parentView = parentView;
        mWebView = this.parentView.getIWebview();
        mContext = parentView.getContext();
        mAdpid = adpid;
        mDclouAdpid = dcloudAdpid;
    }

    /**
     * Only stores the ad, with no view work; a later setStyle or renderBind does the rendering.
     */
    public void bind(Object adObject) {
        this.mAdObject = adObject;
    }

    public void renderBind(Object adObject) {
        this.mAdObject = adObject;
        if (adObject instanceof TorchSemiNativeAd) {
            bindRenderStyle();
        } else if (adObject instanceof TorchExpressAd) {
            addExpressAdView();
        }
    }

    /**
     * Has two branches. If the parent already has children, they are cleared and the ad view the
     * SDK built earlier is added back, with its current measured height, without rendering again.
     * Otherwise a listener is installed and render() is called, and the view is added only in
     * onAdRenderSuccess. The width comes from mInnerWidth and the initial height -2 is
     * WRAP_CONTENT.
     */
    private void addExpressAdView() {
        final TorchExpressAd torchExpressAd = (TorchExpressAd) mAdObject;
        if (parentView.getChildCount() > 0) {
            parentView.removeAllViews();
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    parentView.mInnerWidth, -2);
            lp.topMargin = parentView.mInnerTop;
            lp.leftMargin = parentView.mInnerLeft;
            lp.height = torchExpressAd.getAdView().getHeight();
            parentView.addView(torchExpressAd.getAdView(), lp);
        } else {
            torchExpressAd.setAdInteractionListener(new TorchExpressInteractionListener<TorchExpressAd>() {
                @Override
                public void onAdRenderSuccess(final TorchExpressAd ad, View view) {
                    Logger.d(TAG, "onAdRenderSuccess "
                            + ad.getAdView().getHeight() + " = "
                            + view.getHeight() + " = "
                            + ((ViewGroup) view).getChildAt(0).getHeight());
                    // Clipping is set on the parent before the rendered view is added inside the
                    // inner margins.
                    parentView.setClip();
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                            parentView.mInnerWidth, -2);
                    lp.topMargin = parentView.mInnerTop;
                    lp.leftMargin = parentView.mInnerLeft;
                    parentView.addView(view, lp);
                }

                public void onAdRenderFailed(int reason, String formatErrMsg) {
                    Logger.d(TAG, "onAdRenderFailed " + reason + " = " + formatErrMsg);
                    // A failed render is reported as -1 with zero width and height, and no view is
                    // added.
                    parentView.callRenderingListener(-1, 0, 0);
                }

                @Override
                public void onAdShow(TorchExpressAd ad) {
                    // Show callbacks report event code 40 and click callbacks report 41, the same
                    // codes eventListener uses for semi-native ads.
                    commitExpressData(mContext, 40, mAdpid, mDclouAdpid);
                    View adView = ad.getAdView();
                    Logger.d(TAG, "onAdShow " + ad.getAdView().getHeight() + " = " + adView.getHeight());
                    // Converts pixels to dp by dividing by the screen density; for example, a 1080
                    // px wide view at density 3.0 is reported as 360.
                    parentView.callRenderingListener(0, (int)(adView.getWidth()/mContext.getResources().getDisplayMetrics().density)
                            , (int) (adView.getHeight()/mContext.getResources().getDisplayMetrics().density));
                    // The height is pinned to the measured value so that later relayouts of the
                    // parent do not shrink the WRAP_CONTENT view.
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) adView.getLayoutParams();
                    lp.height = adView.getHeight();
                    adView.setLayoutParams(lp);
                    parentView.reDraw();
                }

                @Override
                public void onAdClose(TorchExpressAd ad) {
                    Logger.d(TAG, "onAdClose " + ad.getAdView().getHeight());
                    // Closing destroys the SDK ad, empties the parent and notifies the dislike
                    // listener with an empty reason.
                    torchExpressAd.destroy();
                    parentView.removeAllViews();
                    parentView.callDislikeListener("");

                }

                @Override
                public void onAdClick(TorchExpressAd ad) {
                    commitExpressData(mContext, 41, mAdpid, mDclouAdpid);
                    Logger.d(TAG, "onAdClick " + ad.getAdView().getHeight());
                }
            });
            torchExpressAd.render();
        }

    }

    /**
     * Show mode 10 binds the large-image layout and 13 binds the video layout. Any other mode
     * binds nothing and leaves mAdRootView as it was.
     */
    private void bindRenderStyle() {
        TorchSemiNativeAd torchSemiNativeAd = (TorchSemiNativeAd) mAdObject;
        switch (torchSemiNativeAd.getShowMode()) {
            case 10:
                bindLargeImageAd();
                break;
            case 13:
                bindVideoImageAd();
                break;
            default:
                break;
        }
    }

    /**
     * Removes the previous root so that binding again, as setStyle does, does not leave two copies
     * of the ad in the parent.
     */
    private void preBindView() {
        if (mAdRootView != null) {
            parentView.removeView(mAdRootView);
        }
    }

    /**
     * Must run after the binder has set mInnerHeight, because that value becomes the root's height
     * unless isLayoutAdapt is set, in which case the height is 0. The listeners are attached only
     * after the view is in the parent.
     */
    private void afterBindView() {
        final TorchSemiNativeAd torchSemiNativeAd = (TorchSemiNativeAd) mAdObject;

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(parentView.mInnerWidth, parentView.isLayoutAdapt ? 0 : parentView.mInnerHeight);
        lp.topMargin = parentView.mInnerTop;
        lp.leftMargin = parentView.mInnerLeft;
        parentView.addView(mAdRootView, lp);
        // action type 2 is a download ad
        switch (torchSemiNativeAd.getActionType()) {
            case 2:
                mTvBtnText.setText(getDownLoadStatus(torchSemiNativeAd));
                break;
            default:
                mTvBtnText.setText(torchSemiNativeAd.getButtonText());
                break;
        }
        torchSemiNativeAd.setEventListener(eventListener);
        torchSemiNativeAd.setDownloadListener(downloadListener);
    }

    /**
     * 大图广告
     */
    private void bindLargeImageAd() {
        TorchSemiNativeAd torchSemiNativeAd = (TorchSemiNativeAd) mAdObject;
        preBindView();
        // Inflated with a null parent, so the root's layout params come only from afterBindView.
        mAdRootView = (FrameLayout) LayoutInflater.from(mContext).inflate(RInformation.getInt(mContext, "layout", "ad_360_large_pic"), null);
        TorchNativeRootView nativeRootView = (TorchNativeRootView) mAdRootView.findViewById(RInformation.getInt(mContext, "id", "native_root"));
        mContentRootView = mAdRootView.findViewById(RInformation.getInt(mContext, "id", "rootWrapper_360"));
        mImageView = (ImageView) mAdRootView.findViewById(RInformation.getInt(mContext, "id", "iv_listitem_image"));
        mTvTitle = (TextView) mAdRootView.findViewById(RInformation.getInt(mContext, "id", "tv_listitem_ad_title"));
        mTvDesc = (TextView) mAdRootView.findViewById(RInformation.getInt(mContext, "id", "tv_listitem_ad_desc"));
        mTvBtnText = (TextView) mAdRootView.findViewById(RInformation.getInt(mContext, "id", "btn_listitem_creative"));
        // The button and the content wrapper are registered with the SDK as the views that trigger
        // the ad's click handling.
        ArrayList<View> clickViews = new ArrayList<>();
        clickViews.add(mTvBtnText);
        clickViews.add(mContentRootView);
        torchSemiNativeAd.bindAdToView(nativeRootView, clickViews);

        mTvTitle.setText(torchSemiNativeAd.getTitle());
        mTvDesc.setText(torchSemiNativeAd.getDescription());
        //根据宽高比动态计算图片高度
        RelativeLayout.LayoutParams imgLP = (RelativeLayout.LayoutParams) mImageView.getLayoutParams();
        // The media height is derived from the parent's inner width by HeightUtil, and the
        // title-area and bottom heights are added to give the full card height.
        float contentHeight = getContentHeight(mWebView.getContext(), torchSemiNativeAd, parentView.mInnerWidth);
        float topHeight = getTopHeight(mContext, torchSemiNativeAd);
        float bottomHeight = getBottomHeight(mWebView.getContext());
        imgLP.height = (int) contentHeight;
        mImageView.setLayoutParams(imgLP);
        parentView.requestLayout();
        parentView.invalidate();
        // Stores the full card height. For example, top 40 + content 200 + bottom 30 gives an
        // mInnerHeight of 270.
        parentView.mInnerHeight = (int) (topHeight + contentHeight + bottomHeight);
        // Glide loads the creative image asynchronously, so the view can first appear with its
        // sized but empty image area.
        Glide.with(mContext).load(torchSemiNativeAd.getContentImg()).into(mImageView);

        afterBindView();
    }

    /**
     * 视频广告
     */
    private void bindVideoImageAd() {
        TorchSemiNativeAd torchSemiNativeAd = (TorchSemiNativeAd) mAdObject;
        preBindView();
        // The video option and listener are set on the ad before the media view is bound to it
        // further down.
        setVideoOption(torchSemiNativeAd);
        mAdRootView = (FrameLayout) LayoutInflater.from(mContext).inflate(RInformation.getInt(mContext, "layout", "ad_360_large_video"), null);
        TorchNativeRootView nativeRootView = (TorchNativeRootView) mAdRootView.findViewById(RInformation.getInt(mContext, "id", "native_root"));
        mContentRootView = mAdRootView.findViewById(RInformation.getInt(mContext, "id", "rootWrapper_360"));
        mTorchNativeMediaView = (TorchNativeMediaView) mAdRootView.findViewById(RInformation.getInt(mContext, "id", "iv_listitem_video"));
        mTvTitle = (TextView) mAdRootView.findViewById(RInformation.getInt(mContext, "id", "tv_listitem_ad_title"));
        mTvDesc = (TextView) mAdRootView.findViewById(RInformation.getInt(mContext, "id", "tv_listitem_ad_desc"));
        mTvBtnText = (TextView) mAdRootView.findViewById(RInformation.getInt(mContext, "id", "btn_listitem_creative"));
        ArrayList<View> clickCreativeViews = new ArrayList<>();
        clickCreativeViews.add(mTvBtnText);
        clickCreativeViews.add(mContentRootView);
        torchSemiNativeAd.bindAdToView(nativeRootView, clickCreativeViews);

        mTvTitle.setText(torchSemiNativeAd.getTitle());
        mTvDesc.setText(torchSemiNativeAd.getDescription());

        RelativeLayout.LayoutParams imgLP = (RelativeLayout.LayoutParams) mTorchNativeMediaView.getLayoutParams();
        float contentHeight = getContentHeight(mWebView.getContext(), torchSemiNativeAd, parentView.mInnerWidth);
        float topHeight = getTopHeight(mWebView.getContext(), torchSemiNativeAd);
        float bottomHeight = getBottomHeight(mWebView.getContext());

        // The media view gets the same derived height that the large-image path gives its
        // ImageView.
        imgLP.height = (int) contentHeight;

        mTorchNativeMediaView.setLayoutParams(imgLP);
        parentView.requestLayout();
        parentView.invalidate();
        parentView.mInnerHeight = (int) (topHeight + contentHeight + bottomHeight);
        // Binding the media view comes after its layout params are set, so playback starts in a
        // view that already has its final size.
        torchSemiNativeAd.bindMediaView(mTorchNativeMediaView);
        afterBindView();
    }

    /**
     * Maps the SDK's app status values 0 to 6 to fixed button labels. Any other value falls back
     * to the ad's own button text, so the initial empty string is never returned.
     */
    private String getDownLoadStatus(TorchSemiNativeAd itemAd) {
        String status = "";
        switch (itemAd.getAPPStatus()) {
            case 0:
                status = "立即下载";
                break;
            case 1:
                status = "下载中";
                break;

            case 2:
                status = "继续";
                break;

            case 3:
                status = "点击安装";
                break;

            case 4:
                status = "下载失败";
                break;

            case 5:
                status = "下载取消";
                break;

            case 6:
                status = "已安装";
                break;
            default:
                status = itemAd.getButtonText();
                break;
        }
        return status;
    }


    /**
     * 视频监听器
     */
    private TorchVideoListener videoListener = new TorchVideoListener<ApiSemiNativeActAdapter>() {

        @Override
        public void onVideoLoad(ApiSemiNativeActAdapter callback) {
            Logger.d("AdFlowView", "onVideoLoad");
        }

        @Override
        public void onVideoError(ApiSemiNativeActAdapter callback, int code, String message) {
            Logger.d("AdFlowView", "onVideoError");
        }

        @Override
        public void onVideoStart(ApiSemiNativeActAdapter callback) {
            Logger.d("AdFlowView", "onVideoStart");
        }

        @Override
        public void onVideoPaused(ApiSemiNativeActAdapter callback) {
            Logger.d("AdFlowView", "onVideoPaused");
        }

        @Override
        public void onVideoContinue(ApiSemiNativeActAdapter callback) {
            Logger.d("AdFlowView", "onVideoContinue");
        }

        @Override
        public void onVideoCompleted(ApiSemiNativeActAdapter callback) {
            Logger.d("AdFlowView", "onVideoCompleted");
        }
    };


    /**
     * 下载监听器
     */
    private TorchDownloadListener downloadListener = new TorchDownloadListener<ApiSemiNativeActAdapter>() {

        @Override
        public void onDownloadStart(ApiSemiNativeActAdapter callback) {
            if (mTvBtnText != null) {
                mTvBtnText.setText(getDownLoadStatus(callback));
            }
            callDownloadListener(callback.getAPPStatus());
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onDownloadProgress(ApiSemiNativeActAdapter callback, int process) {
            if (mTvBtnText != null) {
                // Appends a full-width colon and the percentage to the status label; for example,
                // progress 45 yields the label followed by "：45%".
                mTvBtnText.setText(getDownLoadStatus(callback) + "：" + process + '%');
            }
            callDownloadListener(callback.getAPPStatus());
        }

        @Override
        public void onDownloadCompleted(ApiSemiNativeActAdapter callback) {
            if (mTvBtnText != null) {
                mTvBtnText.setText(getDownLoadStatus(callback));
            }
            callDownloadListener(callback.getAPPStatus());
        }

        @Override
        public void onDownloadFailed(ApiSemiNativeActAdapter callback) {
            if (mTvBtnText != null) {
                mTvBtnText.setText(getDownLoadStatus(callback));
            }
            callDownloadListener(callback.getAPPStatus());
        }

        @Override
        public void onDownloadCanceled(ApiSemiNativeActAdapter callback) {
            if (mTvBtnText != null) {
                mTvBtnText.setText(getDownLoadStatus(callback));
            }
            callDownloadListener(callback.getAPPStatus());
        }

        @Override
        public void onDownloadPaused(ApiSemiNativeActAdapter callback) {
            if (mTvBtnText != null) {
                mTvBtnText.setText(getDownLoadStatus(callback));
            }
            callDownloadListener(callback.getAPPStatus());
        }

        @Override
        public void onDownloadContinued(ApiSemiNativeActAdapter callback) {
            if (mTvBtnText != null) {
                mTvBtnText.setText(getDownLoadStatus(callback));
            }
            callDownloadListener(callback.getAPPStatus());
        }

        @Override
        public void onInstallCompleted(ApiSemiNativeActAdapter callback, String packageName) {
            if (mTvBtnText != null) {
                mTvBtnText.setText(getDownLoadStatus(callback));
            }
            callDownloadListener(callback.getAPPStatus());
        }
    };

    /**
     * 事件监听器
     */
    private TorchEventListener eventListener = new TorchEventListener<ApiSemiNativeActAdapter>() {

        @Override
        public void onAdShow(ApiSemiNativeActAdapter callback) {
            Logger.d("AdFlowView", "onAdShow");
            commitExpressData(mContext, 40, mAdpid, mDclouAdpid);
        }

        @Override
        public void onAdClick(ApiSemiNativeActAdapter callback) {
            Logger.d("AdFlowView", "onAdClick");
        }

        @Override
        public void onAdCreativeClick(ApiSemiNativeActAdapter callback) {
            Logger.d("AdFlowView", "onAdCreativeClick");
            commitExpressData(mContext, 41, mAdpid, mDclouAdpid);
        }
    };

    /**
     * 视频设置
     */
    private void setVideoOption(TorchSemiNativeAd itemAd) {
        TorchVideoOption.Builder builder = new TorchVideoOption.Builder();
        builder.setLabelText("查看更多");//设置文字。
        builder.setAutoPlay(true);
        builder.setSound(false);
        itemAd.setVideoOption(builder.build());
        itemAd.setVideoListener(videoListener);
    }

    /**
     * Neither argument is read. A semi-native ad is rebound in full only if a root has already
     * been inflated. An express ad goes back through addExpressAdView, which reuses the existing
     * view if the parent has children.
     */
    public void setStyle(JSONObject newStyle, boolean b) {
        if (mAdObject instanceof TorchSemiNativeAd) {
            if (mAdRootView == null) {
                return;
            }
            bindRenderStyle();
        } else if (mAdObject instanceof TorchExpressAd) {
            addExpressAdView();
        }
    }

    /**
     * Reapplies the parent's current geometry to the existing root without binding again; it does
     * nothing if no semi-native layout has been inflated.
     */
    public void configurationChange() {
        if (mAdRootView == null) {
            return;
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(parentView.mInnerWidth, parentView.isLayoutAdapt ? 0 : parentView.mInnerHeight);
        lp.topMargin = parentView.mInnerTop;
        lp.leftMargin = parentView.mInnerLeft;
        mAdRootView.setLayoutParams(lp);
        mAdRootView.requestLayout();
    }

    /**
     * Forwards the SDK status unchanged, so the parent receives the same codes getDownLoadStatus
     * maps.
     */
    private void callDownloadListener(int type) {
        if (parentView != null) {
            parentView.callDownloadListener(type);
        }
    }

    /**
     * Affects only semi-native ads; an express ad is released in its own onAdClose instead.
     */
    public void clearNativeViewData() {
        if (mAdObject != null && mAdObject instanceof TorchSemiNativeAd) {
            TorchSemiNativeAd torchSemiNativeAd = (TorchSemiNativeAd) mAdObject;
            torchSemiNativeAd.onAdClosed();
        }
    }

    /**
     * Passes the download-state change to the SDK for semi-native ads only; the button label
     * updates later through downloadListener.
     */
    public void changeDownloadStatus() {
        if (mAdObject != null && mAdObject instanceof TorchSemiNativeAd) {
            TorchSemiNativeAd torchSemiNativeAd = (TorchSemiNativeAd) mAdObject;
            torchSemiNativeAd.changeDownloadStatus();
        }
    }

    @Override
    public Object getADData() {
        return mAdObject;
    }


    /**
     * All three height helpers delegate to HeightUtil, and the binders add their results together
     * to get mInnerHeight.
     */
    public float getContentHeight(Context mContext, TorchSemiNativeAd nativeAd, int width) {
        return HeightUtil.getContentHeight(mContext, nativeAd, width);
    }

    public float getTopHeight(Context mContext, TorchSemiNativeAd nativeAd) {
        return HeightUtil.getTopHeight(mContext, nativeAd);
    }

    public float getBottomHeight(Context mContext) {
        return HeightUtil.getBottomHeight(mContext);
    }

    /**
     * Forwards the event code and both ids to commitAdData with the fixed values "360" and "69";
     * commitRewardData below differs only by passing "80".
     */
    public static void commitExpressData(final Context context, final Integer type, final String adpid, final String dcloudAdpid) {
        commitAdData(context, type, "360", "69", adpid, dcloudAdpid);
    }

    public static void commitRewardData(final Context context, final Integer type, final String adpid, final String dcloudAdpid) {
        commitAdData(context, type, "360", "80", adpid, dcloudAdpid);
    }

}
