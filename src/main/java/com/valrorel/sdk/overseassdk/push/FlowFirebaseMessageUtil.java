/*
 * Keeps the install's push token from Firebase and uploads it to the SDK server. The token starts
 * empty and is filled only when the getId callback runs, so an upload before that sends an empty
 * push_token; the server's answer is only logged.
 */
package com.valrorel.sdk.overseassdk.push;

import android.app.Activity;

import com.valrorel.sdk.overseassdk.commom.LogUtil;
import com.valrorel.sdk.overseassdk.netword.SdkApi;

import org.json.JSONObject;

import firebase.Firebase;

/**
 * Push messages: the install's push token, sent to the server for the logged-in user.
 */
public class FlowFirebaseMessageUtil {
    private static final FlowFirebaseMessageUtil instance = new FlowFirebaseMessageUtil();
    private String token = "";

    public static FlowFirebaseMessageUtil getInstance() {
        return instance;
    }

    public void initSdk(Activity activity) {
        Firebase.getId(activity, "push_token", value -> token = value);
    }

    public void uploadMessageToken() {
        try {
            SdkApi.getInstance().request("/proxygo/sdk/push/token", new JSONObject().put("push_token", token),
                    (code, obj) -> LogUtil.d("uploadMessageToken " + code + " " + obj));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
