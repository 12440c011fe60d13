/*
 * Drives store purchases and restores, and turns each one into a JSON answer for a pay callback.
 * Both purchase and queryPurchases pass delivered purchases through deliver, which saves them in
 * GoogleDbUtil so chargeFinish can find them. Every answer goes through finish, which first has
 * SdkOrderFinishUtil close the loading state and then calls the callback if one is set. connected
 * is read once in init, so purchase fails until init has run with the store available. Calling
 * setRunRetryQuery(false) before the store answers makes a running restore drop its answer.
 */
package com.valrorel.sdk.overseassdk.buy.paymodel;

import android.app.Activity;

import com.valrorel.sdk.overseassdk.commom.LogUtil;
import com.valrorel.sdk.overseassdk.commom.MyCommon;
import com.valrorel.sdk.overseassdk.db.buy.GoogleDbUtil;
import com.valrorel.sdk.overseassdk.db.buy.GoogleOrderFinishUtil;
import com.valrorel.sdk.overseassdk.manager.SdkOrderFinishUtil;
import com.valrorel.sdk.overseassdk.statistics.interf.FlowLoginCallback;

import org.cocos2dx.javascript.ui.fragment.UIManager;
import org.json.JSONArray;
import org.json.JSONObject;

import store.Store;

/**
 * The store's purchase flow. Each result goes through SdkOrderFinishUtil.closeLoading, then to
 * the pay callback as {"ret":1,"msg","orderId","productId"} or {"ret":0,"msg"}.
 */
public class GooglePlayModel {
    private static final String TAG = "[GooglePlayModel]";
    private static final GooglePlayModel instance = new GooglePlayModel();

    public static GooglePlayModel getInstance() {
        return instance;
    }

    /**
     * The callback used by purchase; queryPurchases takes its callback as a parameter.
     */
    private FlowLoginCallback payCallback;
    private boolean runRetryQuery = false;
    /**
     * False until init finds the store available.
     */
    private boolean connected = false;

    public void init(Activity activity) {
        connected = Store.isAvailable();
        LogUtil.d(TAG + "init connected:" + connected);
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

    /**
     * Buys the product at the store; unpaid or refused answers code 0 with flow_os_buy_fail.
     */
    public void purchase(String productId) {
        LogUtil.d(TAG + "purchase " + productId);
        if (!connected) {
            // Without a connection, answers code 0 at once and never reaches the store.
            finish(payCallback, MyCommon.failCallback(UIManager.getText("flow_os_buy_fail")), false);
            return;
        }
        // On success the first item is taken as the purchase. payCallback is read when the answer
        // arrives, not when the purchase starts.
        Store.purchase(productId, (ok, items) -> finish(payCallback, ok ? deliver(items.optJSONObject(0)) : MyCommon.failCallback(UIManager.getText("flow_os_buy_fail")), false));
    }

    /**
     * Hands the owned, unfinished purchases to callback. A restore (isRecovery) with none answers
     * code 0 and flow_os_buy_no_transactions_to_restore; one cancelled meanwhile (runRetryQuery
     * cleared by a second shopRecovery) answers nothing.
     */
    public void queryPurchases(final FlowLoginCallback callback, final boolean isRecovery) {
        if (isRecovery) {
            // Only a restore sets the flag; a plain query never looks at it.
            runRetryQuery = true;
        }
        Store.queryPurchases((ok, items) -> {
            // A restore whose flag was cleared before the store answered gives no answer at all.
            if (isRecovery && !runRetryQuery) {
                return;
            }
            boolean found = false;
            for (int i = 0; i < items.length(); i++) {
                JSONObject purchase = items.optJSONObject(i);
                // Orders that chargeFinish marked finished are skipped, so an owned but already
                // finished purchase is not given to the game twice. Each unfinished purchase gets
                // its own answer.
                if (!GoogleOrderFinishUtil.getInstance().isFinished(purchase.optString("orderId"))) {
                    found = true;
                    finish(callback, deliver(purchase), isRecovery);
                }
            }
            if (isRecovery) {
                runRetryQuery = false;
                if (!found) {
                    // Example: a restore with two owned purchases that are both finished leaves
                    // found false and gives one code 0 answer.
                    finish(callback, MyCommon.failCallback(UIManager.getText("flow_os_buy_no_transactions_to_restore")), true);
                }
            }
        });
    }

    /**
     * Keeps the purchase until chargeFinish and gives the game's answer for it.
     */
    private JSONObject deliver(JSONObject purchase) {
        // Saved before the answer is built, so chargeFinish can find the token; a row with the
        // same order id is replaced.
        GoogleDbUtil.getInstance().save(purchase);
        JSONObject json = MyCommon.successCallback();
        try {
            // If orderId or productId is missing, getString throws here, and the answer stays a
            // plain success without them.
            json.put("orderId", purchase.getString("orderId")).put("productId", purchase.getString("productId"));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return json;
    }

    private void finish(FlowLoginCallback callback, JSONObject json, boolean isRecovery) {
        // closeLoading runs even when no callback is set.
        SdkOrderFinishUtil.getInstance().closeLoading(json, isRecovery);
        if (callback != null) {
            callback.onChargeFinished(json.optInt("ret"), json);
        }
    }
}
