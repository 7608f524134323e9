/*
 * Static helpers that estimate an ad item's height in pixels. An express ad reports its view's
 * laid-out height. A semi-native ad is summed from a top band, an image-driven content band and a
 * fixed bottom band, chosen by its show mode.
 */
package io.dcloud.feature.ad.juhe360;

import android.content.Context;

import com.ak.torch.core.ad.TorchExpressAd;
import com.ak.torch.core.ad.TorchSemiNativeAd;

import io.dcloud.common.adapter.util.Logger;
import io.dcloud.common.util.DensityUtils;

public class HeightUtil {

    /**
     * content的高度
     */
    public static float getContentHeight(Context context, Object adData, int screenWidth) {
        float contentHeight = 0;
        // Any object that is not a TorchSemiNativeAd makes this cast throw ClassCastException.
        TorchSemiNativeAd itemAd = (TorchSemiNativeAd) adData;
        int mImgWidth = 0;
        int mImgHeight = 0;
        mImgWidth = itemAd.getImageWidth();
        mImgHeight = itemAd.getImageHeight();
        switch (itemAd.getShowMode()) {
            case 10:
            case 13:
                // Integer arithmetic keeps the image's aspect ratio at screen width. Example:
                // width 1080 with a 640x360 image gives 388800 / 640 = 607 after truncation. An
                // image width of 0 throws ArithmeticException.
                contentHeight = screenWidth * mImgHeight / mImgWidth;
                break;
            case 11:
                contentHeight = DensityUtils.dp2px(context, 100.0F);
                break;
            default:
                contentHeight = DensityUtils.dp2px(context, 110.0F);
                break;
        }


        return contentHeight;
    }

    /**
     * top的高度
     */
    public static float getTopHeight(Context context, Object adData) {
        float topHeight;
        TorchSemiNativeAd itemAd = (TorchSemiNativeAd) adData;
        switch (itemAd.getShowMode()) {
            // Mode 11 has no top band; every other mode gets 20dp plus 23sp.
            case 11:
                topHeight = 0;
                break;
            default:
                topHeight = DensityUtils.dp2px(context, 20.0F) + DensityUtils.sp2px(context, 23.0F);
                break;
        }

        return topHeight;
    }

    /**
     * bottom的高度
     */
    public static float getBottomHeight(Context context) {
        float bottomHeight = DensityUtils.dp2px(context, 45.0F);
        return bottomHeight;
    }


    /**
     * Returns 0 for an express ad with no view yet and for any other type. An unlaid-out view
     * reports a height of 0 as well.
     */
    public static float getTotalHeight(Context context, Object adData, int screenWidth) {
        if (adData instanceof TorchExpressAd) {
            TorchExpressAd torchExpressAd = (TorchExpressAd) adData;
            if (torchExpressAd.getAdView() != null) {
                Logger.d("ADTpModule", "getTotalHeight1 " + torchExpressAd.getAdView().getHeight());
                return torchExpressAd.getAdView().getHeight();
            }
        } else if (adData instanceof TorchSemiNativeAd) {
            return getTopHeight(context, adData) + getBottomHeight(context) + getContentHeight(context, adData,
                    screenWidth);
        }
        return 0;
    }


}
