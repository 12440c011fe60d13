package com.valrorel.sdk.overseassdk.analytics.AnalyticsModel;

/**
 * Install attribution: the invite link the app was opened with.
 */
public class FlowAppFlyerAnalytics {
    private static final FlowAppFlyerAnalytics instance = new FlowAppFlyerAnalytics();

    public static FlowAppFlyerAnalytics getInstance() {
        return instance;
    }

    public void bindInvite() {
    }
}
