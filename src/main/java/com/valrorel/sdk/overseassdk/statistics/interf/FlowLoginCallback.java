package com.valrorel.sdk.overseassdk.statistics.interf;

import org.json.JSONObject;

/**
 * Answers of a login and of the purchases made after it.
 */
public interface FlowLoginCallback {
    void onChargeFinished(int code, JSONObject obj);

    void onLoginFinished(int code, JSONObject obj);
}
