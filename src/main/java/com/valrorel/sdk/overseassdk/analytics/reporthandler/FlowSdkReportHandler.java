package com.valrorel.sdk.overseassdk.analytics.reporthandler;

/**
 * Sends again the events that failed to send.
 */
public class FlowSdkReportHandler {
    private static final FlowSdkReportHandler instance = new FlowSdkReportHandler();

    public static FlowSdkReportHandler getInstance() {
        return instance;
    }

    public void check() {
    }
}
