/*
 * Passes the result of a custom login from LoginManager back to the game and, on success, starts
 * the post-login work. It first clears the manager's isLogin flag and sets loginSuccess. It then
 * passes the code and JSON unchanged to the game's FooCatsLoginCallback. For code 1 it uploads the
 * push token and binds the invite. It also installs a pay callback that closes the order loading
 * UI when a charge result arrives. After 1.5 s on the main thread it queries purchases through
 * that pay callback.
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

class CustomLoginCallback implements FlowLoginCallback {
    final FlowHwSdkManager manager;
    final FooCatsLoginCallback callback;

    CustomLoginCallback(FlowHwSdkManager manager, FooCatsLoginCallback callback) {
        super();
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onChargeFinished(int code, JSONObject obj) {
    }

    @Override
    public void onLoginFinished(int code, JSONObject obj) {
        // Cleared before the game is told, so a login started from inside the game's callback
        // passes FlowHwSdkManager's duplicate-login check.
        this.manager.isLogin = false;
        this.manager.loginSuccess = true;
        this.callback.onLoginFinished(code, obj);
        if(code == 1) {
            FlowFirebaseMessageUtil.getInstance().uploadMessageToken();
            FlowAppFlyerAnalytics.getInstance().bindInvite();
            // This replaces whatever pay callback GooglePlayModel held. The delayed query below
            // reads it back through getPayCallback.
            GooglePlayModel.getInstance().setPayCallback(new FlowLoginCallback() {
                @Override
                public void onChargeFinished(int code, JSONObject json) {
                    SdkOrderFinishUtil.getInstance().closeLoading(json, false);
                }

                @Override
                public void onLoginFinished(int code, JSONObject obj) {

                }
            });
            // The query runs on the main looper 1500 ms later with whichever pay callback is
            // current at that moment, normally the one set just above.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    GooglePlayModel.getInstance().queryPurchases(GooglePlayModel.getInstance().getPayCallback(), false);
                }
            }, 1500L);
        }
    }
}
