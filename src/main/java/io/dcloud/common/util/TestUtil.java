package io.dcloud.common.util;

import android.content.Context;
import android.net.Uri;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import io.dcloud.common.adapter.util.AndroidResources;
import io.dcloud.common.adapter.util.Logger;

/**
 * Ad event reports to the ad server named by the UNIAD_SERVER setting.
 */
public class TestUtil {
    public static class PointTime {
        /**
         * Reports one ad event (40 shown, 41 clicked). Runs on the caller's thread, which is a
         * background task.
         */
        public static void commitTid(Context context, String appid, String tid, String adid, int type,
                                     String appKey, String adpid, String dcloudAdpid) {
            send("tid", "appid", appid, "tid", tid, "adid", adid, "t", String.valueOf(type),
                    "appkey", appKey, "adpid", adpid, "dcloud_adpid", dcloudAdpid);
        }

        /** Reports a rewarded-video error. */
        public static void pre(String adpid, int code, String msg) {
            send("pre", "adpid", adpid, "code", String.valueOf(code), "msg", msg);
        }

        /**
         * POSTs the fields, as a form, to UNIAD_SERVER/report/kind. Without a server nothing is
         * sent.
         */
        private static void send(String kind, String... fields) {
            String server = AndroidResources.getMetaValue("UNIAD_SERVER");
            if (PdrUtil.isEmpty(server)) {
                return;
            }
            Uri.Builder form = new Uri.Builder();
            for (int i = 0; i < fields.length; i += 2) {
                form.appendQueryParameter(fields[i], fields[i + 1] == null ? "" : fields[i + 1]);
            }
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(server + "/report/" + kind).openConnection();
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(form.build().getEncodedQuery().getBytes("UTF-8"));
                }
                Logger.d("PointTime", kind + " report: " + conn.getResponseCode());
                conn.disconnect();
            } catch (Exception e) {
                Logger.d("PointTime", kind + " report failed: " + e);
            }
        }
    }
}
