package com.valrorel.sdk.overseassdk.analytics.AnalyticsModel;

import com.valrorel.sdk.overseassdk.FlowOverseasApplication;

import org.json.JSONObject;

import firebase.Firebase;

/**
 * The Firebase ids, read from Firebase and kept for the events.
 */
public class FlowFirebaseAnalytics {
    private static final JSONObject ids = new JSONObject();

    public static void asynGetFirebaseAppInstanceId() {
        keep("app_instance_id");
    }

    public static void getFirebaseToken() {
        keep("push_token");
    }

    public static void getInstanceId() {
        keep("installation_id");
    }

    private static void keep(final String kind) {
        Firebase.getId(FlowOverseasApplication.getApp(), kind, value -> {
            try {
                ids.put(kind, value);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * A copy of the ids read so far, as an event carries them.
     */
    public static JSONObject getIds() throws Exception {
        return new JSONObject(ids.toString());
    }
}
