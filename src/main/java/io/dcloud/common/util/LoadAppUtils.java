/*
 * Gives the app's label as text, from its application info.
 */
package io.dcloud.common.util;

import android.content.Context;

public class LoadAppUtils {
    /** The app's label. */
    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
