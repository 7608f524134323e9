/*
 * Shows one ad from the GDT SDK (com.qq.e) inside an AdView that belongs to a Weex component.
 * renderingBind is the entry point and chooses a path from the ad object's runtime type. For
 * NativeUnifiedADData, it inflates a layout picked by pattern type, fills in text and media, sizes
 * the media with getContentHeight, labels the action button and adds the container. For
 * NativeExpressADView, it registers a RenderStatusReceiver and calls render(); the receiver then
 * adds the view and reports its height back to Weex. mAdObject, mAdView, mContext and mWXComponent
 * are shared by the bind methods, the receiver and the event listener, and destroy must run before
 * another ad is bound.
 */
package io.dcloud.feature.weex_ad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;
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

/**
 * Holds the state of the ad most recently passed to renderingBind; the bind methods reassign the
 * view fields, and callbacks read them later, so they always act on the current ad.
 */
public class AdTypeGdt implements IAdType {

    private static final String TAG = "AdTypeGdt";
    /**
     * Either a NativeUnifiedADData or a NativeExpressADView; the receiver and the event listener
     * cast it back to the type that renderingBind chose.
     */
    public Object mAdObject;
    private AdView mAdView;
    private ImageView mImageView;
    private TextView mTvTitle;
    private TextView mTvDesc;
    /**
     * Action button label; updateAdAction writes it once at bind time and again on each status
     * change, and it tolerates null.
     */
    private TextView mTvBtnText;
    /**
     * Root of the inflated layout for unified ads; whichever bind method runs assigns it, and
     * renderByType then adds it to mAdView.
     */
    private NativeAdContainer mAdRootView;
    private Context mContext;
    private IntentFilter intentFilter;
    /**
     * Handles render broadcasts for express ads. It reads mAdObject when an event arrives;
     * renderingBind unregisters it before it binds another ad.
     */
    public class RenderStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The cast holds because renderingBind calls destroy, which unregisters this receiver,
            // before it replaces mAdObject.
            final NativeExpressADView nativeExpressADView = (NativeExpressADView) mAdObject;
            final String status = intent.getStringExtra("status");
            int hashCode = intent.getIntExtra("hashCode", 0);
            // Every express ad broadcasts on the same action, so the hashCode extra picks out this
            // instance's view; a broadcast without the extra compares 0.
            if (hashCode == nativeExpressADView.hashCode()) {
                switch (status) {
                    case "onRenderSuccess":
                        Logger.d(TAG, "RenderStatusReceiver onRenderSuccess");
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        // A view can have only one parent, so it is detached first; removeAllViews
                        // empties the whole old parent, not just this view.
                        if (nativeExpressADView.getParent() != null) {
                            ((ViewGroup)nativeExpressADView.getParent()).removeAllViews();
                        }
                        mAdView.addView(nativeExpressADView, lp);
                        // 等待200ms 再获取高度
                        nativeExpressADView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Logger.d(TAG, "RenderStatusReceiver onRenderSuccess height " + nativeExpressADView.getHeight() + " = " + nativeExpressADView.getMeasuredHeight());
                                Logger.d(TAG, "RenderStatusReceiver onRenderSuccess child height " + ((ViewGroup)nativeExpressADView.getChildAt(0)).getChildAt(0).getHeight() + " = " + ((ViewGroup)nativeExpressADView.getChildAt(0)).getChildAt(0).getMeasuredHeight());
                                // The height sent to Weex is that of the first child of the
                                // express view's first child, not the express view itself.
                                int adInnerHeight = ((ViewGroup)nativeExpressADView.getChildAt(0)).getChildAt(0).getHeight();
                                // The Weex node is found by the component's instance id and ref,
                                // so the slot grows to fit the rendered ad.
                                WXBridgeManager.getInstance().setStyleHeight(mWXComponent.getInstanceId(), mWXComponent.getRef(), adInnerHeight);
                            }
                        }, 200);
                        break;
                    case "onADExposure":
                        Logger.d(TAG, "RenderStatusReceiver onADExposure");
                        break;
                    case "onADClosed":
                        Logger.d(TAG, "RenderStatusReceiver onADExposure");
                        // Setting the height to 0 collapses the slot, and then the dislike
                        // listener, if one is set, is notified with an empty argument.
                        WXBridgeManager.getInstance().setStyleHeight(mWXComponent.getInstanceId(), mWXComponent.getRef(), 0);
                        if (mAdView.mOnDislikeListener != null) {
                            mAdView.mOnDislikeListener.onDislike("");
                        }
                        break;
                    default:
                        break;
                }
            }

        }
    }
    /**
     * Non-null exactly while a receiver is registered on mContext; destroy depends on this to
     * decide whether to unregister.
     */
    private RenderStatusReceiver mRenderStatusReceiver;
    /**
     * Passed to getContentHeight to work out the media height for unified ads.
     */
    private int mAdWidth; // 广告宽度
    /**
     * Its instance id and ref identify the Weex node whose style height the receiver sets.
     */
    private WXComponent mWXComponent;
    private JsDownloadListener mJsDownloadListener;

    /**
     * Both ids come from adMap at bind time and are sent with every exposure and click report.
     */
    private String mAdpid;
    private String mDclouAdpid;

    /**
     * Binds pAdObject into adView and returns this. adMap must hold String values under adid_ad
     * and adid_dcloud, or the casts throw. An object that is neither ad type leaves adView empty,
     * because it has been cleared and nothing is added.
     */
    public IAdType renderingBind(Context context, AdView adView, Object pAdObject, Map adMap, int adWidth, WXComponent wxComponent) {
        if (mAdObject == pAdObject) { // 重复更新数据的回调
            return this;
        }
        // The receiver of an earlier express ad stops before this ad is bound.
        destroy();
        mAdView = adView;
        mContext = context;
        mAdWidth = adWidth;
        mAdObject = pAdObject;
        mWXComponent = wxComponent;
        mAdpid = (String) adMap.get("adid_ad");
        mDclouAdpid = (String) adMap.get("adid_dcloud");
        // Cleared on both paths so only the new ad shows; on the express path the view is added
        // later, when rendering succeeds.
        adView.removeAllViews();
        if (pAdObject instanceof NativeUnifiedADData) // 数据信息广告
        {
            renderByType();
        } else if (pAdObject instanceof NativeExpressADView){
            // The receiver is registered before addExpressAdView calls render(), so a status
            // broadcast cannot arrive before a receiver exists.
            mRenderStatusReceiver = new RenderStatusReceiver();
            intentFilter = new IntentFilter();

            intentFilter.addAction("io.dcloud.ad.gdt");
            mContext.registerReceiver(mRenderStatusReceiver, intentFilter);
            addExpressAdView();
        }
        return this;
    }

    /**
     * Only starts rendering; the view is attached to mAdView when the receiver gets
     * onRenderSuccess for its hashCode.
     */
    private void addExpressAdView() {
        final NativeExpressADView nativeExpressADView = (NativeExpressADView) mAdObject;
        nativeExpressADView.render();
    }


    /**
     * Each bind method assigns mAdRootView and the text fields that updateAdAction and the add
     * below then use. For example, pattern type 4 inflates ad_gdt_small_pic.
     */
    private void renderByType() {
        NativeUnifiedADData nativeUnifiedADData = (NativeUnifiedADData)mAdObject;
        nativeUnifiedADData.setNativeAdEventListener(mNativeADEventListener);
        switch (nativeUnifiedADData.getAdPatternType()) {
            case 2: // 视屏广告
                bindVideoImageAd();
                break;
            case 1: // 大图广告
                bindLargeImageAd();
                break;
            case 3: // 多图广告
                bindGroupImageAd();
                break;
            case 4: // 小图广告
                bindSmallImageAd();
                break;
            default:
                break;
        }

        updateAdAction(mTvBtnText, nativeUnifiedADData);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        Logger.d("adadad", "renderingBind inner 4 ");
        // Added at full width with wrap-content height; the bind method has already fixed the
        // media height from getContentHeight.
        mAdView.addView(mAdRootView, lp);
    }

    // 因为有的广告没有文字显示，把显示广告文字的隐藏
    private void commonBindView() {
        // Must run after mAdRootView is inflated; a layout with no adText view is left unchanged.
        TextView adText = (TextView)mAdRootView.findViewById(RInformation.getInt(mContext, "id", "adText"));
        if (adText != null) {
            adText.setVisibility(View.GONE);
        }
    }

    // 大图广告
    private void bindLargeImageAd() {
        NativeUnifiedADData nativeUnifiedADData = (NativeUnifiedADData)mAdObject;
        mAdRootView = (NativeAdContainer) LayoutInflater.from(mContext).inflate(RInformation.getInt(mContext, "layout", "ad_gdt_large_pic"), null);
        commonBindView();
        mImageView = (ImageView) mAdRootView.findViewById(RInformation.getInt(mContext, "id", "iv_listitem_image"));
        mTvTitle = (TextView)mAdRootView.findViewById(RInformation.getInt(mContext, "id", "tv_listitem_ad_title"));
        mTvDesc = (TextView)mAdRootView.findViewById(RInformation.getInt(mContext, "id", "tv_listitem_ad_desc"));
        mTvBtnText = (TextView)mAdRootView.findViewById(RInformation.getInt(mContext, "id", "btn_listitem_creative"));
        final View gdtRootWrapper = mAdRootView.findViewById(RInformation.getInt(mContext, "id", "gdt_rootWrapper"));
        List<View> clickCreativeViews = new ArrayList<View>();
        clickCreativeViews.add(gdtRootWrapper);
        nativeUnifiedADData.bindAdToView(mContext, mAdRootView, null, clickCreativeViews);
        mTvTitle.setText(nativeUnifiedADData.getTitle());
        mTvDesc.setText(nativeUnifiedADData.getDesc());
        // The cast holds only while the image sits inside a RelativeLayout in the inflated layout.
        RelativeLayout.LayoutParams imgLP = (RelativeLayout.LayoutParams) mImageView.getLayoutParams();

        float contentHeight = getContentHeight(mContext, mAdObject, mAdWidth);
        getTopHeight(mContext, mAdObject);
        getBottomHeight(mContext);
        // The float is truncated toward zero: a content height of 337.8 becomes 337 pixels.
        imgLP.height = (int) contentHeight;
        mImageView.setLayoutParams(imgLP);
        Glide.with(mContext).load(nativeUnifiedADData.getImgUrl()).into(mImageView);
    }

    /**
     * Same steps as bindLargeImageAd with the ad_gdt_small_pic layout; the view ids are shared, so
     * the same lookups apply.
     */
    private void bindSmallImageAd() {
        NativeUnifiedADData nativeUnifiedADData = (NativeUnifiedADData)mAdObject;
        mAdRootView = (NativeAdContainer) LayoutInflater.from(mContext).inflate(RInformation.getInt(mContext, "layout", "ad_gdt_small_pic"), null);
        commonBindView();
        mImageView = (ImageView) mAdRootView.findViewById(RInformation.getInt(mContext, "id", "iv_listitem_image"));
        mTvTitle = (TextView)mAdRootView.findViewById(RInformation.getInt(mContext, "id", "tv_listitem_ad_title"));
        mTvDesc = (TextView)mAdRootView.findViewById(RInformation.getInt(mContext, "id", "tv_listitem_ad_desc"));
        mTvBtnText = (TextView)mAdRootView.findViewById(RInformation.getInt(mContext, "id", "btn_listitem_creative"));
        final View gdtRootWrapper = mAdRootView.findViewById(RInformation.getInt(mContext, "id", "gdt_rootWrapper"));
        List<View> clickCreativeViews = new ArrayList<View>();
        clickCreativeViews.add(gdtRootWrapper);
        nativeUnifiedADData.bindAdToView(mContext, mAdRootView, null, clickCreativeViews);
        mTvTitle.setText(nativeUnifiedADData.getTitle());
        mTvDesc.setText(nativeUnifiedADData.getDesc());
        RelativeLayout.LayoutParams imgLP = (RelativeLayout.LayoutParams) mImageView.getLayoutParams();

        float contentHeight = getContentHeight(mContext, mAdObject, mAdWidth);
        getTopHeight(mContext, mAdObject);
        getBottomHeight(mContext);
        imgLP.height = (int) contentHeight;
        mImageView.setLayoutParams(imgLP);
        Glide.with(mContext).load(nativeUnifiedADData.getImgUrl()).into(mImageView);
    }


    /**
     * Fills only the description, not a title, and applies the computed content height only to the
     * third image slot.
     */
    private void bindGroupImageAd() {
        NativeUnifiedADData nativeUnifiedADData = (NativeUnifiedADData)mAdObject;
        mAdRootView = (NativeAdContainer) LayoutInflater.from(mContext).inflate(RInformation.getInt(mContext, "layout", "ad_gdt_group_pic"), null);
        commonBindView();
        ImageView ad_img1 = (ImageView)mAdRootView.findViewById(RInformation.getInt(mContext, "id", "iv_listitem_image1"));
        ImageView ad_img2 = (ImageView)mAdRootView.findViewById(RInformation.getInt(mContext, "id", "iv_listitem_image2"));
        ImageView ad_img3 = (ImageView)mAdRootView.findViewById(RInformation.getInt(mContext, "id", "iv_listitem_image3"));
        mTvDesc = (TextView)mAdRootView.findViewById(RInformation.getInt(mContext, "id", "tv_listitem_ad_desc"));
        mTvBtnText = (TextView)mAdRootView.findViewById(RInformation.getInt(mContext, "id", "btn_listitem_creative"));
        final View gdtRootWrapper = mAdRootView.findViewById(RInformation.getInt(mContext, "id", "gdt_rootWrapper"));
        List<View> clickCreativeViews = new ArrayList<View>();
        clickCreativeViews.add(gdtRootWrapper);
        nativeUnifiedADData.bindAdToView(mContext, mAdRootView, null, clickCreativeViews);
        mTvDesc.setText(nativeUnifiedADData.getDesc());
        RelativeLayout.LayoutParams imgLP = (RelativeLayout.LayoutParams) ad_img3.getLayoutParams();

        float contentHeight = getContentHeight(mContext, mAdObject, mAdWidth);
        getTopHeight(mContext, mAdObject);
        getBottomHeight(mContext);
        imgLP.height = (int) contentHeight;
        ad_img3.setLayoutParams(imgLP);
        List<String> imgList = nativeUnifiedADData.getImgList();
        // A null or empty image list leaves all three slots without images.
        if (imgList != null && !imgList.isEmpty()) {
            // Images are loaded in list order into the three slots, indexes 0, 1 and 2, as many
            // as the list holds.
            Glide.with(mContext).load(imgList.get(0)).into(ad_img1);
            // With a two-item list, slots one and two are loaded and slot three stays empty.
            if (imgList.size() > 1) Glide.with(mContext).load(imgList.get(1)).into(ad_img2);
            if (imgList.size() > 2) Glide.with(mContext).load(imgList.get(2)).into(ad_img3);
        }
    }


    // 绑定视屏或者视屏图片
    private void bindVideoImageAd() {
        NativeUnifiedADData nativeUnifiedADData = (NativeUnifiedADData)mAdObject;
        mAdRootView = (NativeAdContainer) LayoutInflater.from(mContext).inflate(RInformation.getInt(mContext, "layout", "ad_gdt_large_video"), null);
        commonBindView();
        MediaView videoContainer = (MediaView) mAdRootView.findViewById(RInformation.getInt(mContext, "id", "iv_listitem_video"));
        mTvTitle = (TextView)mAdRootView.findViewById(RInformation.getInt(mContext, "id", "tv_listitem_ad_title"));
        mTvDesc = (TextView)mAdRootView.findViewById(RInformation.getInt(mContext, "id", "tv_listitem_ad_desc"));
        mTvBtnText = (TextView)mAdRootView.findViewById(RInformation.getInt(mContext, "id", "btn_listitem_creative"));
        final View gdtRootWrapper = mAdRootView.findViewById(RInformation.getInt(mContext, "id", "gdt_rootWrapper"));
        List<View> clickCreativeViews = new ArrayList<View>();
        clickCreativeViews.add(gdtRootWrapper);
        nativeUnifiedADData.bindAdToView(mContext, mAdRootView, null, clickCreativeViews);
        mTvTitle.setText(nativeUnifiedADData.getTitle());
        mTvDesc.setText(nativeUnifiedADData.getDesc());
        RelativeLayout.LayoutParams imgLP = (RelativeLayout.LayoutParams) videoContainer.getLayoutParams();

        float contentHeight = getContentHeight(mContext, mAdObject, mAdWidth);
        getTopHeight(mContext, mAdObject);
        getBottomHeight(mContext);
        imgLP.height = (int) contentHeight;
        videoContainer.setLayoutParams(imgLP);
        VideoOption option = getVideoOption();
        nativeUnifiedADData.bindMediaView(videoContainer, option, new NativeADMediaListener() {
            @Override
            public void onVideoInit() {
                Logger.d(TAG, "onVideoInit: ");
            }

            @Override
            public void onVideoLoading() {
                Logger.d(TAG, "onVideoLoading: ");
            }

            @Override
            public void onVideoReady() {
                Logger.d(TAG, "onVideoReady");
            }

            @Override
            public void onVideoLoaded(int videoDuration) {
                Logger.d(TAG, "onVideoLoaded: ");
            }

            @Override
            public void onVideoStart() {
                Logger.d(TAG, "onVideoStart");
            }

            @Override
            public void onVideoPause() {
                Logger.d(TAG, "onVideoPause: ");
            }

            @Override
            public void onVideoResume() {
                Logger.d(TAG, "onVideoResume: ");
            }

            @Override
            public void onVideoCompleted() {
                Logger.d(TAG, "onVideoCompleted: ");
            }

            @Override
            public void onVideoError(AdError adError) {
                Logger.d(TAG, "onVideoError: ");
            }

            @Override
            public void onVideoStop() {
                Logger.d(TAG, "onVideoStop");
            }

            @Override
            public void onVideoClicked() {
                Logger.d(TAG, "onVideoClicked");
            }
        });

    }

    /**
     * 获取视频播放器配置
     *
     * @return VideoOption
     */
    public static VideoOption getVideoOption() {
        // Static and stateless, so each call builds a fresh option set that is not tied to any ad.
        VideoOption videoOption = null;
        VideoOption.Builder builder;
        builder = new VideoOption.Builder();
        // 1.仅在 Wi-Fi 网络下自动播放视频
        // 2.自动播放需要有视频数据在手机端存有副本，不需要每次都从网络实时下载
        // 3.尽量全屏播放，体验效果好
        // 4.动静分离是一个很好的方案
        builder.setAutoPlayPolicy(0);
        builder.setAutoPlayMuted(true); // 设置自动播放时是否静音，默认不静音false
        builder.setDetailPageMuted(true); // 设置进入详情页时是否静音
        builder.setNeedCoverImage(true);
        builder.setNeedProgressBar(true); // 进度条
        builder.setEnableDetailPage(false);
        builder.setEnableUserControl(false);
        videoOption = builder.build();
        return videoOption;
    }


    // 更新按钮状态
    public static void updateAdAction(TextView actionText, NativeUnifiedADData ad) {
        if (!ad.isAppAd()) { // 非 App 类广告
            if (actionText != null) {
                actionText.setText("浏览");
            }
            return;
        }
        switch (ad.getAppStatus()) {
            case 0: // 未下载，引导用户下载
                if (actionText != null) {
                    actionText.setText("下载");
                }
                break;
            case 1: // 引导用户打开
                if (actionText != null) {
                    actionText.setText("启动");
                }
                break;
            case 8: // 引导用户安装
                if (actionText != null) {
                    actionText.setText("安装");
                }
                break;
            case 2: // 引导用户更新
                if (actionText != null) {
                    actionText.setText("更新");
                }
                break;
            case 4: // 下载中，显示下载进度
                if (actionText != null) {
                    actionText.setText(ad.getProgress() + "%");
                }
                break;
            case 16: // 提示用户 App 不可用，引导用户重新下载
                if (actionText != null) {
                    actionText.setText("下载失败，重新下载");
                }
                break;
            default: // 正常的非 App 类拉起浏览器的广告
                if (actionText != null) {
                    actionText.setText("浏览");
                }
                break;
        }
    }

    /**
     * Exposure and click are reported by calling commitExpressData(Context, Integer, String,
     * String) on ADGdtFlowView through PlatformUtil.invokeMethod, passing 40 for exposure and 41
     * for click along with both ad ids.
     */
    private NativeADEventListener mNativeADEventListener = new NativeADEventListener() {
        @Override
        public void onADExposed() {
            Logger.d(TAG, "onADExposed");
            PlatformUtil.invokeMethod("io.dcloud.feature.ad.gdt.ADGdtFlowView", "commitExpressData", null, new Class[]{Context.class, Integer.class, String.class, String.class}, new Object[]{mContext, 40, mAdpid, mDclouAdpid});
        }

        @Override
        public void onADClicked() {
            Logger.d(TAG, "onADClicked");
            PlatformUtil.invokeMethod("io.dcloud.feature.ad.gdt.ADGdtFlowView", "commitExpressData", null, new Class[]{Context.class, Integer.class, String.class, String.class}, new Object[]{mContext, 41, mAdpid, mDclouAdpid});
        }

        @Override
        public void onADError(AdError error) {
            Logger.d(TAG, "onADError");
        }

        @Override
        public void onADStatusChanged() { // 仅对 App 类广告回调
            // Reads mAdObject and mTvBtnText when the callback fires, so after a rebind the label
            // reflects whichever ad is current.
            NativeUnifiedADData nativeUnifiedADData = (NativeUnifiedADData)mAdObject;
            Logger.d(TAG, "onADStatusChanged");
            updateAdAction(mTvBtnText, nativeUnifiedADData); // 当广告的下载状态发生变化时，App 类广告会回调当前方法，按照开发者需求更新界面即可
        }
    };


    /**
     * callDownloadListener does nothing until setDownloadListener has installed an implementation.
     */
    private interface JsDownloadListener {
        void onDownloadListener(int status);
    }

    private void callDownloadListener(int status) {
        if (mJsDownloadListener != null) {
            mJsDownloadListener.onDownloadListener(status);
        }
    }

    /**
     * pJsArgs[2] must hold the JS callback id; it is read on each status event, not at setup. Each
     * event sends JSON such as {"status":4} with JSUtil.OK.
     */
    public void setDownloadListener(final IWebview pWebViewImpl, final String[] pJsArgs) {
        mJsDownloadListener = new JsDownloadListener() {
            @Override
            public void onDownloadListener(int status) {
                String callback_id = pJsArgs[2];
                JSONObject jsonObject = new JSONObject();
                int code = JSUtil.OK;
                try {
                    jsonObject.put("status", status);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                JSUtil.execCallback(pWebViewImpl, callback_id, jsonObject.toString(), code, true, true);

            }
        };
    }

    /**
     * All three height queries pass their arguments unchanged to HeightGdtUtil.
     */
    @Override
    public float getTopHeight(Context context, Object adObject) {
        return HeightGdtUtil.getTopHeight(context, adObject);
    }

    @Override
    public float getContentHeight(Context context, Object adObject, int adWidth) {
        return HeightGdtUtil.getContentHeight(context, adObject, adWidth);
    }

    @Override
    public float getBottomHeight(Context context) {
        return HeightGdtUtil.getBottomHeight(context);
    }

    @Override
    public float getTotalHeight(Context context, Object adObject, int adWidth) {
        return 0;
    }

    /**
     * unregisterReceiver throws for a receiver that is not registered, so the null check and the
     * reset below make repeat calls harmless; renderingBind depends on this, since it calls
     * destroy on every new bind.
     */
    protected void destroy() {
        // 只有模板广告注册了广播接收器
        if (mRenderStatusReceiver != null) {
            mContext.unregisterReceiver(mRenderStatusReceiver);
            mRenderStatusReceiver = null;
        }
    }
}
