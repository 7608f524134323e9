/*
 * Reads manifest meta-data through the application context that ReflectUtils finds.
 */
package io.dcloud.common.adapter.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import io.dcloud.common.util.ReflectUtils;

public class AndroidResources {
    /**
     * The value of the app's manifest meta-data named key, or null when there is none.
     */
    public static String getMetaValue(String key) {
        Context context = ReflectUtils.getApplicationContext();
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // Bundle.get returns any type, and String.valueOf turns non-string meta-data into
            // text, for example the integer 5 into "5".
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
