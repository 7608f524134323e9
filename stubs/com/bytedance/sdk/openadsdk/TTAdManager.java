/*
 * Stand-in for the csj ad SDK's type of the same name (the real SDK is not served by any registry
 * reached here). Called members only; ads come from standin.StandIn, where the host's part puts them.
 */
package com.bytedance.sdk.openadsdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import standin.StandIn;

public class TTAdManager {
    /** Asks the user, on the main thread, for the phone state permission the SDK uses, when it is not granted. */
    public void requestPermissionIfNecessary(final Context context) {
        if (context instanceof Activity
                && context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            StandIn.main(new Runnable() {
                @Override
                public void run() {
                    ((Activity) context).requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 0);
                }
            });
        }
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
