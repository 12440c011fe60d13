package com.valrorel.sdk.overseassdk.manager;

import org.json.JSONObject;

/**
 * Ends a purchase flow.
 */
public class SdkOrderFinishUtil {
    private static final SdkOrderFinishUtil instance = new SdkOrderFinishUtil();

    public static SdkOrderFinishUtil getInstance() {
        return instance;
    }

    public void closeLoading(JSONObject json, boolean isRecovery) {
    }
}
