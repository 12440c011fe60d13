package com.valrorel.sdk.overseassdk.manager;

import com.valrorel.sdk.overseassdk.commom.LogUtil;
import com.valrorel.sdk.overseassdk.commom.MyCommon;

import org.json.JSONObject;

/**
 * Ends a purchase flow.
 */
public class SdkOrderFinishUtil {
    private static final SdkOrderFinishUtil instance = new SdkOrderFinishUtil();

    public static SdkOrderFinishUtil getInstance() {
        return instance;
    }

    /**
     * Closes the loading dialog and clears the restore (isRecovery) or purchase (isCharge) flag;
     * the result then goes on to the pay callback (GooglePlayModel).
     */
    public void closeLoading(JSONObject json, boolean isRecovery) {
        LogUtil.d("[SdkOrderFinishUtil]closeLoading isRecovery:" + isRecovery + ",json:" + json);
        MyCommon.closeLoadingDialog();
        if (isRecovery) {
            FlowHwSdkManager.getInstance().isRecovery = false;
        } else {
            FlowHwSdkManager.getInstance().isCharge = false;
        }
    }
}
