/*
 * Holds process-wide state in static fields that are set when the Application is created: the
 * instance itself, the creation time in ms, and a running count of started activities. It
 * registers itself for activity lifecycle callbacks so that onActivityStarted and
 * onActivityStopped keep that count. DeviceInfo.isAppOnForeground reads a count above zero as
 * foreground. The static getters give null or 0 until onCreate has run.
 */
package com.valrorel.sdk.overseassdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * The app's Application: keeps the context, the start time and the count of started activities.
 */
public class FlowOverseasApplication extends Application implements Application.ActivityLifecycleCallbacks {
    private static final String SDK_VERSION = "1.0.0";
    private static FlowOverseasApplication app;
    /**
     * Wall-clock ms taken in onCreate; stays 0 until then.
     */
    private static long startTime;
    /**
     * Started minus stopped activities; e.g. two activities started and one of them stopped leaves
     * 1.
     */
    private static int startedActivities = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        startTime = System.currentTimeMillis();
        // Without this registration the count stays 0, and the app never reads as foreground.
        registerActivityLifecycleCallbacks(this);
    }

    public static FlowOverseasApplication getApp() {
        return app;
    }

    public static String getSdkV() {
        return SDK_VERSION;
    }

    public static long getStartTime() {
        return startTime;
    }

    public static int getStartedActivities() {
        return startedActivities;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
