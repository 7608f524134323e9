package io.dcloud.common.adapter.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;


public class PermissionUtil {
    /**
     * EMUI builds name their version in the ro.build.version.emui system property.
     */
    public static boolean isEMUIRom(Context context) {
        Object emui = PlatformUtil.invokeMethod("android.os.SystemProperties", "get", null,
                new Class[]{String.class}, new Object[]{"ro.build.version.emui"});
        return !TextUtils.isEmpty((String) emui);
    }

    /**
     * The permission's state for this app, PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED.
     */
    public static int checkSelfPermission(Activity activity, String permission, String appName) {
        return activity.checkSelfPermission(permission);
    }
}
