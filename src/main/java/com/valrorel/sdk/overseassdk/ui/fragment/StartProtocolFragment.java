package com.valrorel.sdk.overseassdk.ui.fragment;

/**
 * Where the first-launch consent is stored: the boolean IS_SHOW in the preferences file NAME.
 */
public class StartProtocolFragment {
    public static final String NAME = "flow_start_protocol";
    public static final String IS_SHOW = "is_show";
}
