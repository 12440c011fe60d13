/*
 * Sends two fixed SDK milestone events, init finished and login started, through
 * AnalyticsUtils.customEvent with empty content and no Firebase copy.
 */
package com.valrorel.sdk.overseassdk.analytics.AnalyticsModel;

import com.valrorel.sdk.overseassdk.analytics.AnalyticsUtils;

/**
 * SDK milestones sent as events.
 */
public class FlowAnalytics {
    private static final FlowAnalytics instance = new FlowAnalytics();

    public static FlowAnalytics getInstance() {
        return instance;
    }

    public void afterInit() {
        AnalyticsUtils.getInstance().customEvent("sdk_init_finish", false, "");
    }

    public void beforeLogin() {
        AnalyticsUtils.getInstance().customEvent("sdk_login_start", false, "");
    }
}
