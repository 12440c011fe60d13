/*
 * Game-facing purchase calls: checks whether paying is possible, starts purchases and restores
 * through GooglePlayModel, and finishes orders. A delivered purchase waits in GoogleDbUtil until
 * chargeFinish. chargeFinish moves its order id into GoogleOrderFinishUtil, so queryPurchases
 * stops handing it out, and then consumes it at the store. Product lists and the currency are
 * answered straight from Store.
 */
package com.valrorel.sdk.overseassdk.buy;

import android.app.Activity;

import com.valrorel.sdk.overseassdk.api.FooCatsCallback;
import com.valrorel.sdk.overseassdk.buy.paymodel.GooglePlayModel;
import com.valrorel.sdk.overseassdk.commom.LogUtil;
import com.valrorel.sdk.overseassdk.commom.MyCommon;
import com.valrorel.sdk.overseassdk.db.buy.GoogleDbUtil;
import com.valrorel.sdk.overseassdk.db.buy.GoogleOrderFinishUtil;
import com.valrorel.sdk.overseassdk.manager.FlowHwSdkManager;
import com.valrorel.sdk.overseassdk.statistics.interf.FlowLoginCallback;

import org.json.JSONObject;

import java.util.List;

import store.Store;

/**
 * Purchases through the store.
 */
public class BuyManager {
    private static final String TAG = "[BuyManager]";
    private static final BuyManager instance = new BuyManager();

    public static BuyManager getInstance() {
        return instance;
    }

    /**
     * Payment param (APP_PARAM_1's first field) is google and the store answers.
     */
    public boolean canPay(Activity activity) {
        // The configured payment param must be exactly "google" before the store is asked at all.
        return "google".equals(FlowHwSdkManager.getInstance().getFlowAppParamEntity().getPaymentParam()) && Store.isAvailable();
    }

    public void buy(Activity activity, JSONObject option) {
        // Only productId is read from option, and a missing one becomes "". The result arrives
        // through the pay callback held by GooglePlayModel.
        GooglePlayModel.getInstance().purchase(option.optString("productId"));
    }

    public void shopRecovery(FlowLoginCallback payCallback) {
        GooglePlayModel.getInstance().queryPurchases(payCallback, true);
    }

    /**
     * Marks the order finished and consumes its purchase at the store.
     */
    public void chargeFinish(final String orderId) {
        // A null token means no purchase is pending for this order, either never delivered or
        // already finished, so a repeated chargeFinish does nothing.
        String purchaseToken = GoogleDbUtil.getInstance().getPurchaseToken(orderId);
        if (purchaseToken == null) {
            LogUtil.d(TAG + "chargeFinish unknown order:" + orderId);
            return;
        }
        // Marked finished before the consume, so a restore will not hand this order to the game
        // again whatever the consume reports.
        GoogleOrderFinishUtil.getInstance().add(orderId);
        GoogleDbUtil.getInstance().delete(orderId);
        Store.consume(purchaseToken, (ok, items) -> LogUtil.d(TAG + "consume " + orderId + ":" + ok));
    }

    /**
     * {"ret":1,"products":[{"productId","price","currency"}]} for the ids the store sells.
     */
    public void chargeProducts(List<String> productIds, final FooCatsCallback callback) {
        Store.products(productIds, (ok, items) -> {
            try {
                // Answers code 1 whatever ok is, with items placed under products as the store
                // gave them.
                callback.onFinished(1, MyCommon.successCallback().put("products", items));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        });
    }

    public void getChargeCurrency(FooCatsCallback callback) {
        try {
            // Store.CURRENCY is answered as is under "currency".
            callback.onFinished(1, MyCommon.successCallback().put("currency", Store.CURRENCY));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
