package io.dcloud.feature.ad;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import io.dcloud.common.DHInterface.IApp;
import io.dcloud.common.adapter.util.AndroidResources;
import io.dcloud.common.adapter.util.SP;
import io.dcloud.common.util.LoadAppUtils;
import io.dcloud.common.util.PdrUtil;
import io.dcloud.feature.ad.dcloud.ADHandler;

/**
 * Reads the ad config that ADHandler.pull cached, and saves the splash data the host hands in.
 */
public class AdSplashUtil {
    /** The cached adpid → config object, or null when nothing is cached. */
    public static JSONObject getUniad() {
        String uniad = SP.getBundleData(ADHandler.AdTag, "uniad");
        try {
            return uniad == null ? null : new JSONObject(uniad);
        } catch (JSONException e) {
            return null;
        }
    }

    /** The config of dcloudAdpid as a JSON string, or null when it is not cached. */
    public static String getAdpId(IApp app, String dcloudAdpid) {
        JSONObject uniad = getUniad();
        JSONObject config = uniad == null ? null : uniad.optJSONObject(dcloudAdpid);
        return config == null ? null : config.toString();
    }

    /** The provider's cached app key, else the manifest meta-data named metaKey. */
    public static String getAppKey(String metaKey, String provider) {
        return cachedOrMeta("appid_" + provider, metaKey);
    }

    /** The provider's cached splash id ("_adpid_": the dcloud splash adpid), else the meta-data. */
    public static String getSplashAdpId(Object unused, String provider, String metaKey) {
        return cachedOrMeta("splash_" + provider, metaKey);
    }

    private static String cachedOrMeta(String key, String metaKey) {
        String value = SP.getBundleData(ADHandler.AdTag, key);
        return PdrUtil.isEmpty(value) ? AndroidResources.getMetaValue(metaKey) : value;
    }

    /** Stores the splash's appid and the map's entries ("adid", "bg", "img", …) in the ad bundle. */
    public static void saveOperate(Context context, String appid, Map<String, String> values) {
        SP.setBundleData(ADHandler.AdTag, "appid", appid);
        for (Map.Entry<String, String> entry : values.entrySet()) {
            SP.setBundleData(ADHandler.AdTag, entry.getKey(), entry.getValue());
        }
    }

    public static Drawable getApplicationIcon(Context context) {
        return context.getApplicationInfo().loadIcon(context.getPackageManager());
    }

    public static String getApplicationName(Context context) {
        return LoadAppUtils.getAppName(context);
    }
}
