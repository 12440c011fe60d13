package com.safedk.android.utils;

import android.util.Log;

/**
 * Stand-in for SafeDK's logger (SafeDK is not served): writes to the Android log.
 */
public class Logger {
    public static void d(String msg) {
        Log.d("SafeDK", msg);
    }
}
