/*
 * Converts between dp, sp and pixels with the display's density; at density 2, 16 dp is 32 px.
 */
package io.dcloud.common.util;

import android.content.Context;

public class DensityUtils {
    public static float dp2px(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static float sp2px(Context context, float sp) {
        // scaledDensity also includes the user's font scale, so sp sizes follow the text-size
        // setting.
        return sp * context.getResources().getDisplayMetrics().scaledDensity;
    }

    public static float px2dp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }
}
