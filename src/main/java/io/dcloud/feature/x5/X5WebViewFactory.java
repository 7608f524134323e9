/*
 * Static helpers that build an X5WebView around an Activity and its AdaWebview, optionally with a
 * client listener or a page-finished callback; every call constructs a new instance and keeps no
 * state.
 */
package io.dcloud.feature.x5;

import android.app.Activity;

import io.dcloud.common.DHInterface.IDCloudWebviewClientListener;
import io.dcloud.common.adapter.ui.AdaWebview;
import io.dcloud.common.adapter.ui.webview.OnPageFinishedCallack;

public class X5WebViewFactory {
    public static X5WebView getWebView(Activity activity, AdaWebview adaWebview) {
        return new X5WebView(activity, adaWebview);
    }

    public static X5WebView getWebView(Activity activity, AdaWebview adaWebview, IDCloudWebviewClientListener webviewClientListener) {
        return new X5WebView(activity, adaWebview, webviewClientListener);
    }

    /**
     * Passes the page-finished callback straight to the X5WebView constructor, with no listener.
     */
    public static X5WebView getWebView(Activity activity, AdaWebview adaWebview, OnPageFinishedCallack onPageFinishedCallack) {
        return new X5WebView(activity, adaWebview, onPageFinishedCallack);
    }
}
