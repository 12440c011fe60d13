/*
 * Passes the result of a token login started by FlowHwSdkManager.customLoginToken back to the
 * game. It clears the manager's isLogin flag, sets loginSuccess and forwards the code and JSON
 * unchanged. For code 1 it uploads the push token and binds the invite. It installs a pay callback
 * whose two methods are empty, then queries purchases 1.5 s later through it. Unlike
 * CustomLoginCallback, charge results reaching that callback are not acted on here.
 */
package com.valrorel.sdk.overseassdk.manager;

import android.os.Handler;
import android.os.Looper;

import com.valrorel.sdk.overseassdk.analytics.AnalyticsModel.FlowAppFlyerAnalytics;
import com.valrorel.sdk.overseassdk.api.FooCatsLoginCallback;
import com.valrorel.sdk.overseassdk.buy.paymodel.GooglePlayModel;
import com.valrorel.sdk.overseassdk.push.FlowFirebaseMessageUtil;
import com.valrorel.sdk.overseassdk.statistics.interf.FlowLoginCallback;

import org.json.JSONObject;

class CustomLoginTokenCallback implements FlowLoginCallback {
    final FlowHwSdkManager manager;
    final FooCatsLoginCallback callback;

    CustomLoginTokenCallback(FlowHwSdkManager manager, FooCatsLoginCallback callback) {
        super();
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onChargeFinished(int code, JSONObject obj) {
    }

    @Override
    public void onLoginFinished(int code, JSONObject obj) {
        // Reset before notifying the game, so a new login started from within the game's callback
        // is not rejected as a duplicate.
        this.manager.isLogin = false;
        this.manager.loginSuccess = true;
        this.callback.onLoginFinished(code, obj);
        if(code == 1) {
            FlowFirebaseMessageUtil.getInstance().uploadMessageToken();
            FlowAppFlyerAnalytics.getInstance().bindInvite();
            GooglePlayModel.getInstance().setPayCallback(new FlowLoginCallback() {
                @Override
                public void onChargeFinished(int code, JSONObject json) {
                }

                @Override
                public void onLoginFinished(int code, JSONObject json) {
                }
            });
            // Runs 1500 ms later on the main thread and hands queryPurchases the pay callback
            // current at that time, normally the empty one set just above.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    GooglePlayModel.getInstance().queryPurchases(GooglePlayModel.getInstance().getPayCallback(), false);
                }
            }, 1500L);
        }
    }
}
