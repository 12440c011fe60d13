/*
 * Gives two foreground checks and the device language. One check uses the activity count kept by
 * FlowOverseasApplication, the other ActivityManager's list of running processes.
 */
package com.valrorel.sdk.overseassdk.commom;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.valrorel.sdk.overseassdk.FlowOverseasApplication;

import java.util.List;
import java.util.Locale;

/**
 * Foreground state and language of the device.
 */
public class DeviceInfo {

    public static boolean isAppOnForeground(Context context) {
        // context is not used; true while at least one activity is started.
        return FlowOverseasApplication.getStartedActivities() > 0;
    }

    /**
     * Asks ActivityManager whether this process is in the foreground.
     */
    public static boolean isProcessOnForeground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        // A null process list is treated as not in the foreground.
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only the process whose name equals the package name is checked; the first match
            // decides.
            if (process.processName.equals(context.getPackageName())) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /**
     * e.g. "en-US", as an Accept-Language header takes it.
     */
    public static String getLanguage(Context context) {
        // From API 24 this is the first locale of the resource configuration; before that it is
        // the JVM default.
        Locale locale = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? context.getResources().getConfiguration().getLocales().get(0) : Locale.getDefault();
        return locale.toLanguageTag();
    }
}
