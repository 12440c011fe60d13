package com.valrorel.sdk.overseassdk.netword;

import com.valrorel.sdk.overseassdk.FlowOverseasApplication;
import com.valrorel.sdk.overseassdk.commom.MyCommon;

/**
 * The SDK server's address: d + region + b + path. The host is the manifest setting SDK_API_HOST.
 */
public class SdkUrlApi {
    public static String d = "http://";
    public static String b = MyCommon.getChannelXml(FlowOverseasApplication.getApp(), "SDK_API_HOST");
}
