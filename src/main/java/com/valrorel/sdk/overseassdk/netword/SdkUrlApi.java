package com.valrorel.sdk.overseassdk.netword;

import com.valrorel.sdk.overseassdk.FlowOverseasApplication;
import com.valrorel.sdk.overseassdk.commom.MyCommon;

/**
 * The SDK server's address: scheme + region + host + path. The host is the manifest setting SDK_API_HOST.
 */
public class SdkUrlApi {
    public static String scheme = "http://";
    public static String host = MyCommon.getChannelXml(FlowOverseasApplication.getApp(), "SDK_API_HOST");
}
