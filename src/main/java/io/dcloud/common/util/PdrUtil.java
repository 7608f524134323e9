package io.dcloud.common.util;

import android.graphics.Color;

public class PdrUtil {
    public static boolean isEmpty(Object value) {
        return value == null || value.toString().length() == 0;
    }

    /**
     * "50%" is that share of total; "Npx" and "N" are N times scale; anything else gives def.
     */
    public static int convertToScreenInt(String value, int total, int def, float scale) {
        if (isEmpty(value)) {
            return def;
        }
        try {
            if (value.endsWith("%")) {
                return (int) (total * Float.parseFloat(value.substring(0, value.length() - 1)) / 100);
            }
            if (value.endsWith("px")) {
                value = value.substring(0, value.length() - 2);
            }
            return (int) (Float.parseFloat(value) * scale);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * "#RRGGBB" or "#AARRGGBB" as an ARGB int; -1 when the value does not parse.
     */
    public static int stringToColor(String value) {
        if (isEmpty(value) || !value.startsWith("#") || (value.length() != 7 && value.length() != 9)) {
            return -1;
        }
        try {
            return Color.parseColor(value);
        } catch (IllegalArgumentException e) {
            return -1;
        }
    }

    /** True for an absolute file path on the device. */
    public static boolean isDeviceRootDir(String path) {
        return path != null && path.startsWith("/");
    }
}
