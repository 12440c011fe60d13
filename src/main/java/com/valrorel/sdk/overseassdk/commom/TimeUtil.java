package com.valrorel.sdk.overseassdk.commom;

import com.valrorel.sdk.overseassdk.api.FooCatsCallback;

/**
 * The server's time.
 */
public class TimeUtil {
    public static void getServiceTime(FooCatsCallback callback) {
    }
}
