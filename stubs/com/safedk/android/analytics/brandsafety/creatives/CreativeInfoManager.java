package com.safedk.android.analytics.brandsafety.creatives;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.safedk.android.utils.Logger;

/**
 * Stand-in for SafeDK's creative tracking (SafeDK is not served): logs what the WebView loads and
 * hands every response back unchanged.
 */
public class CreativeInfoManager {
    public static void onResourceLoaded(String sdkPackage, WebView webView, String url) {
        Logger.d("onResourceLoaded " + url);
    }

    public static void onWebViewPageFinished(String sdkPackage, WebView webView, String url) {
        Logger.d("onWebViewPageFinished " + url);
    }

    public static WebResourceResponse onWebViewResponseWithHeaders(String sdkPackage, WebView webView, WebResourceRequest request, WebResourceResponse response) {
        return response;
    }

    public static WebResourceResponse onWebViewResponse(String sdkPackage, String url, WebResourceResponse response) {
        return response;
    }
}
