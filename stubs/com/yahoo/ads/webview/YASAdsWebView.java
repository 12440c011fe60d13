package com.yahoo.ads.webview;

import android.content.Context;
import android.webkit.WebView;

/**
 * Stand-in for the Yahoo ads SDK's web view (that SDK is not served): a plain WebView that tells
 * its LoadDataListener when data has been handed to it.
 */
public class YASAdsWebView extends WebView {
    private final YASAdsWebViewListener listener;

    public interface YASAdsWebViewListener {
    }

    public interface LoadDataListener {
        void onComplete();
    }

    public YASAdsWebView(Context context, YASAdsWebViewListener listener) {
        super(context);
        this.listener = listener;
    }

    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl, LoadDataListener loadDataListener) {
        loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        loadDataListener.onComplete();
    }
}
