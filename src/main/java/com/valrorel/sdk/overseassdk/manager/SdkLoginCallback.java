/*
 * Handles the result of the standard login started by FlowHwSdkManager.login and retries it
 * automatically. It clears the manager's isLogin flag and sets loginSuccess. For code 1 it runs
 * the same post-login steps as the custom callbacks: push token upload, invite binding, an empty
 * pay callback and a purchase query 1.5 s later. It then resets the retry counter and tells the
 * game. For other codes it schedules another login on the manager's retryHandler instead of
 * reporting, and it counts attempts in manager.loginRetries, which lives on the manager so the
 * count survives each new SdkLoginCallback.
 */
package com.valrorel.sdk.overseassdk.manager;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.valrorel.sdk.overseassdk.analytics.AnalyticsModel.FlowAppFlyerAnalytics;
import com.valrorel.sdk.overseassdk.api.FooCatsLoginCallback;
import com.valrorel.sdk.overseassdk.buy.paymodel.GooglePlayModel;
import com.valrorel.sdk.overseassdk.commom.LogUtil;
import com.valrorel.sdk.overseassdk.push.FlowFirebaseMessageUtil;
import com.valrorel.sdk.overseassdk.statistics.interf.FlowLoginCallback;

import org.json.JSONObject;

class SdkLoginCallback implements FlowLoginCallback {
    /**
     * Kept so each retry calls login with the same activity the game passed.
     */
    private Activity activity;
    final FlowHwSdkManager manager;
    final FooCatsLoginCallback callback;

    SdkLoginCallback(FlowHwSdkManager manager, FooCatsLoginCallback callback, Activity activity) {
        super();
        this.manager = manager;
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public void onChargeFinished(int code, JSONObject obj) {
    }

    @Override
    public void onLoginFinished(int code, JSONObject obj) {
        this.manager.isLogin = false;
        this.manager.loginSuccess = true;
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
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    GooglePlayModel.getInstance().queryPurchases(GooglePlayModel.getInstance().getPayCallback(), false);
                }
            }, 1500L);
            // Reset before notifying the game, so the next run of failures starts again from the 2
            // s delay.
            this.manager.loginRetries = 0;
            this.callback.onLoginFinished(code, obj);
            return;
        }

        // Any code other than 1 is logged, and a new login starts with the same callback, 2, 4 and
        // then 6 s later. isLogin was cleared above, so the retry passes the duplicate check. After
        // the third retry fails, the game hears that failure.
        LogUtil.e("[FlowHwSdkManager]login 接口返回失败", new Exception(obj.toString()));
        //如果登錄出錯重新登錄
        if (this.manager.loginRetries < 3) {
            this.manager.loginRetries++;
            FlowHwSdkManager.retryHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    manager.login(activity, callback);
                }
            }, 2000L * this.manager.loginRetries);
            return;
        }
        // Reset so a later login the game starts gets its own three retries.
        this.manager.loginRetries = 0;
        this.callback.onLoginFinished(code, obj);
    }
}
