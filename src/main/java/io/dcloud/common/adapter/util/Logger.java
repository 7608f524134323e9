/*
 * Writes debug logs, by default under the "UniAd" tag.
 */
package io.dcloud.common.adapter.util;

import android.util.Log;

public class Logger {
    private static final String TAG = "UniAd";

    public static void d(String tag, String msg) {
        // String.valueOf turns a null message into "null" before it is logged.
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        d(TAG, msg);
    }
}
