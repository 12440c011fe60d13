/*
 * Sends debug, info and error lines to android.util.Log, all under the tag FlowSdk; e also logs
 * the throwable's stack trace.
 */
package com.valrorel.sdk.overseassdk.commom;

import android.util.Log;

/**
 * The SDK's log, under one tag.
 */
public class LogUtil {
    private static final String TAG = "FlowSdk";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg, Throwable e) {
        Log.e(TAG, msg, e);
    }
}
