package com.yahoo.ads.recommendscontrol;

import android.webkit.JavascriptInterface;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * Stand-in for the Yahoo ads SDK's script bridge of RecommendsControl (that SDK is not served):
 * hands the page the advertising id it was given.
 */
public class RecommendsJavascriptInterface {
    private final RecommendsControl control;
    private final AdvertisingIdClient.Info info;

    public RecommendsJavascriptInterface(RecommendsControl control, AdvertisingIdClient.Info info) {
        this.control = control;
        this.info = info;
    }

    @JavascriptInterface
    public String getAdvertisingId() {
        return info.isLimitAdTrackingEnabled() ? "" : info.getId();
    }
}
