/*
 * Asks the SDK server for its time with an empty JSON body, and hands the callback to SdkApi as
 * is.
 */
package com.valrorel.sdk.overseassdk.commom;

import com.valrorel.sdk.overseassdk.api.FooCatsCallback;
import com.valrorel.sdk.overseassdk.netword.SdkApi;

import org.json.JSONObject;

/**
 * The server's time.
 */
public class TimeUtil {
    /**
     * Answers the server's "time" (ms).
     */
    public static void getServiceTime(FooCatsCallback callback) {
        SdkApi.getInstance().request("/proxygo/sdk/time", new JSONObject(), callback);
    }
}
