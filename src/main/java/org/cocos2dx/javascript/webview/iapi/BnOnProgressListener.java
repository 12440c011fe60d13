/*
 * Callback contract matching WebViewClient's page-start, page-finish and error hooks, so a
 * listener can follow how a WebView page load progresses.
 */
package org.cocos2dx.javascript.webview.iapi;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

/***
 * 获取Webview加载进度
 */
public interface BnOnProgressListener {
    void onPageStarted(WebView view, String url, Bitmap favicon);

    void onPageFinished(WebView view, String url);

    /**
     * Takes the failing request and its error.
     */
    void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error);
}
