/*
 * Finishes SDK init once the permission step has answered. On code 1 it sets up crash reporting,
 * app params, Firebase ids, reporting, the order databases, billing, the heartbeat, push, the
 * saved login session and AppLovin, in that order. It then passes the game's callback on to
 * FlowHwSdkManager.initRemoteConfig instead of calling it here, either directly or after
 * checkWhiteDevice in recording mode.
 */
package com.valrorel.sdk.overseassdk.manager;

import android.app.Activity;

import com.valrorel.sdk.overseassdk.ad.model.AppLovinModel;
import com.valrorel.sdk.overseassdk.analytics.AnalyticsModel.FlowFirebaseAnalytics;
import com.valrorel.sdk.overseassdk.analytics.AnalyticsUtils;
import com.valrorel.sdk.overseassdk.analytics.reporthandler.FlowSdkReportHandler;
import com.valrorel.sdk.overseassdk.api.FooCatsCallback;
import com.valrorel.sdk.overseassdk.buy.BuyManager;
import com.valrorel.sdk.overseassdk.buy.paymodel.GooglePlayModel;
import com.valrorel.sdk.overseassdk.commom.DeviceInfoModel;
import com.valrorel.sdk.overseassdk.commom.LogUtil;
import com.valrorel.sdk.overseassdk.commom.MyCommon;
import com.valrorel.sdk.overseassdk.db.buy.GoogleDbUtil;
import com.valrorel.sdk.overseassdk.db.buy.GoogleOrderFinishUtil;
import com.valrorel.sdk.overseassdk.login.manager.LoginManager;
import com.valrorel.sdk.overseassdk.push.FlowFirebaseMessageUtil;
import com.valrorel.sdk.overseassdk.statistics.interf.FlowSdkCallback;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONObject;

/**
 * Permission result handler that finishes init. On code 1, each setup step runs in its own try, so
 * one failing step does not stop the rest. Any other code reports ret 0 to the game, and isInit
 * stays false.
 */
class InitPermissionCallback implements FooCatsCallback {
    /**
     * Kept so that every setup step, and the deferred checkWhiteDevice listener, works on the same
     * activity the init was started with.
     */
    final Activity activity;

    final FlowHwSdkManager manager;
    /**
     * The game's init callback. This class calls it itself only on the failure path; on code 1 it
     * is handed to initRemoteConfig.
     */
    final FooCatsCallback callback;

    InitPermissionCallback(FlowHwSdkManager manager, Activity activity, FooCatsCallback callback) {
        super();
        this.manager = manager;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onFinished(int code, JSONObject obj) {
        if(code == 1) {
            try {
                // Set before the other steps run, so crash reports from any later step carry this
                // device's id.
                FirebaseCrashlytics.getInstance().setUserId(DeviceInfoModel.getInstance().getDeviceID(this.activity));
            }
            catch(Throwable e) {
                e.printStackTrace();
            }

            // Re-parses APP_PARAM_1, replacing any entity built by an earlier
            // getFlowAppParamEntity call.
            this.manager.setAppParam();
            try {
                // These three calls share one try, so if the first throws, the other two are
                // skipped.
                FlowFirebaseAnalytics.asynGetFirebaseAppInstanceId();
                FlowFirebaseAnalytics.getFirebaseToken();
                FlowFirebaseAnalytics.getInstanceId();
            }
            catch(Throwable e) {
                e.printStackTrace();
            }

            try {
                FlowSdkReportHandler.getInstance().check();
            }
            catch(Throwable e) {
                e.printStackTrace();
            }
            try {
                // The two inits share one try as well, so a throw from GoogleDbUtil.init skips
                // GoogleOrderFinishUtil.init.
                GoogleDbUtil.getInstance().init(this.activity);
                GoogleOrderFinishUtil.getInstance().init(this.activity);
            }
            catch(Throwable e) {
                e.printStackTrace();
            }

            // Billing is set up only when BuyManager.canPay accepts this activity.
            if(BuyManager.getInstance().canPay(this.activity)) {
                try {
                    GooglePlayModel.getInstance().init(this.activity);
                }
                catch(Throwable e) {
                    e.printStackTrace();
                }
            }

            try {
                AnalyticsUtils.getInstance().uploadHeartBeat(true);
            }
            catch(Throwable e) {
                e.printStackTrace();
            }

            try {
                FlowFirebaseMessageUtil.getInstance().initSdk(this.activity);
            }
            catch(Throwable e) {
                e.printStackTrace();
            }

            try {
                // Loads the saved token and user into LoginManager. Until this runs its token is
                // "", so customLoginToken would answer "no token".
                LoginManager.getInstance().init(this.activity);
            }
            catch(Throwable e) {
                e.printStackTrace();
            }

            try {
                // The AppLovin result is only logged; init does not wait for it.
                AppLovinModel.getInstance().initSdk(this.activity, new FlowSdkCallback() {
                    @Override
                    public void onFinished(int code, JSONObject obj) {
                        LogUtil.d("[FlowHwSdkManager]AppLovinModel init result:" + obj.toString()+",code:"+code);
                    }
                });
            }
            catch(Throwable e) {
                e.printStackTrace();
            }

            // Recording mode checks the white device first and then goes on to initRemoteConfig,
            // whatever that check returns.
            String is_screen = MyCommon.getChannelXml(this.activity, "RECORDING_SCREEN");
            // Only the exact text "1" picks recording mode; any other value goes straight to
            // initRemoteConfig.
            if(is_screen.equals("1")) {
                this.manager.checkWhiteDevice(new FlowSdkCallback() {
                    @Override
                    public void onFinished(int code, JSONObject obj) {
                        // Inside the listener, activity and callback are this object's fields,
                        // captured when the listener was created.
                        manager.initRemoteConfig(activity, callback);
                    }
                });
            }
            else {
                this.manager.initRemoteConfig(this.activity, this.callback);
            }
            // Returning here keeps the failure answer below from also reaching the game.
            return;
        }

        try {
            JSONObject result = new JSONObject();
            // Failure is signalled by code 0 and ret 0; the msg text stays "success".
            result.put("ret", 0);
            result.put("msg", "success");
            result.put("os", "android");
            // The obj passed in from the permission step is not forwarded; the game only sees this
            // fixed result.
            this.callback.onFinished(0, result);
        }
        catch(Throwable e) {
            e.printStackTrace();
        }
    }
}
