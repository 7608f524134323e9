/*
 * Shows one ad from the Torch SDK inside a Weex ad view and keeps the Weex component's height in
 * step with what gets drawn. renderingBind is the entry point: it ignores a repeat of the current
 * ad object and closes the previous semi-native ad before switching. Express ads are rendered by
 * the SDK and their measured height is pushed to Weex after a short delay. Semi-native ads are
 * inflated into a large-image or video layout chosen by show mode. The ad then gets event and
 * download listeners, which report shows and clicks by reflection and keep the action button text
 * current.
 */
package io.dcloud.feature.weex_ad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.ui.component.WXComponent;

import io.dcloud.RInformation;
import io.dcloud.common.adapter.util.Logger;
import io.dcloud.common.adapter.util.PlatformUtil;

import java.util.ArrayList;
import java.util.Map;

public class AdType360 implements IAdType {
    private final String TAG = "AdType360";
    /**
     * Set by each renderingBind call that changes the ad; the listeners and height helpers read it
     * afterwards.
     */
    private Context mContext;
    private AdView mAdView;
    private FrameLayout mAdRootView;
    /**
     * The ad currently bound; renderingBind compares against it by reference to skip rebinding the
     * same object.
     */
    public Object mAdObject;
    /**
     * Width passed to getContentHeight to size the image or video area.
     */
    private int mAdWidth;
    private TorchNativeRootView mTorchNativeRootView;
    private ViewGroup mContentRootView;
    /**
     * 用于设置以点击文字进行获取广告详细信息
     */
    private TextView mTvBtnText;
    /**
     * 图片广告、大图广告
     */
    private TextView mTvTitle, mTvDesc;
    private ImageView mImageView;
    /**
     * Both ids come from the renderingBind data map and are sent with every show and click report.
     */
    private String mAdpid;
    private String mDclouAdpid;
    private JsDownloadListener mJsDownloadListener;
    private TorchNativeMediaView mTorchNativeMediaView;

    private WXComponent mWXComponent;

    /**
     * Returns this in every case, so callers can chain on the result even when nothing changed.
     */
    public IAdType renderingBind(Context context, AdView adView, Object adObject, Map data, int adWidth, WXComponent wxComponent) {
        // Reference equality: binding the same ad object again leaves views, listeners and ids
        // untouched.
        if (mAdObject == adObject) {
            return this;
        } else {
            mAdView = adView;
            this.mContext = context;
            this.mAdWidth = adWidth;
            // Only a semi-native predecessor gets onAdClosed; an earlier express ad is not told
            // anything here.
            if (mAdObject != null && mAdObject instanceof TorchSemiNativeAd) {
                // 关闭上个广告
                ((TorchSemiNativeAd) mAdObject).onAdClosed();
            }
            mAdObject = adObject;
            mWXComponent = wxComponent;
            // A missing key yields null, and a non-String value would throw ClassCastException at
            // this cast.
            mAdpid = (String) data.get("adid_ad");
            mDclouAdpid = (String) data.get("adid_dcloud");
            // Clears the previous ad's views before the new content is added, so two ads never
            // stack in the view.
            adView.removeAllViews();
            // Objects of any other type leave the view empty after the clear above.
            if (adObject instanceof TorchSemiNativeAd) {
                renderByType();
            } else if (adObject instanceof TorchExpressAd) {
                addExpressAdView();
            }
            return this;
        }

    }

