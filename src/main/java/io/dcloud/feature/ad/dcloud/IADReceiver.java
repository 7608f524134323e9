package io.dcloud.feature.ad.dcloud;

import org.json.JSONObject;

/**
 * Receives the outcome of one ADHandler.pull.
 */
public interface IADReceiver {
    /** The ad server's whole response. */
    void onReceiver(JSONObject json);

    /** The pull failed; msg is the HTTP status when the server answered one. */
    void onError(String type, String msg);
}
