/*
 * Computes the pixel heights of a TTFeedAd's content, title area and footer from its image mode.
 * Modes 2 and 4 use fixed dp sizes, and other modes scale the first image to adWidth.
 * getTotalHeight does not combine these parts.
 */
package io.dcloud.feature.weex_ad;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;

import io.dcloud.common.util.DensityUtils;

public class HeightCsjUtil {
    public static float getContentHeight(Context context, Object itemAd, int adWidth) {
        TTFeedAd ttFeedAd = (TTFeedAd) itemAd;
        TTImage image = null;
        int imageWidth = 0;
        int imageHeigh = 0;
        float contentHeight = 0;
        // Mode 2 gets 100dp and mode 4 gets 110dp; any other mode falls through to measuring the
        // image.
        switch (ttFeedAd.getImageMode()) {
            case 2:
                contentHeight = DensityUtils.dp2px(context, 100);
                break;
            case 4:
                contentHeight = DensityUtils.dp2px(context, 110);
                break;
            default:
                //按首图比例放大
                if (ttFeedAd.getImageList() != null && !ttFeedAd.getImageList().isEmpty()) {
                    image = ttFeedAd.getImageList().get(0);
                    if (image != null && image.isValid()) {
                        imageWidth = image.getWidth();
                        imageHeigh = image.getHeight();
                    }
                }
                // Integer division truncates before the float assignment, so 1080 * 388 / 690 =
                // 607. Without a valid image the height is 0.
                contentHeight = imageWidth > 0 ? adWidth * imageHeigh / imageWidth : 0f;
                break;

        }

        return contentHeight;
    }

    public static float getTopHeight(Context context, Object itemAd) {
        TTFeedAd ttFeedAd = (TTFeedAd) itemAd;
        float contentHeight = 0;
        // Mode 2 has no title area; other modes reserve 20dp spacing plus 23sp of title.
        switch (ttFeedAd.getImageMode()) {
            case 2:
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
        // The footer is a fixed 45dp, whatever the ad.
        return DensityUtils.dp2px(context, 45);
    }

    public static float getTotalHeight(Context context, Object itemAd, int adWidth) {
        // Returns 0 for every input and does not add up the other three heights.
        return 0;
    }


}
