package io.dcloud.feature.ad.dcloud;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;

import org.json.JSONObject;

import io.dcloud.common.adapter.util.AndroidResources;
import io.dcloud.common.adapter.util.SP;
import io.dcloud.common.util.PdrUtil;
import io.dcloud.common.util.ThreadPool;

/**
 * Pulls the ad config from the ad server (the UNIAD_SERVER setting) and keeps it in the ad bundle.
 */
public class ADHandler {
    /** The name of the SharedPreferences bundle that holds the ad config and the splash data. */
    public static final String AdTag = "uniad";

    /** The dcloud splash ad that the last pull cached. */
    public static class AdData {
        public String mAppid;
        public Bitmap mImgData;
    }

    /**
     * Fetches the config for appid on a background thread, caches it, then hands the whole
     * response to each receiver; withSplash also saves the dcloud splash image. On failure each
     * receiver gets onError, with the HTTP status as msg when the server answered one.
     */
    public static void pull(final Context context, final String appid, final boolean withSplash,
                            final IADReceiver... receivers) {
        ThreadPool.self().addThreadTask(new Runnable() {
            @Override
            public void run() {
                String server = AndroidResources.getMetaValue("UNIAD_SERVER");
                String error;
                try {
                    if (PdrUtil.isEmpty(server)) {
                        throw new IOException("no ad server set (UNIAD_SERVER)");
                    }
                    HttpURLConnection conn = (HttpURLConnection) new URL(server + "/config?appid="
                            + Uri.encode(appid == null ? "" : appid)).openConnection();
                    int status = conn.getResponseCode();
                    if (status == HttpURLConnection.HTTP_OK) {
                        JSONObject json = new JSONObject(new String(read(conn.getInputStream()), "UTF-8"));
                        save(context, server, json, withSplash);
                        for (IADReceiver receiver : receivers) {
                            receiver.onReceiver(json);
                        }
                        return;
                    }
                    error = String.valueOf(status);
                } catch (Exception e) {
                    error = String.valueOf(e.getMessage());
                }
                for (IADReceiver receiver : receivers) {
                    receiver.onError("pull", error);
                }
            }
        });
    }

    /**
     * Flattens data.uniad into the bundle: "uniad" (adpid → config), "appid_<provider>" and
     * "splash_<provider>"; data.splash.img is downloaded to a file named in "splash_img".
     */
    private static void save(Context context, String server, JSONObject json, boolean withSplash) throws Exception {
        JSONObject data = json.optJSONObject("data");
        JSONObject uniad = data == null ? null : data.optJSONObject("uniad");
        if (uniad != null) {
            JSONObject adpids = uniad.optJSONObject("adpids");
            SP.setBundleData(AdTag, "uniad", adpids == null ? null : adpids.toString());
            saveEntries("appid_", uniad.optJSONObject("appids"));
            saveEntries("splash_", uniad.optJSONObject("splash"));
        }
        JSONObject splash = data == null ? null : data.optJSONObject("splash");
        String img = splash == null ? "" : splash.optString("img");
        SP.setBundleData(AdTag, "splash_img_url", img);
        if (withSplash && !PdrUtil.isEmpty(img)) {
            File file = new File(context.getFilesDir(), "uniad_splash_img");
            HttpURLConnection conn = (HttpURLConnection) new URL(new URL(server + "/"), img).openConnection();
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(read(conn.getInputStream()));
            }
            SP.setBundleData(AdTag, "splash_img", file.getAbsolutePath());
        }
    }

    private static void saveEntries(String prefix, JSONObject entries) {
        if (entries == null) {
            return;
        }
        for (Iterator<String> keys = entries.keys(); keys.hasNext(); ) {
            String key = keys.next();
            SP.setBundleData(AdTag, prefix + key, entries.optString(key));
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /** True when the last pull's config names a dcloud splash ad. */
    public static boolean SplashAdIsEnable(Context context) {
        return !PdrUtil.isEmpty(SP.getBundleData(AdTag, "splash_img_url"));
    }

    /** True when the dcloud splash ad's image has been saved. */
    public static boolean allReady(Context context) {
        String path = SP.getBundleData(AdTag, "splash_img");
        return path != null && new File(path).exists();
    }

    /** The cached dcloud splash ad for appid; mImgData is null when its image cannot be read. */
    public static AdData getBestAdData(Context context, String appid) {
        AdData adData = new AdData();
        adData.mAppid = appid;
        String path = SP.getBundleData(AdTag, "splash_img");
        if (path != null) {
            adData.mImgData = BitmapFactory.decodeFile(path);
        }
        return adData;
    }
}
