/*
 * Computes the pixel heights of a TorchSemiNativeAd's content, title area and footer from its show
 * mode and image size, with DensityUtils turning dp and sp into pixels.
 */
package io.dcloud.feature.weex_ad;

import android.content.Context;

import com.ak.torch.core.ad.TorchSemiNativeAd;

import io.dcloud.common.util.DensityUtils;

public class Height360Util {
    public static float getContentHeight(Context context, Object itemAd, int adWidth) {
        TorchSemiNativeAd semiNativeAd = (TorchSemiNativeAd) itemAd;
        int imageWidth = 0;
        int imageHeigh = 0;
        imageWidth = semiNativeAd.getImageWidth();
        imageHeigh = semiNativeAd.getImageHeight();
        float contentHeight = 0;
        // Modes 10 and 13 scale the image to adWidth and keep its aspect ratio, using int math
        // before the float store; adWidth 1080 with a 640x320 image gives 540.
        switch (semiNativeAd.getShowMode()) {
            case 10:
            case 13: //大图、三小图
                contentHeight = adWidth * imageHeigh / imageWidth;
                break;
            // Mode 11 gets a fixed 100dp, and every other mode gets 110dp.
            case 11://icon
                contentHeight = DensityUtils.dp2px(context, 100);
                break;
            default: //小图
                contentHeight = DensityUtils.dp2px(context, 110);
                break;

        }
        return contentHeight;
    }

    public static float getTopHeight(Context context, Object itemAd) {
        TorchSemiNativeAd semiNativeAd = (TorchSemiNativeAd) itemAd;
        float contentHeight = 0;
        switch (semiNativeAd.getShowMode()) {
            // Mode 11 has no title area; every other mode reserves 20dp spacing plus 23sp of title
            // text.
            case 11://icon广告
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
        // The footer is a fixed 45dp for every ad.
        return DensityUtils.dp2px(context, 45);
    }
}
