/*
 * Fetches the remote config through Firebase and keeps the parsed JSON in config for getLoginTypes
 * and getAbConfig. config stays null until a fetch yields valid JSON, and while it is null
 * getLoginTypes answers an empty string and getAbConfig refuses with the localized
 * initialize-first text.
 */
package com.valrorel.sdk.overseassdk.statistics;

import android.app.Activity;

import com.valrorel.sdk.overseassdk.api.FooCatsCallback;
import com.valrorel.sdk.overseassdk.commom.LogUtil;
import com.valrorel.sdk.overseassdk.commom.MyCommon;
import com.valrorel.sdk.overseassdk.statistics.interf.FlowSdkCallback;

import org.cocos2dx.javascript.ui.fragment.UIManager;
import org.json.JSONObject;

import firebase.Firebase;

/**
 * The remote config, fetched through Firebase at init: the login types and the A/B config.
 */
public class FlowFirebaseRemoteConfig {
    private static final FlowFirebaseRemoteConfig instance = new FlowFirebaseRemoteConfig();
    private JSONObject config;

    public static FlowFirebaseRemoteConfig getInstance() {
        return instance;
    }

    /**
     * Answers code 1 with the config, or 0 when it could not be read.
     */
    public void init(Activity activity, final FlowSdkCallback callback) {
        Firebase.fetchRemoteConfig(activity, text -> {
            try {
                // Text that is not JSON leaves config as it was and answers 0; the answer of 1
                // below is reached only after a successful parse.
                config = new JSONObject(text);
            } catch (Throwable e) {
                LogUtil.e("FlowFirebaseRemoteConfig init", e);
                callback.onFinished(0, MyCommon.failCallback("remote config fail"));
                return;
            }
            callback.onFinished(1, config);
        });
    }

    /**
     * Comma-separated, e.g. "guest,google,facebook"; "" before the config is fetched.
     */
    public String getLoginTypes() {
        return config == null ? "" : config.optString("login_types");
    }

    public void getAbConfig(Activity activity, FooCatsCallback callback) {
        if (config == null) {
            callback.onFinished(0, MyCommon.failCallback(UIManager.getText("flow_os_please_initialize_first")));
            return;
        }
        try {
            // abtest carries the ab_config object; when the config has none, optJSONObject gives
            // null and put removes the key, so the answer then has no abtest.
            callback.onFinished(1, MyCommon.successCallback().put("abtest", config.optJSONObject("ab_config")));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
