package com.valrorel.sdk.overseassdk.statistics;

import android.app.Activity;
import com.valrorel.sdk.overseassdk.statistics.interf.FlowSdkCallback;
import com.valrorel.sdk.overseassdk.api.FooCatsCallback;
import org.json.JSONObject;

/**
 * The remote config.
 */
public class FlowFirebaseRemoteConfig {
    private static final FlowFirebaseRemoteConfig instance = new FlowFirebaseRemoteConfig();

    public static FlowFirebaseRemoteConfig getInstance() {
        return instance;
    }

    public void init(Activity activity, FlowSdkCallback callback) {
        callback.onFinished(1, new JSONObject());
    }

    public String getLoginTypes() {
        return "";
    }

    public void getAbConfig(Activity activity, FooCatsCallback callback) {
    }
}
