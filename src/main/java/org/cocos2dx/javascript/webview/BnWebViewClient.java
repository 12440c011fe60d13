/*
 * Routes a WebView's navigation requests to pluggable handlers by URL scheme, and forwards page
 * start, finish and error events to an optional progress listener. The four handlers are set
 * through setters after construction, and each may stay null. Every callback checks for null
 * before use, so a missing handler just skips that routing rule. Page-finished, resource-load and
 * request-interception callbacks first report to SafeDK's CreativeInfoManager, then delegate to
 * the matching safedk-prefixed method. Certificate errors cancel the load.
 */
package org.cocos2dx.javascript.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valrorel.sdk.overseassdk.commom.LogUtil;
import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;
import com.safedk.android.utils.Logger;

import org.cocos2dx.javascript.webview.iapi.BnOnProgressListener;
import org.cocos2dx.javascript.webview.iapi.BnWebExternalIntercept;
import org.cocos2dx.javascript.webview.iapi.BnWebHttpIntercept;
import org.cocos2dx.javascript.webview.iapi.BnWebIntercept;

public class BnWebViewClient extends WebViewClient {
    private Context context;
    /**
     * Optional handlers set through the setters below; a null handler means its routing rule is
     * skipped and the URL moves on to the next rule.
     */
    private BnWebIntercept bnWebIntercept;
    private BnWebExternalIntercept bnWebExternalIntercept;
    private BnWebHttpIntercept bnWebHttpIntercept;
    private BnOnProgressListener bnOnProgressListener;

    public BnWebViewClient(Context context) {
        this.context = context;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        LogUtil.d("shouldOverrideUrlLoading:" + url);
        if (TextUtils.isEmpty(url)) {
            return super.shouldOverrideUrlLoading(view, url);
        } else {
            String[] urls = url.split("://|/");
            // A URL with no separator, such as "about:blank", yields a single element and skips
            // the scheme rules, going straight to the catch-all below.
            if (urls != null && urls.length > 1) {
                // The whole split array is passed on, so path segments arrive as separate
                // elements; with no handler set, a foocats URL falls to the catch-all.
                if (urls[0].equals("foocats") && bnWebIntercept != null) {
                    bnWebIntercept.interceptResult(urls);
                    return true;
                }
                // Passes the tag "weixin" with the unsplit URL and consumes the navigation, so the
                // WebView does not try to open it.
                if (urls[0].equals("weixin") && bnWebExternalIntercept != null) {
                    bnWebExternalIntercept.externalInterceptResult("weixin", url);
                    return true;
                }
                if (urls[0].equals("https") || urls[0].equals("http")) {
                    if (bnWebHttpIntercept != null) {
                        // Web links load in place only if the handler returns false; with no
                        // handler set they fall through to the catch-all.
                        return bnWebHttpIntercept.httpInterceptResult(url);
                        //这里不能重写返回值，因为必须在此回调方法中return true or false
                        //标识是否要中断url调转，不能异步进行，具体return什么值，请在httpInterceptResult中实现
                    }
                }
            }
            // Anything not handled above, including http(s) links when no HTTP handler is set,
            // goes out tagged "unknown" and is consumed, so the WebView loads nothing itself.
            if (bnWebExternalIntercept != null) {
                bnWebExternalIntercept.externalInterceptResult("unknown", url);
                return true;
            }
            // Reached only when no external handler is set, which leaves the decision to
            // WebViewClient's default.
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    /**
     * Default interception for the URL-only callback; shouldInterceptRequest(WebView, String)
     * wraps the result it returns.
     */
    public WebResourceResponse safedkShouldInterceptRequest(WebView view, String url) {
        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (null != bnOnProgressListener) {
            bnOnProgressListener.onPageStarted(view, url, favicon);
        }
    }

    /**
     * Reached from onPageFinished after the CreativeInfoManager report; this is where the progress
     * listener learns that the page finished.
     */
    public void safedkOnPageFinished(WebView webView, String url) {
        if (bnOnProgressListener != null) {
            bnOnProgressListener.onPageFinished(webView, url);
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        if (null != bnOnProgressListener) {
            bnOnProgressListener.onReceivedError(view, request, error);
        }
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        // 证书校验失败时拒绝加载
        if (sslErrorHandler != null) {
            // The load is cancelled without calling super, and the progress listener hears nothing
            // from this callback.
            sslErrorHandler.cancel();
        }
    }

    /**
     * Default for request-based interception; shouldInterceptRequest(WebView, WebResourceRequest)
     * hands this response to CreativeInfoManager.
     */
    public WebResourceResponse safedkShouldInterceptRequest(WebView view, WebResourceRequest request) {
        return super.shouldInterceptRequest(view, request);
    }

    public void setBnWebIntercept(BnWebIntercept bnWebIntercept) {
        this.bnWebIntercept = bnWebIntercept;
    }

    public void setBnWebExternalIntercept(BnWebExternalIntercept bnWebExternalIntercept) {
        this.bnWebExternalIntercept = bnWebExternalIntercept;
    }

    public void setBnWebHttpIntercept(BnWebHttpIntercept bnWebHttpIntercept) {
        this.bnWebHttpIntercept = bnWebHttpIntercept;
    }

    /**
     * Setting null stops page start, finish and error notifications.
     */
    public void setBnOnProgressListener(BnOnProgressListener bnOnProgressListener) {
        this.bnOnProgressListener = bnOnProgressListener;
    }

    @Override
    public void onLoadResource(WebView webView, String url) {
        Logger.d("Cocos2D|SafeDK: Execution> Lorg/cocos2dx/javascript/webview/BnWebViewClient;->onLoadResource(Landroid/webkit/WebView;Ljava/lang/String;)V");
        // Reports the resource to CreativeInfoManager under the "org.coco2dx" key before
        // delegating.
        CreativeInfoManager.onResourceLoaded("org.coco2dx", webView, url);
        safedkOnLoadResource(webView, url);
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        Logger.d("Cocos2D|SafeDK: Execution> Lorg/cocos2dx/javascript/webview/BnWebViewClient;->onPageFinished(Landroid/webkit/WebView;Ljava/lang/String;)V");
        CreativeInfoManager.onWebViewPageFinished("org.coco2dx", webView, url);
        safedkOnPageFinished(webView, url);
    }

    /**
     * Empty hook reached from onLoadResource, so resource loads trigger nothing further in this
     * client.
     */
    public void safedkOnLoadResource(WebView webView, String url) {
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        Logger.d("Cocos2D|SafeDK: Execution> Lorg/cocos2dx/javascript/webview/BnWebViewClient;->shouldInterceptRequest(Landroid/webkit/WebView;Landroid/webkit/WebResourceRequest;)Landroid/webkit/WebResourceResponse;");
        // Gets the default response first, then returns whatever CreativeInfoManager returns for
        // it, so that call decides what the WebView receives.
        return CreativeInfoManager.onWebViewResponseWithHeaders("org.coco2dx", view, request, safedkShouldInterceptRequest(view, request));
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        Logger.d("Cocos2D|SafeDK: Execution> Lorg/cocos2dx/javascript/webview/BnWebViewClient;->shouldInterceptRequest(Landroid/webkit/WebView;Ljava/lang/String;)Landroid/webkit/WebResourceResponse;");
        // Same pattern as the request variant, but uses the URL-only default and
        // CreativeInfoManager.onWebViewResponse.
        return CreativeInfoManager.onWebViewResponse("org.coco2dx", url, safedkShouldInterceptRequest(view, url));
    }
}
