package io.dcloud.common.util;

import org.json.JSONArray;
import org.json.JSONObject;

import io.dcloud.common.DHInterface.IWebview;

/**
 * Delivers results to the page. A callback is one call of the page's callback function:
 * __adCallback("callbackId", status, message, keepCallback);
 */
public class JSUtil {
    public static final int OK = 1;
    public static final int ERROR = 2;

    /**
     * With isJson the message goes in as a JS literal (an object or array), else as a quoted
     * string. keepCallback tells the page that more results follow on the same callback id.
     */
    public static void execCallback(IWebview webview, String callbackId, String message, int status,
                                    boolean isJson, boolean keepCallback) {
        String js = "__adCallback(" + JSONObject.quote(callbackId) + "," + status + ","
                + wrapJsVar(message, !isJson) + "," + keepCallback + ");";
        webview.executeScript(js);
    }

    public static void execCallback(IWebview webview, String callbackId, JSONObject message, int status,
                                    boolean keepCallback) {
        execCallback(webview, callbackId, message.toString(), status, true, keepCallback);
    }

    /**
     * The JS literal for a value: a quoted string when isString, else the value as it stands.
     */
    public static String wrapJsVar(String value, boolean isString) {
        return isString ? JSONObject.quote(value) : String.valueOf(value);
    }

    public static String wrapJsVar(JSONArray array) {
        return array.toString();
    }
}
