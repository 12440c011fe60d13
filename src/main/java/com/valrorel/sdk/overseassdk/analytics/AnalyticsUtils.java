package com.valrorel.sdk.overseassdk.analytics;

/**
 * Events sent to the SDK server.
 */
public class AnalyticsUtils {
    private static final AnalyticsUtils instance = new AnalyticsUtils();

    public static AnalyticsUtils getInstance() {
        return instance;
    }

    public void startEvent(int type) {
    }

    public void uploadHeartBeat(boolean isStart) {
    }

    public void customEvent(String eventName, boolean toThird, String content) {
    }
}
