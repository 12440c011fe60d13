package com.valrorel.sdk.overseassdk.analytics;

import com.valrorel.sdk.overseassdk.analytics.AnalyticsModel.FlowFirebaseAnalytics;
import com.valrorel.sdk.overseassdk.analytics.reporthandler.FlowSdkReportHandler;
import com.valrorel.sdk.overseassdk.netword.SdkApi;

import org.json.JSONObject;

import firebase.Firebase;

/**
 * Events sent to the SDK server; one that fails to send is kept for FlowSdkReportHandler.
 */
public class AnalyticsUtils {
    private static final AnalyticsUtils instance = new AnalyticsUtils();
    private static final String[] START_EVENTS = {"", "first_open", "app_open", "app_foreground"};

    public static AnalyticsUtils getInstance() {
        return instance;
    }

    /**
     * type 1 first open, 2 a later open, 3 back in the foreground.
     */
    public void startEvent(int type) {
        customEvent(START_EVENTS[type], false, "");
    }

    public void uploadHeartBeat(boolean isStart) {
        customEvent("heartbeat", false, isStart ? "start" : "");
    }

    /**
     * toThird also logs the event to Firebase analytics.
     */
    public void customEvent(String eventName, boolean toThird, String content) {
        if (toThird) {
            Firebase.logEvent(eventName, content);
        }
        try {
            send(new JSONObject().put("event", eventName).put("content", content)
                    .put("time", System.currentTimeMillis()).put("firebase", FlowFirebaseAnalytics.getIds()));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void send(final JSONObject event) {
        SdkApi.getInstance().request("/proxygo/sdk/event/report", event, (code, obj) -> {
            if (code != 1) {
                FlowSdkReportHandler.getInstance().keep(event);
            }
        });
    }
}
