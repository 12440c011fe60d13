/*
 * A FrameLayout that shows a recommends HTML template in a web view. load reads the advertising id
 * info on the IO dispatcher, then builds the web view on the main thread inside a nested frame,
 * exposes a JavaScript interface built from this control and that info, and loads the template.
 * The two nullable view fields are shared: onConfigurationChanged reads them to switch dark
 * rendering and destroy clears them, so both only act after load has run.
 */
package com.yahoo.ads.recommendscontrol

import android.content.Context
import android.content.res.Configuration
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.yahoo.ads.webview.YASAdsWebView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

public class RecommendsControl(context: Context) : FrameLayout(context) {

    /**
     * Inner frame that wraps the web view; it is the child that destroy removes from this control.
     */
    private var webViewFrameLayout: FrameLayout? = null

    /**
     * Set by loadWebView; it is null before load and after destroy, and while it is null,
     * configuration changes leave dark mode untouched.
     */
    private var recommendsWebView: YASAdsWebView? = null

    // Loads the control: the device's advertising id info, read off the main thread, and the
    // recommends template go to loadWebView.
    public suspend fun load(recommendsTemplate: String) {
        // Any exception thrown here is rethrown by withContext, so loadWebView is not reached and
        // no views are created.
        val advertiserIdInfo = withContext(Dispatchers.IO) { AdvertisingIdClient.getAdvertisingIdInfo(context) }
        loadWebView(advertiserIdInfo, recommendsTemplate)
    }

    // Creates the WebView inside its own frame, attaches it and loads the recommends template into it.
    private suspend fun loadWebView(advertiserIdInfo: AdvertisingIdClient.Info, recommendsTemplate: String) =
        withContext(Dispatchers.Main) {
            webViewFrameLayout = FrameLayout(context)
            recommendsWebView = YASAdsWebView(context, object : YASAdsWebView.YASAdsWebViewListener {})
            webViewFrameLayout?.let { layout ->
                layout.addView(
                    recommendsWebView,
                    FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                )
                addView(
                    layout,
                    FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                )
            }
            // Dark rendering always starts off here, whatever the current night mode is; only a
            // later configuration change turns it on.
            recommendsWebView?.let { webView ->
                forceDark(webView, false)
                // Page scripts reach the interface object under this name.
                webView.addJavascriptInterface(
                    RecommendsJavascriptInterface(this@RecommendsControl, advertiserIdInfo),
                    "RecommendsInjectedFunctions"
                )
                webView.webViewClient = RecommendsWebViewClient()
                webView.loadDataWithBaseURL(
                    "https://recommends.yahoo.com",
                    recommendsTemplate,
                    "text/html",
                    "UTF-8",
                    null,
                    YASAdsWebView.LoadDataListener { }
                )
            }
        }
    
    /**
     * Maps the night-mode bits of the current resources configuration to a dark flag for the web
     * view.
     */
    public override fun onConfigurationChanged(newConfig: Configuration): Unit {
        super.onConfigurationChanged(newConfig)
        
        val currentNightMode = (resources.configuration.uiMode
                and Configuration.UI_MODE_NIGHT_MASK)
        // Stays false for UI_MODE_NIGHT_UNDEFINED, since the when below has no branch for it, so
        // forceDark is then called with false.
        var isDarkModeEnabled = false
        
        
        // Update the WebView's dark mode if night mode isn't undefined, i.e. if the night mode is: daytime vs night time.
        run {
            var webView: WebView? = this.recommendsWebView
            if (webView != null) {
                when (currentNightMode) {
                    Configuration.UI_MODE_NIGHT_NO -> isDarkModeEnabled = false
                    Configuration.UI_MODE_NIGHT_YES -> isDarkModeEnabled = true
                }
                
                forceDark(webView, isDarkModeEnabled)
            }
        }
        
        
    }
    
    /**
     * From API 33 (TIRAMISU) on, the flag only allows algorithmic darkening of the page; below
     * that, force dark is switched on or off. If the installed WebView lacks the needed feature,
     * the call changes nothing.
     */
    private fun forceDark(webView: WebView, isDark: Boolean) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            if (WebViewFeature.isFeatureSupported(WebViewFeature.ALGORITHMIC_DARKENING)) {
                WebSettingsCompat.setAlgorithmicDarkeningAllowed(webView.settings, isDark)
            }
        } else {
            if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
                WebSettingsCompat.setForceDark(webView.settings, if (isDark) WebSettingsCompat.FORCE_DARK_ON else WebSettingsCompat.FORCE_DARK_OFF)
            }
        }
        
    }
    
    /**
     * Destroys the WebView and takes its frame out of the control. Repeat calls do nothing once
     * both fields are null.
     */
    public fun destroy(): Unit {
        // The web view is destroyed before its frame is detached, and the frame is only removed
        // from this control; the web view stays a child of that frame.
        if (recommendsWebView != null) {
            recommendsWebView?.destroy()
            recommendsWebView = null
        }
        if (webViewFrameLayout != null) {
            removeView(webViewFrameLayout)
            webViewFrameLayout = null
        }
    }
}
