/*
 * Computes pixel heights for native ad items. For express views, the caller stores a dp height
 * keyed by the view's hashCode, and getTotalHeight converts it to pixels. For unified ad data, the
 * height is a top area plus content plus a fixed bottom, chosen by the ad pattern type.
 */
package io.dcloud.feature.ad.gdt;

import android.content.Context;
import android.view.View;

import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import io.dcloud.common.adapter.util.Logger;
import io.dcloud.common.util.DensityUtils;

import java.util.HashMap;
import java.util.Map;

public class HeightUtil {
    /**
     * Static and keyed by hashCode rather than the view, so entries stay until removeViewHeight is
     * called with a view of the same hash.
     */
    private static Map<Integer, Float> viewHeightMap = new HashMap<>();

    /**
     * The height is in dp, since getTotalHeight converts it with dp2px.
     */
    public static void putViewHeightMap(View view, float height) {
        viewHeightMap.put(view.hashCode(), height);
    }

    public static void removeViewHeight(View view) {
        viewHeightMap.remove(view.hashCode());
    }

    /**
     * 获取图片的高度
     */
    public static float getContentHeight(Context context, Object adData, int width) {
        // Throws ClassCastException for any other type; getTotalHeight only passes
        // NativeUnifiedADData.
        NativeUnifiedADData itemAd = (NativeUnifiedADData) adData;

        // 宽高比
        int imgWidth = 0;
        int imgHeight = 0;
        imgWidth = itemAd.getPictureWidth();
        imgHeight = itemAd.getPictureHeight();
        float contentHeight = 0;
        // Pattern 3 is a fixed 110dp and pattern 4 a fixed 100dp. Any other pattern scales by the
        // picture's aspect ratio in int math: width 1080 with a 1280x720 picture gives 777600 /
        // 1280 = 607. A picture width of 0 makes that division throw ArithmeticException.
        switch (itemAd.getAdPatternType()) {
            case 3:
                contentHeight = DensityUtils.dp2px(context, 110);
                break;
            case 4:
                contentHeight = DensityUtils.dp2px(context, 100);
                break;
            default:
                // 按宽度等比缩放
                contentHeight =
                        width * imgHeight / imgWidth;
                break;
        }
        return contentHeight;
    }

    public static float getTopHeight(Context mContext, Object adData) {
        NativeUnifiedADData itemAd = (NativeUnifiedADData) adData;
        float topHeight = 0;
        // Pattern 4 has no top area; any other pattern reserves a 23sp line plus 20dp.
        switch (itemAd.getAdPatternType()) {
            case 4:
                topHeight = 0;
                break;
            default:
                topHeight = DensityUtils.sp2px(mContext, 23) + DensityUtils.dp2px(mContext, 20);
                break;
        }
        return topHeight;
    }


    public static float getBottomHeight(Context mContext) {
        // A fixed 45dp below the content for every unified ad.
        float bottomHeight = DensityUtils.dp2px(mContext, 45);
        return bottomHeight;
    }

    public static float getTotalHeight(Context context, Object adData, int width) {
        if (adData instanceof NativeExpressADView) {
            NativeExpressADView nativeExpressADView = (NativeExpressADView) adData;
            // putViewHeightMap must have run for this view first, or unboxing the null lookup
            // throws NullPointerException.
            float viewHeight = viewHeightMap.get(nativeExpressADView.hashCode());
            Logger.d("ADTpModule", "getTotalHeight1 " + nativeExpressADView.getHeight());
            Logger.d("ADTpModule", "getTotalHeight2 " + viewHeight);
            return DensityUtils.dp2px(context, viewHeight);
        } else if (adData instanceof NativeUnifiedADData) {
            float topHeight = getTopHeight(context, adData);
            float contentHeight = getContentHeight(context, adData, width);
            float bottomHeight = getBottomHeight(context);
            // For example, pattern 3 at density 2 gives a top of 23sp plus 40px, a content of
            // 220px and a bottom of 90px, summed.
            return topHeight + bottomHeight + contentHeight;
        } else {
            // Any other ad object gets height 0.
            return 0;
        }


    }
}
