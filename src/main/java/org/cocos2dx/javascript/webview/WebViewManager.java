/*
 * Opens the full-screen web dialog. Each call builds a WebViewFragment, puts the URL in its bundle
 * under "url", tags it with a fixed view type and shows it on the activity's fragment manager. The
 * second overload also sets a FlowSdkCallback, which the fragment calls when it is destroyed.
 * Failures are logged, not thrown.
 */
package org.cocos2dx.javascript.webview;

import android.app.Activity;
import android.os.Bundle;

import com.valrorel.sdk.overseassdk.commom.LogUtil;
import com.valrorel.sdk.overseassdk.statistics.interf.FlowSdkCallback;

public class WebViewManager {

    /**
     * Created eagerly; getInstance returns this same object.
     */
    public static final WebViewManager instance = new WebViewManager();
    /**
     * Used as both the view type and the fragment tag.
     */
    private static final String TYPE = "fsWebView";

    public static WebViewManager getInstance() {
        return instance;
    }

    public void showFullScreeWebView(Activity activity, String url) {
        try {
            WebViewFragment webViewFragment = new WebViewFragment();
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            webViewFragment.setBundleInfo(bundle);
            webViewFragment.setViewType(TYPE);
            webViewFragment.show(activity.getFragmentManager(), TYPE);
        } catch (Throwable t) {
            LogUtil.e("WebViewManager showFullScreeWebView", t);
        }
    }

    public void showFullScreeWebView(Activity activity, String url, FlowSdkCallback callBack) {
        try {
            WebViewFragment webViewFragment = new WebViewFragment();
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            webViewFragment.setBundleInfo(bundle);
            webViewFragment.setViewType(TYPE);
            webViewFragment.setCallBack(callBack);
            webViewFragment.show(activity.getFragmentManager(), TYPE);
        } catch (Throwable t) {
            LogUtil.e("WebViewManager showFullScreeWebView callback", t);
        }
    }
}
