package com.valrorel.sdk.overseassdk.manager;

import com.valrorel.sdk.overseassdk.statistics.interf.FlowSdkCallback;

import org.json.JSONObject;

/**
 * White device check result handler: on code 1 keeps the white device id, then passes the answer
 * on.
 */
class WhiteDeviceCallback implements FlowSdkCallback {
    final FlowHwSdkManager manager;
    final FlowSdkCallback callback;

    WhiteDeviceCallback(FlowHwSdkManager manager, FlowSdkCallback callback) {
        super();
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onFinished(int code, JSONObject obj) {
        if (code == 1) {
            this.manager.setWhiteDeviceId(obj.optString("did"));
        }
        this.callback.onFinished(code, obj);
    }
}
