/*
 * A LinearLayout that shows one ad and hands the drawing to a per-network handler kept in
 * mIAdType. renderingBind first checks which ad SDK classes are present at runtime. It then picks
 * the handler family that matches the runtime type of itemAd and reuses the current handler when
 * it is of that family. The handler that the bind returns is stored, so a later bind for the same
 * network reuses it. Padding is always forced to zero, and an owner can register a dislike
 * callback.
 */
package io.dcloud.feature.weex_ad;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ak.torch.core.ad.TorchExpressAd;
import com.ak.torch.core.ad.TorchSemiNativeAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.taobao.weex.ui.component.WXComponent;

import java.util.Map;

public class AdView extends LinearLayout {
    private Context mContext;
    /**
     * The handler returned by the last successful bind. It is null until then, and a bind whose
     * itemAd matches no network leaves it unchanged.
     */
    public IAdType mIAdType;

    public AdView(Context context) {
        super(context);
        init(context, null);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AdView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    @Override
    public final void setPadding(int left, int top, int right, int bottom) {
        // Whatever padding is asked for, zero is applied, so the handler's content fills the whole
        // view; final keeps subclasses from changing this.
        super.setPadding(0, 0, 0, 0);
    }

    private void init(Context context, AttributeSet attrs) {
        // Kept so renderingBind can pass this context to the handlers later.
        mContext = context;
    }


    public void renderingBind(Object itemAd, Map adpidMap, int adWidth, WXComponent component) {
        // Each probe catches Throwable, so a missing SDK class only clears its flag. The flag is
        // tested first in each branch below, and the short-circuit && then never reaches an
        // instanceof on an absent class.
        boolean has360 = true;
        try {
            Class.forName("com.ak.torch.core.ad.TorchSemiNativeAd");
        } catch (Throwable ex) {
            has360 = false;
        }
        boolean hasCsj = true;
        try {
            Class.forName("com.bytedance.sdk.openadsdk.TTFeedAd");
        } catch (Throwable ex) {
            hasCsj = false;
        }
        boolean hasGdt = true;
        try {
            Class.forName("com.qq.e.ads.nativ.NativeUnifiedADData");
        } catch (Throwable ex) {
            hasGdt = false;
        }

        // The branches are tried in order Csj, 360, Gdt, and the first match wins.
        if (hasCsj && (itemAd instanceof TTFeedAd
                || itemAd instanceof TTNativeExpressAd)) {
            AdTypeCsj adTypeCsj;
            // A different handler is replaced. An AdTypeGdt is destroyed first, while an AdType360
            // is simply dropped. For example, a Gdt bind followed by a TTFeedAd bind destroys the
            // Gdt handler and creates a new AdTypeCsj.
            if (mIAdType == null || mIAdType instanceof AdTypeGdt || mIAdType instanceof AdType360) {
                if (mIAdType instanceof AdTypeGdt) ((AdTypeGdt) mIAdType).destroy();
                adTypeCsj = new AdTypeCsj();
            } else {
                adTypeCsj = (AdTypeCsj) mIAdType;
            }
            mIAdType = adTypeCsj.renderingBind(mContext, this, itemAd, adpidMap, adWidth, component);
        } else if (has360 && (itemAd instanceof TorchSemiNativeAd
                || itemAd instanceof TorchExpressAd)) {
            AdType360 adType360;
            if (mIAdType == null || mIAdType instanceof AdTypeCsj || mIAdType instanceof AdTypeGdt) {
                if (mIAdType instanceof AdTypeGdt) ((AdTypeGdt) mIAdType).destroy();
                adType360 = new AdType360();
            } else {
                adType360 = (AdType360) mIAdType;
            }
            mIAdType = adType360.renderingBind(mContext, this, itemAd, adpidMap, adWidth, component);
        } else if (hasGdt && (itemAd instanceof NativeUnifiedADData
                || itemAd instanceof NativeExpressADView)) {
            AdTypeGdt adTypeGdt;
            // Moving to Gdt from Csj or 360 creates a new handler without calling destroy on the
            // old one.
            if (mIAdType == null || mIAdType instanceof AdTypeCsj || mIAdType instanceof AdType360) {
                adTypeGdt = new AdTypeGdt();
            } else {
                adTypeGdt = (AdTypeGdt) mIAdType;
            }
            mIAdType = adTypeGdt.renderingBind(mContext, this, itemAd, adpidMap, adWidth, component);
        }
    }

    //广告--点不感兴趣
    protected OnDislikeListener mOnDislikeListener;

    // 不感兴趣的回调接口
    interface OnDislikeListener {
        /**
         * Receives the position string that the caller reports for the dismissed ad.
         */
        void onDislike(String position);
    }

    /**
     * Only one listener is held; a later call replaces the earlier one.
     */
    public void setOnDislikeListener(OnDislikeListener l) {
        mOnDislikeListener = l;
    }

}
