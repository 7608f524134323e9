package io.dcloud.common.adapter.util;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;

import io.dcloud.common.util.ReflectUtils;

public class PlatformUtil {
    /**
     * Opens the app's asset at path; null when there is none.
     */
    public static InputStream getInputStream(String path, int type) {
        try {
            return ReflectUtils.getApplicationContext().getAssets().open(path);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Calls the named method of className by reflection on target (null for a static method) and
     * returns its result, or null when the call fails.
     */
    public static Object invokeMethod(String className, String methodName, Object target,
                                      Class[] paramTypes, Object[] args) {
        try {
            Method method = Class.forName(className).getMethod(methodName, paramTypes);
            return method.invoke(target, args);
        } catch (Exception e) {
            Logger.d("PlatformUtil", "invokeMethod " + className + "." + methodName + ": " + e);
            return null;
        }
    }
}
