package io.dcloud;

import android.content.Context;

/**
 * Looks up the feature's resources by name, so the modules need no generated R class.
 */
public class RInformation {
    public static int getInt(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
