package com.valrorel.sdk.overseassdk.buy.paymodel;

import android.app.Activity;
import com.valrorel.sdk.overseassdk.statistics.interf.FlowLoginCallback;

/**
 * The store's purchase flow.
 */
public class GooglePlayModel {
    private static final GooglePlayModel instance = new GooglePlayModel();

    public static GooglePlayModel getInstance() {
        return instance;
    }

    private FlowLoginCallback payCallback;
    private boolean runRetryQuery = false;

    public void init(Activity activity) {
    }

    public FlowLoginCallback getPayCallback() {
        return payCallback;
    }

    public void setPayCallback(FlowLoginCallback payCallback) {
        this.payCallback = payCallback;
    }

    public boolean isRunRetryQuery() {
        return runRetryQuery;
    }

    public void setRunRetryQuery(boolean runRetryQuery) {
        this.runRetryQuery = runRetryQuery;
    }

    public void queryPurchases(FlowLoginCallback callback, boolean isRecovery) {
    }
}