    /**
     * view360信息流模板
     */
    private void addExpressAdView() {
        // 绑定到信息流容器中
        TorchExpressAd torchNativeAd = (TorchExpressAd) mAdObject;
        // The listener must be in place before render() at the end, because the render result
        // arrives only through these callbacks.
        torchNativeAd.setAdInteractionListener(new TorchExpressInteractionListener<TorchExpressAd>() {
            @Override
            public void onAdRenderSuccess(TorchExpressAd nativeAd, View expressAdView) {
                // 渲染成功
                Logger.d(TAG, "onAdRenderSuccess1 " + nativeAd.getAdView().getHeight() + " = " + expressAdView.getHeight() + " = " + ((ViewGroup) expressAdView).getChildAt(0).getHeight());
                // The express view wraps its content inside a full-width LinearLayout wrapper.
                LinearLayout.LayoutParams ly = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                LinearLayout ll = new LinearLayout(mContext);
                // The wrapper gets a fixed 2000 px height so the express view is not clipped while
                // it lays out; the real height is reported to Weex later.
                mAdView.addView(ll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2000));
                ll.addView(expressAdView, ly);
                // The height is read after a 200 ms delay so that a layout pass has run; reading
                // it at once can give 0. For example, a 600 px tall view sets the Weex style
                // height to 600.
                expressAdView.postDelayed(new Runnable() {// 延迟200毫秒获去高度
                    @Override
                    public void run() {
                        Logger.d(TAG, "RenderStatusReceiver onAdRenderSuccess2 height " + expressAdView.getHeight() + " = " + expressAdView.getMeasuredHeight() + " = " + expressAdView.getLayoutParams().height);
                        WXBridgeManager.getInstance().setStyleHeight(mWXComponent.getInstanceId(), mWXComponent.getRef(), expressAdView.getHeight());
                    }
                }, 200);
            }

            // Only logs, so a failed render leaves the view empty and the component height
            // unchanged.
            public void onAdRenderFailed(int errCode, String errMesg) {
                // 渲染失败
                Logger.d(TAG, "onAdRenderFailed " + errCode + " = " + errMesg);
            }

            @Override
            public void onAdShow(TorchExpressAd nativeAd) {
                // 广告可见
                View view = ((ViewGroup) nativeAd.getAdView()).getChildAt(0);
                Logger.d(TAG, "onAdShow " + nativeAd.getAdView().getHeight() + " = " + view.getHeight());
                // Re-reads the ad's own view height 500 ms after it becomes visible and pushes it
                // to Weex again, correcting any size change since render.
                nativeAd.getAdView().postDelayed(new Runnable() {// 延迟500毫秒获去高度
                    @Override
                    public void run() {
                        Logger.d(TAG, "RenderStatusReceiver onAdShow height " + nativeAd.getAdView().getHeight() + " = " + nativeAd.getAdView().getMeasuredHeight());
                        WXBridgeManager.getInstance().setStyleHeight(mWXComponent.getInstanceId(), mWXComponent.getRef(), nativeAd.getAdView().getHeight());
                    }
                }, 500);
                // Reports the show by class and method name at run time, with code 40 and both ad
                // ids; a click sends 41 instead.
                PlatformUtil.invokeMethod("io.dcloud.feature.ad.juhe360.AD360FlowView", "commitExpressData",
                        null, new Class[]{Context.class, Integer.class, String.class, String.class}, new Object[]{mContext, 40, mAdpid, mDclouAdpid});
            }

            @Override
            public void onAdClose(TorchExpressAd nativeAd) {
                //  广告关闭
                Logger.d(TAG, "onAdClose " + nativeAd.getAdView().getHeight());
                // After destroy the ad object is no longer valid, yet mAdObject still refers to
                // it.
                torchNativeAd.destroy(); // 释放广告相关资源，广告将不再有效
                mAdView.removeAllViews();
                // Collapses the Weex component to zero height so the closed ad leaves no blank
                // space.
                WXBridgeManager.getInstance().setStyleHeight(mWXComponent.getInstanceId(), mWXComponent.getRef(), 0);
                // The dislike listener is optional and is called with an empty string.
                if (mAdView.mOnDislikeListener != null) {
                    mAdView.mOnDislikeListener.onDislike("");
                }
            }

            @Override
            public void onAdClick(TorchExpressAd nativeAd) {
                // 广告点击
                Logger.d(TAG, "onAdClick " + nativeAd.getAdView().getHeight());
                PlatformUtil.invokeMethod("io.dcloud.feature.ad.juhe360.AD360FlowView", "commitExpressData",
                        null, new Class[]{Context.class, Integer.class, String.class, String.class}, new Object[]{mContext, 41, mAdpid, mDclouAdpid});
            }
        });
        // Starts asynchronous rendering; the outcome comes back through onAdRenderSuccess or
        // onAdRenderFailed.
        torchNativeAd.render();
    }

    private void renderByType() {
        TorchSemiNativeAd itemAd = (TorchSemiNativeAd) mAdObject;
        // A show mode of 10 renders the large-image layout and 13 renders the video layout. These
        // calls create mAdRootView and the text views that the lines below use; any other mode
        // renders nothing.
        int showMode = itemAd.getShowMode();
        switch (showMode) {
            case 10:// 大图广告
                bindLargeImageAd();
                break;
            case 13:// 视频广告
                bindVideoImageAd();
                break;
            default:
                return;
        }
        // Runs only for modes 10 and 13, after the bind method has set mAdRootView and the text
        // views.
        LinearLayout.LayoutParams ly = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mAdView.addView(mAdRootView, ly);

        mTvTitle.setText(itemAd.getTitle());
        mTvDesc.setText(itemAd.getDescription());
        Logger.d("AdView", "renderingBind inner 2 ");
        // Action type 2 shows the download-state label; e.g. an app status of 3 gives "点击安装". Any
        // other type uses the ad's own button text.
        switch (itemAd.getActionType()) {
            case 2:// 下载
                mTvBtnText.setText(getDownLoadStatus(itemAd));
                break;
            default:
                mTvBtnText.setText(itemAd.getButtonText());
                break;
        }
        // Listeners are attached after binding and are the same field instances for every ad this
        // object shows.
        itemAd.setEventListener(eventListener);
        itemAd.setDownloadListener(downloadListener);
    }

    /**
     * 大图广告渲染
     */
    private void bindLargeImageAd() {
        TorchSemiNativeAd itemAd = (TorchSemiNativeAd) mAdObject;
        // The layout and view ids are resolved by resource name at run time through RInformation
        // rather than generated R constants.
        mAdRootView = (FrameLayout) LayoutInflater.from(mContext).inflate(RInformation.getInt(mContext, "layout", "ad_360_large_pic"), null);
        TorchNativeRootView torchNativeRootView = mAdRootView.findViewById(RInformation.getInt(mContext, "id", "native_root"));
        mContentRootView = mAdRootView.findViewById(RInformation.getInt(mContext, "id", "rootWrapper_360"));
        mImageView = mAdRootView.findViewById(RInformation.getInt(mContext, "id", "iv_listitem_image"));
        mTvTitle = mAdRootView.findViewById(RInformation.getInt(mContext, "id", "tv_listitem_ad_title"));
        mTvDesc = mAdRootView.findViewById(RInformation.getInt(mContext, "id", "tv_listitem_ad_desc"));
        mTvBtnText = mAdRootView.findViewById(RInformation.getInt(mContext, "id", "btn_listitem_creative"));

        // Both the action button and the content wrapper are registered as creative click targets.
        ArrayList<View> clickCreativeViews = new ArrayList<>();
        clickCreativeViews.add(mTvBtnText);
        clickCreativeViews.add(mContentRootView);

        // Lets the SDK take over the root view and attach click handling to the listed views.
        itemAd.bindAdToView(torchNativeRootView, clickCreativeViews);

        mTvTitle.setText(itemAd.getTitle());
        mTvDesc.setText(itemAd.getDescription());

        // 根据内容算图片自适应高度
        RelativeLayout.LayoutParams imgLP = (RelativeLayout.LayoutParams) mImageView.getLayoutParams();
        // The image height comes from the ad and the available width; the float is truncated to
        // whole pixels when assigned below.
        float contentHeight = getContentHeight(mContext, mAdObject, mAdWidth);
        getTopHeight(mContext, mAdObject);
        getBottomHeight(mContext);
        imgLP.height = (int) contentHeight;
        mImageView.setLayoutParams(imgLP);

        // Glide loads the content image asynchronously, so the image view may appear blank until
        // it arrives.
        Glide.with(mContext).load(itemAd.getContentImg()).into(mImageView);
    }

    /**
     * 视频广告渲染
     */
    private void bindVideoImageAd() {
        TorchSemiNativeAd itemAd = (TorchSemiNativeAd) mAdObject;
        // Video options and the video listener are set before the views are bound.
        setVideoOption(itemAd);

        mAdRootView = (FrameLayout) LayoutInflater.from(mContext).inflate(RInformation.getInt(mContext, "layout", "ad_360_large_video"), null);
        final TorchNativeRootView torchNativeRootView = mAdRootView.findViewById(RInformation.getInt(mContext, "id", "native_root"));
        mContentRootView = mAdRootView.findViewById(RInformation.getInt(mContext, "id", "rootWrapper_360"));
        mTorchNativeMediaView = mAdRootView.findViewById(RInformation.getInt(mContext, "id", "iv_listitem_video"));
        mTvTitle = mAdRootView.findViewById(RInformation.getInt(mContext, "id", "tv_listitem_ad_title"));
        mTvDesc = mAdRootView.findViewById(RInformation.getInt(mContext, "id", "tv_listitem_ad_desc"));
        mTvBtnText = mAdRootView.findViewById(RInformation.getInt(mContext, "id", "btn_listitem_creative"));

        // Unlike the large-image layout, only the content wrapper is a click target here; the
        // button is not in the list.
        ArrayList<View> clickCreativeViews = new ArrayList<>();
        //包含跳转落地页视图View,SDK内部对其进行识别并绑定点击跳转事件
        clickCreativeViews.add(mContentRootView);
        //需要将需要点击的视图View放入List进行点击效果绑定
        itemAd.bindAdToView(torchNativeRootView, clickCreativeViews);
        mTvTitle.setText(itemAd.getTitle());
        mTvDesc.setText(itemAd.getDescription());
        // 根据内容算图片自适应高度
        RelativeLayout.LayoutParams imgLP = (RelativeLayout.LayoutParams) mTorchNativeMediaView.getLayoutParams();
        float contentHeight = getContentHeight(mContext, mAdObject, mAdWidth);
        getTopHeight(mContext, mAdObject);
        getBottomHeight(mContext);
        imgLP.height = (int) contentHeight;
        mTorchNativeMediaView.setLayoutParams(imgLP);
        // Called after the layout params are set, so the SDK gets a media view that already has
        // its final height.
        itemAd.bindMediaView(mTorchNativeMediaView);
    }

    /**
     * Autoplay is on and sound is off; "查看更多" is the label text the SDK shows on the video.
     */
    private void setVideoOption(TorchSemiNativeAd itemAd) {
        TorchVideoOption.Builder builder = new TorchVideoOption.Builder();
        builder.setLabelText("查看更多");
        builder.setAutoPlay(true);
        builder.setSound(false);
        itemAd.setVideoOption(builder.build());
        itemAd.setVideoListener(videoListener);// 设置视频状态回调监听
    }


    //计算信息流广告高度

    /**
     * 获取广告内容的高度 = 图片高度
     */
    @Override
    public float getContentHeight(Context context, Object adObject, int adWidth) {
        // Delegates to Height360Util; both bind methods use the result as the media height.
        return Height360Util.getContentHeight(context, adObject, adWidth);
    }

    /**
     * 获取广告顶部栏高度 = 顶部栏高度 + 描述高度 + 顶部栏底部边距
     */
    @Override
    public float getTopHeight(Context context, Object adObject) {
        // The bind methods call this and getBottomHeight but do not use the values they return.
        return Height360Util.getTopHeight(context, adObject);
    }

    /**
     * 获取广告底部状态栏高度加文字=  底部栏总高度 + 顶部边距
     */
    @Override
    public float getBottomHeight(Context context) {
        return Height360Util.getBottomHeight(context);
    }

    @Override
    public float getTotalHeight(Context context, Object adObject, int adWidth) {
        // Returns 0 for any input; the total height is not computed here.
        return 0;
    }

    /**
     * Maps app status 0 to 6 to fixed labels, e.g. 4 gives "下载失败"; any other value falls back to
     * the ad's button text.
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
     * Created with the instance, so its reports always use the ids of whichever ad was bound last.
     */
    private TorchEventListener eventListener = new TorchEventListener<ApiSemiNativeActAdapter>() {

        @Override
        public void onAdShow(ApiSemiNativeActAdapter torchAdAdapter) {
            Logger.d("AdFlowView", "onAdShow");
            PlatformUtil.invokeMethod("io.dcloud.feature.ad.juhe360.AD360FlowView", "commitExpressData",
                    null, new Class[]{Context.class, Integer.class, String.class, String.class}, new Object[]{mContext, 40, mAdpid, mDclouAdpid});
        }

        @Override
        public void onAdClick(ApiSemiNativeActAdapter torchAdAdapter) {
            // A plain click only logs; just a creative click is reported, with code 41.
            Logger.d("AdFlowView", "onAdClick");
        }

        @Override
        public void onAdCreativeClick(ApiSemiNativeActAdapter torchAdAdapter) {
            Logger.d("AdFlowView", "onAdCreativeClick");
            PlatformUtil.invokeMethod("io.dcloud.feature.ad.juhe360.AD360FlowView", "commitExpressData",
                    null, new Class[]{Context.class, Integer.class, String.class, String.class}, new Object[]{mContext, 41, mAdpid, mDclouAdpid});
        }
    };

    /**
     * Every callback refreshes the button label from the adapter's current app status, then
     * forwards that status to the JS listener.
     */
    private TorchDownloadListener downloadListener = new TorchDownloadListener<ApiSemiNativeActAdapter>() {

        @Override
        public void onDownloadStart(ApiSemiNativeActAdapter torchAdAdapter) {
            if (mTvBtnText != null) {
                mTvBtnText.setText(getDownLoadStatus(torchAdAdapter));
            }
            callDownloadListener(torchAdAdapter.getAPPStatus());
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onDownloadProgress(ApiSemiNativeActAdapter torchAdAdapter, int percent) {
            if (mTvBtnText != null) {
                // Appends the percentage to the status label, e.g. status 1 at 42 percent shows
                // "下载中：42%".
                mTvBtnText.setText(getDownLoadStatus(torchAdAdapter) + "：" + percent + "%");
            }
            callDownloadListener(torchAdAdapter.getAPPStatus());
        }

        @Override
        public void onDownloadCompleted(ApiSemiNativeActAdapter torchAdAdapter) {
            if (mTvBtnText != null) {
                mTvBtnText.setText(getDownLoadStatus(torchAdAdapter));
            }
            callDownloadListener(torchAdAdapter.getAPPStatus());
        }

        @Override
        public void onDownloadFailed(ApiSemiNativeActAdapter torchAdAdapter) {
            if (mTvBtnText != null) {
                mTvBtnText.setText(getDownLoadStatus(torchAdAdapter));
            }
            callDownloadListener(torchAdAdapter.getAPPStatus());
        }

        @Override
        public void onDownloadCanceled(ApiSemiNativeActAdapter torchAdAdapter) {
            if (mTvBtnText != null) {
                mTvBtnText.setText(getDownLoadStatus(torchAdAdapter));
            }
            callDownloadListener(torchAdAdapter.getAPPStatus());
        }

        @Override
        public void onDownloadPaused(ApiSemiNativeActAdapter torchAdAdapter) {
            if (mTvBtnText != null) {
                mTvBtnText.setText(getDownLoadStatus(torchAdAdapter));
            }
            callDownloadListener(torchAdAdapter.getAPPStatus());
        }

        @Override
        public void onDownloadContinued(ApiSemiNativeActAdapter torchAdAdapter) {
            if (mTvBtnText != null) {
                mTvBtnText.setText(getDownLoadStatus(torchAdAdapter));
            }
            callDownloadListener(torchAdAdapter.getAPPStatus());
        }

        @Override
        public void onInstallCompleted(ApiSemiNativeActAdapter torchAdAdapter, String packName) {
            if (mTvBtnText != null) {
                mTvBtnText.setText(getDownLoadStatus(torchAdAdapter));
            }
            callDownloadListener(torchAdAdapter.getAPPStatus());
        }
    };

    /**
     * 调用js的下载状态监听
     *
     * @param APPStatus
     */
    private void callDownloadListener(int APPStatus) {
        // Does nothing while no JS listener is set.
        if (mJsDownloadListener != null) {
            mJsDownloadListener.onDownloadListener(APPStatus);
        }
    }


    /**
     * Every callback only logs; playback state changes nothing in the view or in Weex.
     */
    private TorchVideoListener videoListener = new TorchVideoListener<ApiSemiNativeActAdapter>() {

        @Override
        public void onVideoLoad(ApiSemiNativeActAdapter torchAdAdapter) {
            Logger.d("AdFlowView", "onVideoLoad");
        }

        @Override
        public void onVideoError(ApiSemiNativeActAdapter torchAdAdapter, int errorCode, String errorMsg) {
            Logger.d("AdFlowView", "onVideoError");
        }

        @Override
        public void onVideoStart(ApiSemiNativeActAdapter torchAdAdapter) {
            Logger.d("AdFlowView", "onVideoStart");
        }

        @Override
        public void onVideoPaused(ApiSemiNativeActAdapter torchAdAdapter) {
            Logger.d("AdFlowView", "onVideoPaused");
        }

        @Override
        public void onVideoContinue(ApiSemiNativeActAdapter torchAdAdapter) {
            Logger.d("AdFlowView", "onVideoContinue");
        }

        @Override
        public void onVideoCompleted(ApiSemiNativeActAdapter torchAdAdapter) {
            Logger.d("AdFlowView", "onVideoCompleted");
        }

    };

    /**
     * Takes the raw app status number, the same value getDownLoadStatus maps to labels.
     */
    private interface JsDownloadListener {
        void onDownloadListener(int downloadStatus);
    }
}
