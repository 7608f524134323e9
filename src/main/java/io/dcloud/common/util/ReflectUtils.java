/*
 * Finds the running application without a Context being passed in, by calling
 * ActivityThread.currentApplication through reflection. Any failure gives null.
 */
package io.dcloud.common.util;

import android.content.Context;

public class ReflectUtils {
    /**
     * The running application, from ActivityThread.currentApplication().
     */
    public static Context getApplicationContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
