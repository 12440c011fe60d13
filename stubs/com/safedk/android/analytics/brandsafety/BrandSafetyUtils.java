package com.safedk.android.analytics.brandsafety;

import android.content.Intent;

import com.safedk.android.utils.Logger;

/**
 * Stand-in for SafeDK's ad click detection (SafeDK is not served): only logs the click.
 */
public class BrandSafetyUtils {
    public static void detectAdClick(Intent intent, String sdkPackage) {
        Logger.d("detectAdClick " + sdkPackage + " " + intent);
    }
}
