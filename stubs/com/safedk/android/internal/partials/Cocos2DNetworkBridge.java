package com.safedk.android.internal.partials;

import android.webkit.WebView;

import com.safedk.android.utils.Logger;

import java.util.Map;

/**
 * Stand-in for SafeDK's network bridge (SafeDK is not served): logs each load and makes the
 * WebView's own call.
 */
public class Cocos2DNetworkBridge {
    public static void webviewLoadUrl(WebView webView, String url, Map<String, String> headers) {
        Logger.d("webviewLoadUrl " + url);
        webView.loadUrl(url, headers);
    }

    public static void webviewLoadUrl(WebView webView, String url) {
        Logger.d("webviewLoadUrl " + url);
        webView.loadUrl(url);
    }

    public static void webviewLoadDataWithBaseURL(WebView webView, String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        Logger.d("webviewLoadDataWithBaseURL " + baseUrl);
        webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }
}
