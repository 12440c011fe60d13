package com.valrorel.sdk.overseassdk.analytics.reporthandler;

import com.valrorel.sdk.overseassdk.FlowOverseasApplication;
import com.valrorel.sdk.overseassdk.analytics.AnalyticsUtils;

import org.cocos2dx.javascript.utils.SpUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps the events that failed to send (in preferences, so a later start still has them) and
 * sends them again.
 */
public class FlowSdkReportHandler {
    private static final FlowSdkReportHandler instance = new FlowSdkReportHandler();
    private static final String FILE = "flow_sdk_report";

    public static FlowSdkReportHandler getInstance() {
        return instance;
    }

    public void keep(JSONObject event) {
        save(kept().put(event));
    }

    /**
     * Sends each kept event again; those that fail again are kept again.
     */
    public void check() {
        JSONArray events = kept();
        save(new JSONArray());
        for (int i = 0; i < events.length(); i++) {
            AnalyticsUtils.getInstance().send(events.optJSONObject(i));
        }
    }

    private JSONArray kept() {
        try {
            return new JSONArray(SpUtils.getInstance().getSpData(FlowOverseasApplication.getApp(), FILE, FILE));
        } catch (Throwable e) {
            return new JSONArray();
        }
    }

    private void save(JSONArray events) {
        SpUtils.getInstance().saveSp(FlowOverseasApplication.getApp(), FILE, FILE, events.toString());
    }
}
