/*
 * Computes the pixel heights of a NativeUnifiedADData's content, title area and footer from its ad
 * pattern type and picture size.
 */
package io.dcloud.feature.weex_ad;

import android.content.Context;

import com.qq.e.ads.nativ.NativeUnifiedADData;

import io.dcloud.common.util.DensityUtils;

public class HeightGdtUtil {
    public static float getContentHeight(Context context, Object itemAd, int adWidth) {
        NativeUnifiedADData gdtBaseAD = (NativeUnifiedADData) itemAd;
        int imageWidth = 0;
        int imageHeigh = 0;
        imageWidth = gdtBaseAD.getPictureWidth();
        imageHeigh = gdtBaseAD.getPictureHeight();
        float contentHeight = 0;
        // Pattern 3 gets 110dp and pattern 4 gets 100dp. Any other pattern scales the picture to
        // adWidth in int math, so adWidth 720 with a 1280x720 picture gives 405.
        switch (gdtBaseAD.getAdPatternType()) {
            case 3:
                contentHeight = DensityUtils.dp2px(context, 110);
                break;
            case 4:
                contentHeight = DensityUtils.dp2px(context, 100);
                break;
            default:
                contentHeight = adWidth * imageHeigh / imageWidth;
                break;


        }
        return contentHeight;
    }

    public static float getTopHeight(Context context, Object adData) {
        NativeUnifiedADData gdtBaseAD = (NativeUnifiedADData) adData;
        float contentHeight = 0;
        switch (gdtBaseAD.getAdPatternType()) {
            // Pattern 4 has no title area; every other pattern reserves 20dp spacing plus 23sp of
            // title.
            case 4:
                contentHeight = 0;
                break;
            default:
                contentHeight = DensityUtils.dp2px(context, 20)//标题下
                        + DensityUtils.sp2px(context, 23);//标题
                break;


        }

        return contentHeight;
    }

    public static float getBottomHeight(Context context) {
        // The footer is always 45dp.
        return DensityUtils.dp2px(context, 45);
    }
}
