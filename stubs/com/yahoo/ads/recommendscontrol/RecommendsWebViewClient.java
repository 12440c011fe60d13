package com.yahoo.ads.recommendscontrol;

import android.webkit.WebViewClient;

/**
 * Stand-in for the Yahoo ads SDK's client of RecommendsControl's web view (that SDK is not
 * served): the WebView's default handling.
 */
public class RecommendsWebViewClient extends WebViewClient {
}
