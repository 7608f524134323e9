/*
 * Renders a GDT ad object inside its parent AdFlowView, and picks one of two paths by the object's
 * runtime type. A NativeUnifiedADData is drawn into one of four inflated templates, chosen by its
 * pattern type. A NativeExpressADView is rendered or attached as it is. Each template binder
 * removes the previous root, inflates a new one, binds texts and click views, and sizes the media
 * area through HeightUtil. It then writes the total height into the parent's mInnerHeight and
 * attaches the root using the parent's inner geometry. A listener registered after binding reports
 * exposures and clicks, and refreshes the action button when the ad's status changes.
 */
package io.dcloud.feature.ad.gdt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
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

import io.dcloud.RInformation;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.adapter.util.Logger;
import io.dcloud.feature.ad.AdFlowView;
import io.dcloud.feature.ad.IADFlowView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ADGdtFlowView extends IADFlowView {
    private static final String TAG = "GdtAdFlowView";
    /**
     * Holds whatever bind or renderBind last received. The render paths cast it to
     * NativeUnifiedADData or NativeExpressADView without a further check.
     */
    public Object mAdObject;
    /**
     * Root of the inflated template. It stays null until a unified ad has been rendered, and while
     * it is null setStyle and configurationChange do nothing for unified ads.
     */
    private NativeAdContainer mAdRootView;
    private ViewGroup mContentRootView;
    private ImageView mImageView;
    /**
     * mTvBtnText is also used by the event listener, which rewrites its label on status changes,
     * so each binder must point it into the current root.
     */
    private TextView mTvTitle, mTvDesc, mTvBtnText;
    public AdFlowView parentView;
    private IWebview mWebView;
    private Context mContext;
    /**
     * The two ids are passed unchanged to the statistics call on every exposure and click.
     */
    private String mDclouAdpid;
    private String mAdpid;

    public ViewGroup getmAdRootView(){
        return mAdRootView;
    }

    /**
     * Reads the webview and the context from the parent at once, so parentView must not be null.
     * The webview's context is used later for all height calculations.
     */
    public ADGdtFlowView(AdFlowView parentView, String adpid, String dclouAdpid) {
        this.parentView = parentView;
        this.mWebView = this.parentView.getIWebview();
        mContext = parentView.getContext();
        mAdpid = adpid;
        mDclouAdpid = dclouAdpid;
    }

    /**
     * Stores the ad without building any views; nothing is drawn until renderBind or setStyle
     * runs.
     */
    public void bind(Object ad) {
        this.mAdObject = ad;
    }

    /**
     * Dispatches by runtime type. Any other object, null included, is stored, but nothing is
     * drawn.
     */
    public void renderBind(Object ad) {
        mAdObject = ad;
        if (ad instanceof NativeUnifiedADData) {
            renderByType();
        } else if (ad instanceof NativeExpressADView) {
            addExpressAdView();
        }
    }

    /**
     * When the parent is empty, only render() is called and no view is added. The express view is
     * attached only on a call made while the parent already holds children, and those children are
     * all removed first. Its slot height is the view's current getHeight() rather than
     * WRAP_CONTENT: a view reporting 320 gets a 320-pixel slot at the parent's inner left and top
     * offsets.
     */
    private void addExpressAdView() {
        NativeExpressADView nativeUnifiedADData = (NativeExpressADView) mAdObject;
        if (parentView.getChildCount() > 0) {
            parentView.removeAllViews();
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(parentView.mInnerWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = parentView.mInnerTop;
            layoutParams.leftMargin = parentView.mInnerLeft;
            layoutParams.height =nativeUnifiedADData.getHeight() ;
            parentView.addView(nativeUnifiedADData, layoutParams);
        } else {
            nativeUnifiedADData.render();
        }
    }

    private void renderByType() {
        NativeUnifiedADData adItem = (NativeUnifiedADData) mAdObject;
        // Pattern 1 binds the large-image template, 2 the video template, 3 the three-image
        // template and 4 the small-image template. Any other value draws nothing new and leaves
        // the previous root in place.
        switch (adItem.getAdPatternType()) {
            case 1:
                bindLargeImageAd();
                break;
            case 2:
                bindVideoImageAd();
                break;
            case 3:
                bindGroupImageAd();
                break;
            case 4:
                bindSmallImageAd();
                break;
        }
    }

    // 绑定之前处理
    private void preBindView() {
        // Detaches the previous template so that a rebind does not stack two roots in the parent.
        // The caller overwrites the field right after this.
        if (mAdRootView != null) {
            parentView.removeView(mAdRootView);
        }
    }

    //绑定后处理公共部分
    private void commonBindView() {
        // Resource ids are looked up by name at runtime through RInformation. A template without
        // an adText view is simply skipped.
        TextView tvListItemAdBrandname = mAdRootView.findViewById(RInformation.getInt(mContext, "id", "adText"));
        if (null != tvListItemAdBrandname) {
            tvListItemAdBrandname.setVisibility(View.GONE);
        }
    }

    //绑定后处理公共部分
    private void afterBindView() {
        // Must run after the binder has updated parentView.mInnerHeight, because the layout params
        // below read that value. The listener is registered last, after the root is attached.
        NativeUnifiedADData adItem = (NativeUnifiedADData) mAdObject;
        updateAdAction(mTvBtnText, adItem);
        Logger.d("adadad", "renderingBind inner 3 mInnerHeight=" + parentView.mInnerHeight + " isLayoutAdapt=" + parentView.isLayoutAdapt + " mInnerWidth=" + parentView.mInnerWidth);
        // When isLayoutAdapt is set, the height passed is 0 instead of the stored inner height.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(parentView.mInnerWidth, parentView.isLayoutAdapt ? 0 : parentView.mInnerHeight);
        layoutParams.topMargin = parentView.mInnerTop;
        layoutParams.leftMargin = parentView.mInnerLeft;
        Logger.d("adadad", "renderingBind inner 4 ");
        parentView.addView(mAdRootView, layoutParams);
        adItem.setNativeAdEventListener(mNativeADEventListener);
    }

    /**
     * 大图模板
     */
    private void bindLargeImageAd() {
        NativeUnifiedADData adItem = (NativeUnifiedADData) mAdObject;
        //先移除已绑定的视图
        preBindView();
        //绑定新视图
        mAdRootView = (NativeAdContainer) LayoutInflater.from(mContext).inflate(RInformation.getInt(mContext, "layout", "ad_gdt_large_pic"), null);
        //绑定后公共处理
        commonBindView();
        // 绑定新视图
        mImageView = mAdRootView.findViewById(RInformation.getInt(mContext, "id", "iv_listitem_image"));
        mTvTitle = mAdRootView.findViewById(RInformation.getInt(mContext, "id", "tv_listitem_ad_title"));
        mTvDesc = mAdRootView.findViewById(RInformation.getInt(mContext, "id", "tv_listitem_ad_desc"));
        mTvBtnText = mAdRootView.findViewById(RInformation.getInt(mContext, "id", "btn_listitem_creative"));
        View rootView = mAdRootView.findViewById(RInformation.getInt(mContext, "id", "gdt_rootWrapper"));
        // Only the gdt_rootWrapper view goes into the click list. bindAdToView receives the whole
        // container together with that one-element list.
        List<View> clickViews = new ArrayList<>();
        clickViews.add(rootView);
        adItem.bindAdToView(mContext, mAdRootView, null, clickViews);

        mTvTitle.setText(adItem.getTitle());
        mTvDesc.setText(adItem.getDesc());
        //重新设置图片的高
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mImageView.getLayoutParams();
        // Heights come from HeightUtil: a content height for the parent's inner width, plus top
        // and bottom bands. With top 40.5, content 200.3 and bottom 60.1, the image gets (int)
        // 200.3 = 200 and mInnerHeight becomes (int) 300.9 = 300.
        float contentHeight = getContentHeight(mWebView.getContext(), mAdObject, parentView.mInnerWidth);
        float topHeight = getTopHeight(mWebView.getContext(), mAdObject);
        float bottomHeight = getBottomHeight(mWebView.getContext());
        lp.height = (int) contentHeight;
        mImageView.setLayoutParams(lp);
        parentView.requestLayout();
        parentView.invalidate();
        // Written before afterBindView, so the layout params built there use this new total.
        parentView.mInnerHeight = (int) (topHeight + contentHeight + bottomHeight);
        // Glide loads the image asynchronously into the view that has already been sized.
        Glide.with(mContext).load(adItem.getImgUrl()).into(mImageView);
        afterBindView();
    };

    /**
     * 小图模板
     */
    private void bindSmallImageAd() {
        // Same sequence as the large-image binder, but with the small-picture layout. The image
        // height still comes from getContentHeight for the full inner width.
        NativeUnifiedADData adItem = (NativeUnifiedADData) mAdObject;
        //先移除已绑定的视图
        preBindView();
        //绑定新视图
        mAdRootView = (NativeAdContainer) LayoutInflater.from(mContext).inflate(RInformation.getInt(mContext, "layout", "ad_gdt_small_pic"), null);
        //绑定后公共处理
        commonBindView();
        // 绑定新视图
        mImageView = mAdRootView.findViewById(RInformation.getInt(mContext, "id", "iv_listitem_image"));
        mTvTitle = mAdRootView.findViewById(RInformation.getInt(mContext, "id", "tv_listitem_ad_title"));
        mTvDesc = mAdRootView.findViewById(RInformation.getInt(mContext, "id", "tv_listitem_ad_desc"));
        mTvBtnText = mAdRootView.findViewById(RInformation.getInt(mContext, "id", "btn_listitem_creative"));
        View rootView = mAdRootView.findViewById(RInformation.getInt(mContext, "id", "gdt_rootWrapper"));
        List<View> clickViews = new ArrayList<>();
        clickViews.add(rootView);
        adItem.bindAdToView(mContext, mAdRootView, null, clickViews);

        mTvTitle.setText(adItem.getTitle());
        mTvDesc.setText(adItem.getDesc());
        //重新设置图片的高
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mImageView.getLayoutParams();
        float contentHeight = getContentHeight(mWebView.getContext(), mAdObject, parentView.mInnerWidth);
        float topHeight = getTopHeight(mWebView.getContext(), mAdObject);
        float bottomHeight = getBottomHeight(mWebView.getContext());
        lp.height = (int) contentHeight;
        mImageView.setLayoutParams(lp);
        parentView.requestLayout();
        parentView.invalidate();
        parentView.mInnerHeight = (int) (topHeight + contentHeight + bottomHeight);
        Glide.with(mContext).load(adItem.getImgUrl()).into(mImageView);
        afterBindView();
    };

    /**
     * 三图模板
     */
    private void bindGroupImageAd() {
        // The three-image layout has no title lookup, so mTvTitle keeps whatever an earlier
        // template assigned to it.
        NativeUnifiedADData adItem = (NativeUnifiedADData) mAdObject;
        //先移除已绑定的视图
        preBindView();
        //绑定新视图
        mAdRootView = (NativeAdContainer) LayoutInflater.from(mContext).inflate(RInformation.getInt(mContext, "layout", "ad_gdt_group_pic"), null);
        //绑定后公共处理
        commonBindView();
        // 绑定新视图
        ImageView bigImage1 = mAdRootView.findViewById(RInformation.getInt(mContext, "id", "iv_listitem_image1"));
        ImageView bigImage2 = mAdRootView.findViewById(RInformation.getInt(mContext, "id", "iv_listitem_image2"));
        ImageView bigImage3 = mAdRootView.findViewById(RInformation.getInt(mContext, "id", "iv_listitem_image3"));
        mTvDesc = mAdRootView.findViewById(RInformation.getInt(mContext, "id", "tv_listitem_ad_desc"));
        mTvBtnText = mAdRootView.findViewById(RInformation.getInt(mContext, "id", "btn_listitem_creative"));
        View rootView = mAdRootView.findViewById(RInformation.getInt(mContext, "id", "gdt_rootWrapper"));
        List<View> clickViews = new ArrayList<>();
        clickViews.add(rootView);
        adItem.bindAdToView(mContext, mAdRootView, null, clickViews);

        mTvDesc.setText(adItem.getDesc());
        //重新设置图片的高
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bigImage3.getLayoutParams();
        float contentHeight = getContentHeight(mWebView.getContext(), mAdObject, parentView.mInnerWidth);
        float topHeight = getTopHeight(mWebView.getContext(), mAdObject);
        float bottomHeight = getBottomHeight(mWebView.getContext());
        lp.height = (int) contentHeight;
        bigImage3.setLayoutParams(lp);
        parentView.requestLayout();
        parentView.invalidate();
        parentView.mInnerHeight = (int) (topHeight + contentHeight + bottomHeight);

        List<String> imgList = adItem.getImgList();
        // An absent or empty list leaves all three images blank, but the root is still attached
        // afterwards.
        if (imgList != null && !imgList.isEmpty()) {
            // Reads entries 0, 1 and 2 of the image list, as many as it holds.
            Glide.with(mContext).load(imgList.get(0)).into(bigImage1);
            if (imgList.size() > 1) Glide.with(mContext).load(imgList.get(1)).into(bigImage2);
            if (imgList.size() > 2) Glide.with(mContext).load(imgList.get(2)).into(bigImage3);
        }
        afterBindView();
    };

    /**
     * 视频模板
     */
    private void bindVideoImageAd() {
        // The video template hands the SDK the container through bindAdToView for clicks on the
        // wrapper. It then binds the MediaView separately with fixed playback options.
        NativeUnifiedADData adItem = (NativeUnifiedADData) mAdObject;
        //先移除已绑定的视图
        preBindView();
        //绑定新视图
        mAdRootView = (NativeAdContainer) LayoutInflater.from(mContext).inflate(RInformation.getInt(mContext, "layout", "ad_gdt_large_video"), null);
        //绑定后公共处理
        commonBindView();
        // 绑定新视图
        MediaView mvListItem = mAdRootView.findViewById(RInformation.getInt(mContext, "id", "iv_listitem_video"));
        mTvTitle = mAdRootView.findViewById(RInformation.getInt(mContext, "id", "tv_listitem_ad_title"));
        mTvDesc = mAdRootView.findViewById(RInformation.getInt(mContext, "id", "tv_listitem_ad_desc"));
        mTvBtnText = mAdRootView.findViewById(RInformation.getInt(mContext, "id", "btn_listitem_creative"));
        View rootView = mAdRootView.findViewById(RInformation.getInt(mContext, "id", "gdt_rootWrapper"));
        List<View> clickViews = new ArrayList<>();
        clickViews.add(rootView);
        adItem.bindAdToView(mContext, mAdRootView, null, clickViews);

        mTvTitle.setText(adItem.getTitle());
        mTvDesc.setText(adItem.getDesc());
        //重新设置视频的高
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mvListItem.getLayoutParams();
        float contentHeight = getContentHeight(mWebView.getContext(), mAdObject, parentView.mInnerWidth);
        float topHeight = getTopHeight(mWebView.getContext(), mAdObject);
        float bottomHeight = getBottomHeight(mWebView.getContext());
        lp.height = (int) contentHeight;
        mvListItem.setLayoutParams(lp);
        parentView.requestLayout();
        parentView.invalidate();
        parentView.mInnerHeight = (int) (topHeight + contentHeight + bottomHeight);

        // 设置视频控制属性
        VideoOption videoOption = getVideoOption();
        // Every callback only logs. Loading, errors or completion change neither the view nor the
        // stored height.
        adItem.bindMediaView(mvListItem, videoOption, new NativeADMediaListener() {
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
            public void onVideoError(AdError error) {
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
        afterBindView();
    };

    /**
     * Builds a new VideoOption on each call. It sets muted autoplay in the feed and on the detail
     * page, shows the cover image and progress bar, and disables the detail page and user control.
     * The auto-play policy value 0 is passed to the builder as it is.
     */
    public static VideoOption getVideoOption() {
        VideoOption videoOption = null;
        VideoOption.Builder builder = new VideoOption.Builder();
        builder.setAutoPlayPolicy(0);
        builder.setAutoPlayMuted(true);
        builder.setDetailPageMuted(true);
        builder.setNeedCoverImage(true);
        builder.setNeedProgressBar(true);
        builder.setEnableDetailPage(false);
        builder.setEnableUserControl(false);
        videoOption = builder.build();
        return videoOption;
    }

    /**
     * Maps the ad's app status to a button label, and for some statuses forwards a code to the
     * parent's download listener. Status 0 sends 0, 1 sends 6, 4 sends 1, 8 sends 3 and 16 sends
     * 4. Status 4 also shows the progress as text, for example 45 becomes "45%". Status 2 and
     * unknown statuses only change the label, and an ad that is not an app ad always gets the
     * browse label.
     */
    public void updateAdAction(TextView tv_action, NativeUnifiedADData ad) {
        if (!ad.isAppAd()) {
            tv_action.setText("浏览");
        } else {
            switch (ad.getAppStatus()) {
                case 0:
                    if (tv_action != null) {
                        tv_action.setText("下载");
                    }
                    callDownloadListener(0);
                    break;
                case 1:
                    if (tv_action != null) {
                        tv_action.setText("启动");
                    }
                    callDownloadListener(6);
                    break;
                case 2:
                    if (tv_action != null) {
                        tv_action.setText("更新");
                    }
                    break;
                case 4:
                    if (tv_action != null) {
                        tv_action.setText(ad.getProgress() + "%");
                    }
                    callDownloadListener(1);
                    break;
                case 8:
                    if (tv_action != null) {
                        tv_action.setText("安装");
                    }
                    callDownloadListener(3);
                    break;
                case 16:
                    if (tv_action != null) {
                        tv_action.setText("下载失败，重新下载");
                    }
                    callDownloadListener(4);
                    break;
                default:
                    if (tv_action != null) {
                        tv_action.setText("浏览");
                    }
                    break;
            }
        }
    }

    /**
     * Registered on each unified ad in afterBindView. Exposure and click each send one statistics
     * record, with codes 40 and 41 and this view's two ids. A status change recomputes the label
     * on whatever mTvBtnText currently points to.
     */
    private NativeADEventListener mNativeADEventListener = new NativeADEventListener() {
        @Override
        public void onADExposed() {
            Logger.d(TAG, "onADExposed");
            commitExpressData(mContext, 40, mAdpid, mDclouAdpid);
        }

        @Override
        public void onADClicked() {
            Logger.d(TAG, "onADClicked");
            commitExpressData(mContext, 41, mAdpid, mDclouAdpid);
        }

        @Override
        public void onADError(AdError adError) {
            Logger.d(TAG, "onADError");
        }

        @Override
        public void onADStatusChanged() {
            Logger.d(TAG, "onADStatusChanged");
            updateAdAction(mTvBtnText, (NativeUnifiedADData) mAdObject);
        }
    };

    /**
     * Neither argument is read; the call re-runs rendering with the parent's current geometry. A
     * unified ad is re-rendered only after a first render, and any other ad object takes the
     * express path.
     */
    public void setStyle(JSONObject style, boolean landscape) {
        // 设置样式
        if (mAdObject instanceof NativeUnifiedADData) {
            if (mAdRootView == null) {
                return;
            }
            renderByType();
        } else {
            addExpressAdView();
        }
    }

    /**
     * Updates only the existing root's layout params from the parent's current inner size and
     * offsets, without inflating again. As in afterBindView, isLayoutAdapt replaces the height
     * with 0.
     */
    public void configurationChange() {
        if (mAdRootView == null) {
            return;
        }
        FrameLayout.LayoutParams rlp = new FrameLayout.LayoutParams(parentView.mInnerWidth, parentView.isLayoutAdapt ? 0 : parentView.mInnerHeight);
        rlp.topMargin = parentView.mInnerTop;
        rlp.leftMargin = parentView.mInnerLeft;
        mAdRootView.setLayoutParams(rlp);
        mAdRootView.requestLayout();
    }

    public void clearNativeViewData() {
    }

    public void changeDownloadStatus() {
    }

    @Override
    public Object getADData() {
        return mAdObject;
    }

    /**
     * Skips the notification when parentView is null.
     */
    private void callDownloadListener(int status) {
        if (parentView!=null){
            parentView.callDownloadListener(status);
        }
    }


    /***********************************************高度设置*********************************************** start*/

    /**
     * 计算网络广告的内容部分的高度
     *
     * @param context     上下文
     * @param ad          广告数据
     * @param targetWidth 内容部分所期望的宽度
     * @return 内容部分的高度
     */
    public float getContentHeight(Context context, Object ad, int targetWidth) {
        // Thin delegate to HeightUtil. The template binders call it with the webview's context and
        // the parent's inner width.
        return HeightUtil.getContentHeight(context, ad, targetWidth);
    }

    /**
     * 计算广告顶部（在内容之上）的高度
     *
     * @param context
     * @param ad
     * @return
     */
    public float getTopHeight(Context context, Object ad) {
        return HeightUtil.getTopHeight(context, ad);
    }

    /**
     * 计算广告底部（在内容之下）的高度
     *
     * @param context
     * @return
     */
    public float getBottomHeight(Context context) {
        return HeightUtil.getBottomHeight(context);
    }
    /***********************************************高度设置*********************************************** end*/

    /**
     * 统计信息
     *
     * @param context
     * @param opeCode 40 展示  41 点击
     * @param adpid
     * @param dcloudAdid
     */
    public static void commitExpressData(Context context, Integer opeCode, String adpid, String dcloudAdid) {
        // Tags the record with the fixed values "gdt" and "72" and passes it to the inherited
        // commitAdData. The reward variant below differs only in passing "83".
        commitAdData(context, opeCode, "gdt", "72", adpid, dcloudAdid);
    }

    /**
     * 统计信息
     *
     * @param context
     * @param opeCode
     * @param adpid
     * @param dcloudAdid
     */
    public static void commitRewardData(Context context, Integer opeCode, String adpid, String dcloudAdid) {
        commitAdData(context, opeCode, "gdt", "83", adpid, dcloudAdid);
    }
}
