package com.valrorel.sdk.overseassdk;

import com.valrorel.sdk.overseassdk.manager.FlowHwSdkManager;

/**
 * The SDK's entry for the game.
 */
public class Flow_HW_Platform {
    public static FlowHwSdkManager getInstance() {
        return FlowHwSdkManager.getInstance();
    }
}
