package com.valrorel.sdk.overseassdk.analytics.AnalyticsModel;

/**
 * The Firebase ids kept for the events.
 */
public class FlowFirebaseAnalytics {
    public static void asynGetFirebaseAppInstanceId() {
    }

    public static void getFirebaseToken() {
    }

    public static void getInstanceId() {
    }
}
