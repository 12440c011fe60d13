package com.valrorel.sdk.overseassdk.statistics.interf;

import org.json.JSONObject;

/**
 * Answer of an SDK call: code 1 for success, 0 for failure; obj follows {"ret":1|0,"msg":...}.
 */
public interface FlowSdkCallback {
    void onFinished(int code, JSONObject obj);
}
