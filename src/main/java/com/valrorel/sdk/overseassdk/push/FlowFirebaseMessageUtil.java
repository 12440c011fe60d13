package com.valrorel.sdk.overseassdk.push;

import android.app.Activity;

/**
 * Push messages.
 */
public class FlowFirebaseMessageUtil {
    private static final FlowFirebaseMessageUtil instance = new FlowFirebaseMessageUtil();

    public static FlowFirebaseMessageUtil getInstance() {
        return instance;
    }

    public void initSdk(Activity activity) {
    }

    public void uploadMessageToken() {
    }
}
