/*
 * Reads the versionName of the running package from PackageManager; a failed lookup is logged and
 * gives "".
 */
package com.valrorel.sdk.overseassdk.commom;

import android.content.Context;

/**
 * The app's own package info.
 */
public class ApkInfo {
    public static String getApkVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Throwable e) {
            LogUtil.e("getApkVersion", e);
            return "";
        }
    }
}
