/*
 * Stores string values in private SharedPreferences, one file per name, reached through the
 * application context found by reflection.
 */
package io.dcloud.common.adapter.util;

import android.content.Context;
import android.content.SharedPreferences;

import io.dcloud.common.util.ReflectUtils;

/**
 * The app's SharedPreferences, one bundle per name.
 */
public class SP {
    public static SharedPreferences getSP(String name) {
        return ReflectUtils.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static String getBundleData(String name, String key) {
        return getSP(name).getString(key, null);
    }

    public static void setBundleData(String name, String key, String value) {
        // commit writes synchronously, so a getBundleData call made right after sees the new
        // value.
        getSP(name).edit().putString(key, value).commit();
    }
}
