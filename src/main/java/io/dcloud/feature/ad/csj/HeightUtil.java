/*
 * Estimates the pixel height of feed ad items. For express ads, it takes a dp height recorded
 * earlier through putViewHeightMap against the view's hashCode and converts it to px. For plain
 * feed ads, it adds a top strip, a content area chosen by image mode and a fixed 45 dp bottom
 * strip. Any other object gives 0.
 */
package io.dcloud.feature.ad.csj;

import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import io.dcloud.common.util.DensityUtils;

import java.util.HashMap;
import java.util.Map;

public class HeightUtil {

    // View、高度Map
    private static Map<Integer, Float> viewHeightMap = new HashMap<Integer, Float>();

    public HeightUtil() {

    }

    /**
     * 记录广告View高度
     */
    public static void putViewHeightMap(View view, float height) {
        viewHeightMap.put(view.hashCode(), height);
    }

    /**
     * 移除广告View高度
     */
    public static void removeViewHeight(View view) {
        viewHeightMap.remove(view.hashCode());
    }

    /**
     * 获取图片高度
     */
    public static float getContentHeight(Context context, Object ad, int itemWidth) {
        TTFeedAd feedAd = (TTFeedAd)ad;
        float contentHeight = 0f;

        int imageWidth = 0;
        int imageHeight = 0;
        // Image modes 2 and 4 use fixed heights of 100 and 110 dp; any other mode scales the first
        // valid image to itemWidth, keeping its aspect ratio.
        switch (feedAd.getImageMode()) {
            case 2:
                contentHeight = DensityUtils.dp2px(context, 100);
                break;
            case 4:
                contentHeight = DensityUtils.dp2px(context, 110);
                break;
            default:
                if (feedAd.getImageList() != null && !feedAd.getImageList().isEmpty()) {
                    TTImage image = feedAd.getImageList().get(0);
                    if (image != null && image.isValid()) {
                        imageWidth = image.getWidth();
                        imageHeight = image.getHeight();
                    }
                }
                // 没有有效图片时高度为0
                contentHeight = imageWidth > 0 ? itemWidth * imageHeight/imageWidth : 0f;
                break;
        }
        return contentHeight;
    }

    /**
     * 获取广告样式上部高度
     */
    public static float getTopHeight(Context context, Object ad) {
        TTFeedAd feedAd = (TTFeedAd)ad;
        float topHeight = 0f;
        // Mode 2 has no top strip; every other mode gets 20 dp plus 23 sp.
        switch (feedAd.getImageMode()) {
            case 2:
                topHeight = 0f;
                break;
            default:
                topHeight = DensityUtils.dp2px(context, 20) + DensityUtils.sp2px(context, 23);
                break;
        }
        return topHeight;
    }

    /**
     * 获取广告样式底部部高度
     */
    public static float getBottomHeight(Context context) {
        float bottomHeight = DensityUtils.dp2px(context, 45);
        return bottomHeight;
    }

    /**
     * 获取view总高度
     */
    public static float getTotalHeight(Context context, Object ad, int width) {
        if(ad instanceof TTNativeExpressAd){
            TTNativeExpressAd expressAd = (TTNativeExpressAd)ad;
            // The stored height is in dp and is converted to px on the next line.
            float viewHeight = viewHeightMap.get(expressAd.getExpressAdView().hashCode());
            float height = DensityUtils.dp2px(context, viewHeight);
            return height;
        }else if(ad instanceof TTFeedAd){
            float topHeight = getTopHeight(context,ad);
            float contentHeight = getContentHeight(context,ad,width);
            float bottomHeight = getBottomHeight(context);
            // Example for mode 4: top 20 dp + 23 sp, content 110 dp and bottom 45 dp, each already
            // converted to px before they are summed.
            float result = topHeight + bottomHeight + contentHeight;
            return result;
        }
        return 0f;
    }

}
