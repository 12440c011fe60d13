package com.valrorel.sdk.overseassdk.analytics.AnalyticsModel;

/**
 * SDK milestones sent as events.
 */
public class FlowAnalytics {
    private static final FlowAnalytics instance = new FlowAnalytics();

    public static FlowAnalytics getInstance() {
        return instance;
    }

    public void afterInit() {
    }

    public void beforeLogin() {
    }
}
