package com.valrorel.sdk.overseassdk.api;

import com.valrorel.sdk.overseassdk.statistics.interf.FlowSdkCallback;

/**
 * The game's callback for SDK calls.
 */
public interface FooCatsCallback extends FlowSdkCallback {
}
