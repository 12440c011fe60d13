package com.valrorel.sdk.overseassdk.api;

import org.json.JSONObject;

/**
 * The game's callback for the login calls.
 */
public interface FooCatsLoginCallback {
    void onLoginFinished(int code, JSONObject obj);
}
