/*
 * Sizing contract for one ad network: content, title and footer heights plus a total, each taking
 * the ad object untyped and a Context for unit conversion.
 */
package io.dcloud.feature.weex_ad;

import android.content.Context;

public interface IAdType {
    /**
     * 获取内容高度
     */
    float getContentHeight(Context context, Object adData, int adWidth);


    /**
     * 获取广告顶部（标题）高度
     */
    float getTopHeight(Context context, Object adData);

    /**
     * 获取广告底部（广告信息）高度
     */
    float getBottomHeight(Context context);

    /**
     * 获取广告总高度
     */
    public float getTotalHeight(Context context, Object adData, int adWidth);
}
