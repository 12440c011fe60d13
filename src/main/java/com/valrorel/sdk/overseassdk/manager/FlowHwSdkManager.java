/*
 * A single shared manager fronts the SDK for the game: init, login, logout, purchases, analytics
 * events, leaderboards, invites, remote storage, ads and lifecycle hooks. It passes most calls on
 * to other singletons such as LoginManager, BuyManager, AppLovinModel or FlowLeaderboardScore.
 * Init may first show a privacy screen, then requests permissions; InitPermissionCallback
 * continues setup, and initRemoteConfig sets the static isInit flag once remote config answers.
 * Most entry points check isInit first and either answer failure through the game's callback or
 * only log. The login calls set isLogin while a request is in flight, and their result callbacks
 * clear it and record loginSuccess, which user-bound calls also require. When the RECORDING_SCREEN
 * channel value is "1", ad calls are skipped or answered with a canned success.
 */
package com.valrorel.sdk.overseassdk.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.valrorel.sdk.overseassdk.FlowOverseasApplication;
import com.valrorel.sdk.overseassdk.ad.model.AppLovinModel;
import com.valrorel.sdk.overseassdk.analytics.AnalyticsModel.FlowAnalytics;
import com.valrorel.sdk.overseassdk.analytics.AnalyticsUtils;
import com.valrorel.sdk.overseassdk.api.FooCatsCallback;
import com.valrorel.sdk.overseassdk.api.FooCatsLoginCallback;
import com.valrorel.sdk.overseassdk.buy.BuyManager;
import com.valrorel.sdk.overseassdk.buy.paymodel.GooglePlayModel;
import com.valrorel.sdk.overseassdk.commom.ApkInfo;
import com.valrorel.sdk.overseassdk.commom.DeviceInfo;
import com.valrorel.sdk.overseassdk.commom.DeviceInfoModel;
import com.valrorel.sdk.overseassdk.commom.LogUtil;
import com.valrorel.sdk.overseassdk.commom.MyCommon;
import com.valrorel.sdk.overseassdk.commom.TimeUtil;
import com.valrorel.sdk.overseassdk.entity.FlowAppParamEntity;
import com.valrorel.sdk.overseassdk.login.manager.FlowInviteUtils;
import com.valrorel.sdk.overseassdk.login.manager.LoginManager;
import com.valrorel.sdk.overseassdk.login.manager.SwitchAccountManager;
import com.valrorel.sdk.overseassdk.netword.SdkApi;
import com.valrorel.sdk.overseassdk.netword.SdkUrlApi;
import com.valrorel.sdk.overseassdk.statistics.FlowFirebaseRemoteConfig;
import com.valrorel.sdk.overseassdk.statistics.FlowLeaderboardScore;
import com.valrorel.sdk.overseassdk.statistics.interf.FlowHwSdkStatus;
import com.valrorel.sdk.overseassdk.statistics.interf.FlowLoginCallback;
import com.valrorel.sdk.overseassdk.statistics.interf.FlowSdkCallback;
import com.valrorel.sdk.overseassdk.storage.StorageUtils;
import com.valrorel.sdk.overseassdk.ui.fragment.StartProtocolFragment;
import com.valrorel.sdk.overseassdk.ui.fragment.UserProtocolDialogFragment;
import com.google.gson.Gson;

import org.cocos2dx.javascript.ui.fragment.UIManager;
import org.cocos2dx.javascript.utils.SpUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class FlowHwSdkManager implements FlowHwSdkStatus, FlowHwSdkStatus.AdAction {
    private static final String TAG = "[FlowHwSdkManager]";
    /**
     * Created eagerly, so getInstance never returns null and every caller shares the same flags
     * below.
     */
    private static FlowHwSdkManager instance = new FlowHwSdkManager();
    /**
     * Static, and set only in the remote-config completion inside initRemoteConfig. It keeps init
     * from running setup twice and gates most public calls.
     */
    private static boolean isInit = false;
    private Activity mActivity;
    /**
     * Static, so every manager shares one Gson, built on first use by getGson.
     */
    private static Gson gson = null;
    /**
     * True while a restore started by shopRecovery is pending. A second shopRecovery call while it
     * is set closes the dialog and reports nothing to restore.
     */
    boolean isRecovery = false;
    /**
     * Set by onStop when neither foreground check passes. onResume clears it when it reports the
     * return to the foreground.
     */
    private boolean isBackground = false;
    private String whiteDeviceId = "";
    /**
     * Filled from the APP_PARAM_1 channel value on first use by getFlowAppParamEntity.
     */
    private FlowAppParamEntity entity = null;
    /**
     * Can only become true, and only from a true use_region init parameter; a false parameter
     * leaves it as it was.
     */
    private boolean useRegion = false;
    /**
     * Holds the toString of the use_fb_friends init parameter, or "" when none was given.
     */
    private String useFbFriendsObj = "";
    /**
     * Set by the login result callbacks and cleared by logout. getUserInfo, updateUserInfo, the
     * leaderboard calls and the invite reward and count calls all require it.
     */
    boolean loginSuccess = false;
    public Activity getmActivity() {
        return mActivity;
    }
    /**
     * Main-looper handler that SdkLoginCallback uses to post its delayed login retries.
     */
    static Handler retryHandler = new Handler(Looper.getMainLooper());
    /**
     * In-flight flag shared by login, customLogin and customLoginToken. Any of them called while
     * it is set fails at once with the do-not-login-again text.
     */
    boolean isLogin = false;
    /**
     * Failed logins retried in a row by SdkLoginCallback.
     */
    int loginRetries = 0;

    public static FlowHwSdkManager getInstance() {
        return instance;
    }

    public boolean isBackground() {
        return isBackground;
    }

    public Gson getGson() {
        // Built on the first call and then reused.
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }


    public String getWhiteDeviceId() {
        return whiteDeviceId;
    }

    /**
     * Written from within this package; until then getWhiteDeviceId returns "".
     */
    final void setWhiteDeviceId(String whiteDeviceId) {
        this.whiteDeviceId = whiteDeviceId;
    }

    /**
     * Requests runtime permissions; InitPermissionCallback then runs the rest of SDK setup. If the
     * request itself throws, the game gets code 0 instead of waiting with no answer.
     */
    private void onRequestRunPermission(Activity activity, final FooCatsCallback callback) {
        try {
            // Passes a null denied-permission list to the public overload. That overload catches
            // its own errors and reports code 0 to the InitPermissionCallback, so this catch
            // mainly covers building that callback.
            onRequestRunPermission(activity, null, new InitPermissionCallback(this, activity, callback));
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtil.e("onRequestRunPermission", e);
            callback.onFinished(0, MyCommon.jsonMsg("申请权限失败"));
        }
    }


    /**
     * A stored first_open marker tells launches apart. When the marker is empty, it is written and
     * start event 1 is sent; when it is present, event 2 is sent. onResume sends event 3 after a
     * return from the background.
     */
    private void startEvent(Activity activity) {
        if (TextUtils.isEmpty(SpUtils.getInstance().getSpData(activity, "first_open", "first_open"))) {
            SpUtils.getInstance().saveSp(activity, "first_open", "first_open", "first_open");
            //发送首次打开
            AnalyticsUtils.getInstance().startEvent(1);
        } else {
            //非首次打开
            AnalyticsUtils.getInstance().startEvent(2);
        }
    }

    /**
     * Parses lazily. If setAppParam throws after creating the entity, the partly filled entity is
     * kept and not parsed again.
     */
    public FlowAppParamEntity getFlowAppParamEntity() {
        if (entity == null) {
            setAppParam();
        }
        return entity;
    }

    /**
     * Appends a dash to a non-empty region so callers can put it straight in front of the host;
     * with no region the result is "".
     */
    public String getFlowAppApiRegion() {
        String region = FlowHwSdkManager.getInstance().getFlowAppParamEntity().getDefApiRegionParam();
        if(!TextUtils.isEmpty(region)) {
            return region+"-";
        }
        return "";
    }


    /**
     * APP_PARAM_1 is a caret-separated list read in order: payment, login, default API region,
     * Facebook friends. Absent fields leave their setters uncalled; for example, "a^b" sets only
     * payment "a" and login "b". Java's split drops trailing empty strings, so "a^b^^" also yields
     * two values. If anything throws, the entity created first stays with whatever fields were
     * set.
     */
    final void setAppParam() {
        try {
            entity = new FlowAppParamEntity();
            String manifestValue = MyCommon.getChannelXml(FlowOverseasApplication.getApp(), "APP_PARAM_1");
            String[] values = manifestValue.split("\\^");
            if (values.length >= 1) {
                entity.setPaymentParam(values[0]);
            }
            if (values.length >= 2) {
                entity.setLoginParam(values[1]);
            }
            if (values.length >= 3) {
                entity.setDefApiRegionParam(values[2]);
            }
            if (values.length >= 4) {
                entity.setFbUserFriendsParam(values[3]);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtil.e(TAG + "setAppParam err", e);
        }
    }

    /**
     * Final step of init. Once FlowFirebaseRemoteConfig answers, it sets isInit and sends appReady
     * code 1 with the init result, whatever code remote config passed. Code 0 reaches appReady
     * only when starting the remote-config init throws.
     */
    final void initRemoteConfig(Activity activity, FlowSdkCallback appReady) {

        final JSONObject result = new JSONObject();
        try {

            FlowFirebaseRemoteConfig.getInstance().init(activity, new FlowSdkCallback() {
                @Override
                public void onFinished(int code, JSONObject jsonObject) {
                    LogUtil.d(TAG + " FlowFirebaseRemoteConfig finish");
                    // 工具SDK 初始完成
                    isInit = true;

                    //返回初始化结果
                    String login_types = FlowFirebaseRemoteConfig.getInstance().getLoginTypes();
                    // Login types come from remote config first, then from LoginManager's login
                    // parameter, and fall back to "guest" when both are empty.
                    if (TextUtils.isEmpty(login_types)) {
                        login_types = LoginManager.getInstance().getLoginParam();
                        if (TextUtils.isEmpty(login_types)) {
                            // 默认游客登录
                            login_types = "guest";
                        }
                    }
                    try {

                        result.put("ret", 1);
                        result.put("msg", UIManager.getText("flow_os_initialized_successfully"));
                        result.put("did", DeviceInfoModel.getInstance().getDeviceID(activity));
                        result.put("os", "android");
                        result.put("appv", SpUtils.getInstance().getSpData(activity, "appv", "appv"));
                        result.put("pkgv", ApkInfo.getApkVersion(activity));
                        result.put("sdkv", FlowOverseasApplication.getSdkV());

                        result.put("login_types", login_types);
                        // screen is added only when RECORDING_SCREEN is "1", so otherwise the key
                        // is absent rather than 0. Anything thrown from here on skips
                        // FlowAnalytics.afterInit, although the game still gets code 1.
                        String is_screen = MyCommon.getChannelXml(activity, "RECORDING_SCREEN");
                        if (is_screen.equals("1")) {
                            result.put("screen", 1);
                        }

                        FlowAnalytics.getInstance().afterInit();
                        appReady.onFinished(1, result);
                    } catch (Throwable e) {
                        e.printStackTrace();
                        // Init is done: the game hears it with what the result holds so far.
                        appReady.onFinished(1, result);
                    }
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
            appReady.onFinished(0, MyCommon.failCallback("init fail"));
        }
    }

    /**
     * Runs before initRemoteConfig when RECORDING_SCREEN is "1"; the outcome reaches callback
     * through WhiteDeviceCallback.
     */
    final void checkWhiteDevice(FlowSdkCallback callback) {
        try {
            LogUtil.d(TAG+" checkWhiteDevice start");
            SdkApi.getInstance().checkWhiteDevice(new WhiteDeviceCallback(this, callback));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public boolean isUseRegion() {
        return useRegion;
    }

    @Override
    public void init(final Activity activity, String app_v, HashMap<String, Object> pramas, final FooCatsCallback callback) {
        // Kept for later UI that takes no activity argument, such as the shopRecovery loading
        // dialog and the privacy fragments.
        mActivity = activity;
        // Runs before any isInit check, so every init call sends a start event again.
        startEvent(activity);
        //是否隐藏隐私协议
        boolean is_hide_sdk_privacy = false;
        if (pramas != null) {
            // hide_sdk_privacy and use_region are cast to Boolean. A value of another type throws
            // ClassCastException out of init, since nothing here catches it.
            Object ojb = pramas.get("hide_sdk_privacy");
            Object regionObj = pramas.get("use_region");
            Object useFbFriendsObj = pramas.get("use_fb_friends");
            if (ojb != null) {
                is_hide_sdk_privacy = (Boolean) ojb;
            }
            if (regionObj != null) {
                Boolean useRegion = (Boolean)regionObj;
                if(useRegion) {
                    this.useRegion = useRegion;
                }
            }
            if (useFbFriendsObj != null) {
                this.useFbFriendsObj = useFbFriendsObj.toString();
            }
        }

        // A FLOW_HEIDE_PRIVACY channel value of "1" hides the privacy screen whatever the
        // parameter said.
        String is_hide_privacy = MyCommon.getChannelXml(activity, "FLOW_HEIDE_PRIVACY");
        if (is_hide_privacy.equals("1")) {
            is_hide_sdk_privacy = true;
        }
        // appv is stored before setup so initRemoteConfig can copy it into the init result.
        SpUtils.getInstance().saveSp(activity, "appv", "appv", app_v);
        // The protocol screen shows only when setup has not finished, hiding is off and
        // StartProtocolFragment's stored flag reads false. Its callback moves on to the permission
        // request whatever code it gets.
        if (!isInit && !is_hide_sdk_privacy && !SpUtils.getInstance().getBoolean(activity, StartProtocolFragment.NAME, StartProtocolFragment.IS_SHOW)) {
            StartProtocolFragment startProtocolFragment = new StartProtocolFragment();
            startProtocolFragment.setViewType("protocol");
            startProtocolFragment.disableBackPress(false);
            startProtocolFragment.setCallBack(new FlowSdkCallback() {
                @Override
                public void onFinished(int code, JSONObject jsonObject) {
                    onRequestRunPermission(activity, callback);
                }
            });

            startProtocolFragment.showAllowingStateLoss(activity.getFragmentManager(), "protocol");
        } else {
            // Once isInit is set, a repeated init does nothing further and callback is not called.
            if (!isInit) {
                onRequestRunPermission(activity, callback);
            }
        }
    }

    public boolean isLoginSuccess() {
        return loginSuccess;
    }

    @Override
    public void customLogin(final Activity activity, String user_info, final FooCatsLoginCallback callback) {
       // Fires before the checks, so rejected attempts reach the analytics hook too.
       FlowAnalytics.getInstance().beforeLogin();
        if (!isInit) {
            callback.onLoginFinished(0, MyCommon.failCallback(UIManager.getText("flow_os_please_initialize_first")));
            return;
        }
        if (isLogin) {
            callback.onLoginFinished(0, MyCommon.failCallback(UIManager.getText("flow_os_do_not_login_again")));
            LogUtil.e("重複登錄", new Throwable("重複登錄"));
            return;
        }
        // Cleared by CustomLoginCallback when LoginManager answers.
        isLogin = true;
        try {
            LoginManager.getInstance().customLogin(activity, user_info, new CustomLoginCallback(this, callback));
        } catch (Throwable e) {
            e.printStackTrace();
            // Reset on a synchronous failure so the flag does not block every later login.
            isLogin = false;
            callback.onLoginFinished(0, MyCommon.failCallback("login fail"));
        }


    }

    @Override
    public void login(Activity activity, final FooCatsLoginCallback callback) {
     FlowAnalytics.getInstance().beforeLogin();
        if (!isInit) {
            callback.onLoginFinished(0, MyCommon.failCallback(UIManager.getText("flow_os_please_initialize_first")));
            return;
        }
        if (isLogin) {
            callback.onLoginFinished(0, MyCommon.failCallback(UIManager.getText("flow_os_do_not_login_again")));
            LogUtil.e("重複登錄", new Throwable("重複登錄"));
            return;
        }
        // Cleared by SdkLoginCallback, which also retries the login when it fails, three times.
        isLogin = true;
    try {
        // The activity goes to SdkLoginCallback so that its retries can call login again with the
        // same activity.
        LoginManager.getInstance().sdkLogin(activity, new SdkLoginCallback(this, callback, activity));
    } catch (Throwable e) {
    e.printStackTrace();
    isLogin = false;
    callback.onLoginFinished(0, MyCommon.failCallback("login fail"));
    }
    }

    @Override
    public void logout(Activity activity, final FooCatsCallback callback) {
        if (!isInit) {
            callback.onFinished(0, MyCommon.failCallback(UIManager.getText("flow_os_please_initialize_first")));
            return;
        }
        // loginSuccess is cleared whatever code logout reports, and the game then gets that code
        // and JSON unchanged.
        LoginManager.getInstance().logout(activity, new FlowSdkCallback() {
            @Override
            public void onFinished(int code, JSONObject jsonObject) {
                loginSuccess = false;
                callback.onFinished(code, jsonObject);
            }
        });
    }

    /**
     * Static counter joined to the app start time to give each event map its own id within a run;
     * with start time T and counter 3 the id is "T_3".
     */
    private static int pushEventId = 1;

    @Override
    public void pushEvent(Activity activity, String eventName, boolean toThird, HashMap<String, Object> eventMap) {
        if (!isInit) {
            LogUtil.d(TAG + "customEvent 未初始化");
            return;
        }
        try {
            String content = "";
            // The id is written into the caller's own map. With a null map, content stays "" and
            // the counter does not advance.
            if (eventMap != null) {
                eventMap.put("id", FlowOverseasApplication.getStartTime() + "_" + pushEventId);
                pushEventId += 1;
                JSONObject jsonObject = new JSONObject(eventMap);
                content = jsonObject.toString();
            }
            LogUtil.d(TAG+" pushEvent customEvent eventName:" + eventName+",eventMap:"+eventMap);
            AnalyticsUtils.getInstance().customEvent(eventName, toThird, content);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void shopRecovery() {
        // Read before the isInit check; when it is null the not-initialized case reports nothing.
        final FlowLoginCallback payCallback = GooglePlayModel.getInstance().getPayCallback();
        try {
            if (!isInit) {
                LogUtil.d(TAG + "shopRecovery 未初始化");
                if (payCallback != null) {
                    payCallback.onChargeFinished(0, MyCommon.failCallback(UIManager.getText("flow_os_please_initialize_first")));
                }

                return;
            }
            LogUtil.d(TAG+" shopRecovery isRecovery:"+isRecovery);
            // A call while a restore is pending acts as a cancel. It closes the dialog, stops
            // GooglePlayModel's retry query and reports code 0 with the no-transactions text.
            if (isRecovery) {
                MyCommon.closeLoadingDialog();
                isRecovery = false;
                GooglePlayModel.getInstance().setRunRetryQuery(false);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("ret", 0);
                jsonObject.put("msg", UIManager.getText("flow_os_buy_no_transactions_to_restore"));
                payCallback.onChargeFinished(0, jsonObject);
                return;
            }
            // Set before BuyManager starts the restore so a repeated call takes the branch above.
            isRecovery = true;
            MyCommon.showLoadingDialog(mActivity, UIManager.getText("flow_os_buy_restore_progress"));
            // 恢复购买
            BuyManager.getInstance().shopRecovery(payCallback);
        } catch (Throwable e) {
            e.printStackTrace();
            MyCommon.closeLoadingDialog();
            isRecovery = false;
            GooglePlayModel.getInstance().setRunRetryQuery(false);
        }
    }

    @Override
    public void chargeFinish(String orderId) {

        try {
            if (!isInit) {
                LogUtil.d(TAG + "chargeFinish 未初始化");
                return;
            }
            // Hands the order id to BuyManager to finish that purchase. Before init the call is
            // only logged.
            BuyManager.getInstance().chargeFinish(orderId);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Busy flag for charge. It is set just before BuyManager.buy and cleared in this class only
     * when starting the purchase throws.
     */
    boolean isCharge = false;

    @Override
    public void charge(Activity activity, HashMap<String, Object> option) {
        final FlowLoginCallback payCallback = GooglePlayModel.getInstance().getPayCallback();
        try {
            if (!isInit) {
                LogUtil.d(TAG + "charge 未初始化");
                if (payCallback != null) {
                    payCallback.onChargeFinished(0, MyCommon.failCallback(UIManager.getText("flow_os_please_initialize_first")));
                }
                return;
            }
            // No purchase starts while GooglePlayModel's retry query is running; the game gets the
            // restore-in-progress text as a failure.
            if (GooglePlayModel.getInstance().isRunRetryQuery()) {
                if (payCallback != null) {
                    payCallback.onChargeFinished(0, MyCommon.failCallback(UIManager.getText("flow_os_buy_restore_progress")));
                }
                return;
            }
            // A null or empty option map fails before the busy flag is set, so it never blocks
            // later charges.
            if (option == null || option.size() <= 0) {
                if (payCallback != null) {
                    payCallback.onChargeFinished(0, MyCommon.failCallback(UIManager.getText("flow_os_buy_fail")));
                }
                return;
            }
            try {
                LogUtil.d(TAG+" charge isCharge:"+isCharge);
                if (isCharge) {
                    if (payCallback != null) {
                        payCallback.onChargeFinished(0, MyCommon.failCallback(UIManager.getText("flow_os_buy_payment_is_in_progress")));
                    }
                    return;
                }
                isCharge = true;
                MyCommon.showLoadingDialog(activity, UIManager.getText("flow_os_loading"));
                //开始购买
                BuyManager.getInstance().buy(activity, new JSONObject(option));
            } catch (Throwable e) {
                e.printStackTrace();
                if (payCallback != null) {
                    payCallback.onChargeFinished(0, MyCommon.failCallback(e.getMessage()));
                }
                isCharge = false;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            isCharge = false;
        }
    }

    @Override
    @Deprecated
    public void chargeCode(FooCatsCallback callback) {
        // Before init the callback gets code 0; otherwise BuyManager answers the currency request.
        if (!isInit) {
            LogUtil.d(TAG + "chargeCode 未初始化");
            callback.onFinished(0, MyCommon.failCallback(UIManager.getText("flow_os_please_initialize_first")));
            return;
        }
        BuyManager.getInstance().getChargeCurrency(callback);
    }

    @Override
    public void abtestConfig(Activity activity, FooCatsCallback callback) {
        try {
          // No isInit check; a thrown error is only printed.
          FlowFirebaseRemoteConfig.getInstance().getAbConfig(activity, callback);

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    @Override
    public void customLoginToken(Activity activity, final FooCatsLoginCallback callback) {
         FlowAnalytics.getInstance().beforeLogin();
        if (!isInit) {
            callback.onLoginFinished(0, MyCommon.failCallback(UIManager.getText("flow_os_please_initialize_first")));
            return;
        }
        // Same duplicate guard as login and customLogin, since all three share isLogin.
        if (isLogin) {
            callback.onLoginFinished(0, MyCommon.failCallback(UIManager.getText("flow_os_do_not_login_again")));
            LogUtil.e("重複登錄", new Throwable("重複登錄"));
            return;
        }
        // Cleared by CustomLoginTokenCallback.
        isLogin = true;
        try {
            LoginManager.getInstance().customLoginToken(activity, new CustomLoginTokenCallback(this, callback));
        } catch (Throwable e) {
            e.printStackTrace();
            isLogin = false;
            callback.onLoginFinished(0, MyCommon.failCallback("login fail"));
        }
    }

    @Override
    public String getLinkList() {
        try {
            String ret = SwitchAccountManager.getInstance().getLinkList();
            if (TextUtils.isEmpty(ret)) return "";
            return ret;
        } catch (Throwable e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public String getLinkedList() {
        // Same normalization as getLinkList.
        try {
            String ret = SwitchAccountManager.getInstance().getLinkedList();
            if (TextUtils.isEmpty(ret)) return "";
            return ret;
        } catch (Throwable e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public void link(Activity activity, String param, boolean isSwitch, FooCatsCallback callback) {
        try {
            SwitchAccountManager.getInstance().linkAccount(activity, param, isSwitch, callback);
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtil.e("绑定err失败", e);
            // Only a synchronous error is reported here, as code 0 with "bind fail"; other
            // outcomes come from SwitchAccountManager through callback.
            callback.onFinished(0, MyCommon.failCallback("bind fail"));
        }
    }

    @Override
    public void remoteDataSave(String param, String data, FooCatsCallback callback) {
        try {
            StorageUtils.getInstance().saveData(param, data, callback);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void remoteDataRead(String param, FooCatsCallback callback) {
        try {
            StorageUtils.getInstance().loadData(param, callback);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void requestReview(Activity activity, FooCatsCallback callback) {
        try {
            LoginManager.getInstance().showGoogleReview(activity, callback);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void exit(Activity activity, FooCatsCallback callback) {
        try {
            LoginManager.getInstance().showExitView(activity, callback);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void socialInvite(Activity activity, String extra, FooCatsCallback callback) {
        try {
            FlowInviteUtils.getInstance().invite(activity, extra, callback);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getUserInfo() {
        // Returns "" before init or before a login result; otherwise it returns LoginManager's
        // user info string.
        if (!isInit) {
            return "";
        }
        if (!isLoginSuccess()) {
            return "";
        }
        return LoginManager.getInstance().getUserInfo();
    }

    @Override
    public void updateUserInfo(Activity activity, String userinfoJsonStr, FooCatsCallback callback) {
        if (!isInit) {
            callback.onFinished(0, MyCommon.failCallback(UIManager.getText("flow_os_please_initialize_first")));
            return;
        }

        // A missing login gets the same please-initialize text as a missing init, as in the
        // leaderboard and invite calls.
        if (!isLoginSuccess()) {
            callback.onFinished(0, MyCommon.failCallback(UIManager.getText("flow_os_please_initialize_first")));
            return;
        }
        // E.g. with region "eu" the URL is SdkUrlApi.scheme + "eu-" + SdkUrlApi.host + the path.
        // Without a region, the two parts join directly.
        String url = SdkUrlApi.scheme + FlowHwSdkManager.getInstance().getFlowAppApiRegion() + SdkUrlApi.host + "/proxygo/sdk/leaderboard/user";
        LoginManager.getInstance().updateUserInfo(userinfoJsonStr, url);
    }

    @Override
    public void leaderboardQueryInit(String id, int type, String json) {
        if (!isInit) {
            LogUtil.d(TAG+"Pls init first");
            return;
        }
        if (!isLoginSuccess()) {
            LogUtil.d(TAG+"Pls login first");
            return;
        }
        FlowLeaderboardScore.getInstance().leaderboardQueryInit(id, type, json);
    }

    @Override
    public void leaderboardQuery(String id, boolean isRefresh, FooCatsCallback callback) {
        if (!isInit) {
            callback.onFinished(0, MyCommon.failCallback(UIManager.getText("flow_os_please_initialize_first")));
            return;
        }
        if (!isLoginSuccess()) {
            callback.onFinished(0, MyCommon.failCallback(UIManager.getText("flow_os_please_initialize_first")));
            return;
        }
        FlowLeaderboardScore.getInstance().leaderboardQuery(id, isRefresh, callback);
    }

    @Override
    public void leaderboardScore(int score) {
        if (!isInit) {
            LogUtil.d(TAG+"Pls init first");
            return;
        }
        if (!isLoginSuccess()) {
            LogUtil.d(TAG+"Pls login first");
            return;
        }
        FlowLeaderboardScore.getInstance().leaderboardScore(score);
    }

    @Override
    public int getCutoutHeight(Activity activity, int safeCode) {
        return DeviceInfoModel.getInstance().getCutoutHeight(activity, safeCode);
    }

    @Override
    public int socialFromType() {
        int typeFrom = 0;
        if (!isInit) {
            LogUtil.d(TAG+"Pls init first");
            return typeFrom;
        }
        if (!isLoginSuccess()) {
            LogUtil.d(TAG+"Pls login first");
            return typeFrom;
        }
        try {

            String mediaSource = SpUtils.getInstance().getSpData(FlowOverseasApplication.getApp(), "mediaSource", "mediaSource");
            if(TextUtils.isEmpty(mediaSource)) {
                return typeFrom;
            }
            if(mediaSource.equals("invite")) {
                typeFrom = 1;
            } else if(mediaSource.equals("share")) {
                typeFrom = 2;
            }
            return typeFrom;
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtil.e(TAG+"socialFromType err", e);
            typeFrom = 0;
        }
        return typeFrom;
    }

    @Override
    public void socialInviteReward(FooCatsCallback callback) {
        if (!isInit) {
            callback.onFinished(0, MyCommon.failCallback(UIManager.getText("flow_os_please_initialize_first")));
            return;
        }
        if (!isLoginSuccess()) {
            callback.onFinished(0, MyCommon.failCallback(UIManager.getText("flow_os_please_initialize_first")));
            return;
        }
        try {
            FlowInviteUtils.getInstance().validInvite(callback);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void socialInviteCount(final FooCatsCallback callback) {
        if (!isInit) {
            callback.onFinished(0, MyCommon.failCallback(UIManager.getText("flow_os_please_initialize_first")));
            return;
        }
        if (!isLoginSuccess()) {
            callback.onFinished(0, MyCommon.failCallback(UIManager.getText("flow_os_please_initialize_first")));
            return;
        }
        try {
            FlowInviteUtils.getInstance().getInvites(callback);
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtil.e(TAG+"socialInviteCount err", e);
        }
    }



    @Override
    public void getTime(FooCatsCallback callback) {
        try {
            TimeUtil.getServiceTime(callback);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void chargeProducts(List<String> productIds, FooCatsCallback callback) {
        BuyManager.getInstance().chargeProducts(productIds, callback);
    }

    @Override
    public void showPrivate() {
        try {
            showPrivateFragment(false);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showUser() {
        try {
            showPrivateFragment(true);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses mActivity from init instead of an argument, so before init the fragment manager lookup
     * throws and the error is only printed.
     */
    private void showPrivateFragment(boolean isUser) {
        try {
            UserProtocolDialogFragment dialogFragment = new UserProtocolDialogFragment();
            if (isUser) {
                dialogFragment.setType("agreement");
            } else {
                dialogFragment.setType("");
            }
            dialogFragment.showAllowingStateLoss(getmActivity().getFragmentManager(), "");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * 生命周期
     */

    @Override
    public void onCreate(Activity activity) {
        // Like onStart, onRestart, onPause, onDestroy, onNewIntent, onWindowFocusChanged and
        // onBackPressed, this hook only logs.
        LogUtil.d(TAG+"onCreate start");
    }

    @Override
    public void onStart(Activity activity) {
        LogUtil.d(TAG+"onStart start");
    }

    @Override
    public void onResume(Activity activity, FooCatsCallback callback) {
        LogUtil.d(TAG+"onResume start");
        // Reports a return only after onStop marked the app as in the background, so ordinary
        // resumes send nothing. The flag is cleared first, and start event 3 is sent even if the
        // callback throws.
        if(isBackground) {
            if(DeviceInfo.isAppOnForeground(activity) || DeviceInfo.isProcessOnForeground(activity)) {
                LogUtil.i("工具SDK , 应用回到 前台");
                isBackground = false;
                try {
                    JSONObject oj = new JSONObject();
                    oj.put("ret", 1);
                    oj.put("msg", "应用回到 前台");
                    callback.onFinished(1, oj);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                AnalyticsUtils.getInstance().startEvent(3);
            }
        }
    }

    @Override
    public void onRestart(Activity activity) {
        LogUtil.d(TAG+"onRestart start");
    }

    @Override
    public void onPause(Activity activity) {
        LogUtil.d(TAG+"onPause start");
    }

    @Override
    public void onStop(Activity activity) {
        LogUtil.d(TAG+"onStop start");
        try {
            LogUtil.d(TAG+"onStop");
            // Background only when neither foreground check succeeds, as onResume reads them.
            if (!DeviceInfo.isAppOnForeground(activity) && !DeviceInfo.isProcessOnForeground(activity)) {
                LogUtil.d("工具SDK , 应用进入 后台");
                isBackground = true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        LogUtil.d(TAG+"onDestroy start");
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        LogUtil.d(TAG+"onNewIntent start");
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        LogUtil.d(TAG+"onWindowFocusChanged start");
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LogUtil.d(TAG+"onActivityResult start");
        // Every result goes to both LoginManager and FlowInviteUtils, in that order.
        LoginManager.getInstance().onActivityResult(requestCode, resultCode, data);
        FlowInviteUtils.getInstance().onActivityResult(activity, requestCode, resultCode, data);

    }

    @Override
    public void onBackPressed(Activity activity, FooCatsCallback callback) {
        LogUtil.d(TAG+"onBackPressed start");
    }


    /**
     * Public overload, also used by init through the private one. A failure to start the request
     * reaches callback as code 0 with a message JSON.
     */
    public void onRequestRunPermission(final Activity activity, List<String> deniedPermissions, FooCatsCallback callback) {
        LogUtil.d(TAG+"onRequestRunPermission");
        try {
            PermissionManager.getInstance().onRequestRunPermission(activity, deniedPermissions, callback);
        } catch (Throwable e) {
            e.printStackTrace();
            callback.onFinished(0, MyCommon.jsonMsg("申请权限失败"));
        }
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        LogUtil.d(TAG+"onRequestPermissionsResult");
        // Passes the activity's permission results straight to PermissionManager.
        PermissionManager.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    @Override
    public void fullVideoAdPreload(Activity activity, String id) {
        if (!isInit) {
            LogUtil.d(TAG + "fullVideoAdPreload 未初始化");
            return;
        }
        // With RECORDING_SCREEN "1" the preload is skipped, which matches the canned success the
        // show calls return.
        String is_screen = MyCommon.getChannelXml(activity, "RECORDING_SCREEN");
        if (is_screen.equals("1")) {
            return;
        }
        AppLovinModel.getInstance().preLoadFullAd(activity, "", id);
    }

    @Override
    public void fullVideoAdShow(final Activity activity, String adjust, String flag, HashMap<String, Object> extra, final FooCatsCallback callback) {
        if (!isInit) {
            LogUtil.d(TAG + "fullVideoAdShow 未初始化");
            callback.onFinished(0, MyCommon.failCallback(UIManager.getText("flow_os_please_initialize_first")));
            return;
        }
        boolean skipLoading = false;
        // skipLoading is cast to boolean. A null or non-Boolean value throws, is logged, and the
        // loading dialog is still shown.
        if (extra != null && extra.containsKey("skipLoading")) {
            try {
                skipLoading = (boolean) extra.get("skipLoading");
            } catch (Throwable e) {
                LogUtil.e(TAG + "option.get(\"skipLoading\")err", e);
            }
        }
        String is_screen = MyCommon.getChannelXml(activity, "RECORDING_SCREEN");
        if (is_screen.equals("1")) {
            retSuccessCallback(callback);
            return;
        }
        if (!skipLoading) {
            MyCommon.showLoadingDialog(activity, UIManager.getText("flow_os_loading"));
        }
        // The result callback closes the loading dialog before the game hears the code, whether or
        // not the dialog was shown.
        AppLovinModel.getInstance().showFullAd(activity, adjust, flag ,extra, new FlowSdkCallback() {
            @Override
            public void onFinished(int code, JSONObject jsonObject) {
                MyCommon.closeLoadingDialog();
                callback.onFinished(code, jsonObject);
            }
        });

    }

    /**
     * Builds the ret 1 and msg "success" answer used by the show calls when RECORDING_SCREEN is
     * "1".
     */
    private void retSuccessCallback(FlowSdkCallback callback) {
        try {
            JSONObject object = new JSONObject();
            object.put("ret", 1);
            object.put("msg", "success");

            callback.onFinished(1, object);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void rewardAdPreload(Activity activity, String id) {
        if (!isInit) {
            LogUtil.d(TAG + "rewardAdPreload 未初始化");
            return;
        }
        String is_screen = MyCommon.getChannelXml(activity, "RECORDING_SCREEN");
        if (is_screen.equals("1")) {
            return;
        }
        AppLovinModel.getInstance().preLoadRewardAd(activity, id, "");
    }

    @Override
    public void rewardAdShow(final Activity activity, String adjust, String flag, HashMap<String, Object> extra, final FooCatsCallback callback) {
        if (!isInit) {
            LogUtil.d(TAG + "rewardAdShow 未初始化");
            callback.onFinished(0, MyCommon.failCallback(UIManager.getText("flow_os_please_initialize_first")));
            return;
        }

        String is_screen = MyCommon.getChannelXml(activity, "RECORDING_SCREEN");
        if (is_screen.equals("1")) {
            retSuccessCallback(callback);
            return;
        }
        // Unlike fullVideoAdShow there is no skipLoading option, so every call that gets this far
        // shows the dialog.
        MyCommon.showLoadingDialog(activity, UIManager.getText("flow_os_loading"));
        AppLovinModel.getInstance().showReward(activity, flag, adjust, extra, new FlowSdkCallback() {
            @Override
            public void onFinished(int code, JSONObject jsonObject) {
                MyCommon.closeLoadingDialog();
                callback.onFinished(code, jsonObject);
            }
        });

    }

    @Override
    public void pageBannerShow(Activity activity, List<HashMap<String, Object>> params) {
        if (!isInit) {
            LogUtil.d(TAG + "pageBannerShow 未初始化");
            return;
        }
        String is_screen = MyCommon.getChannelXml(activity, "RECORDING_SCREEN");
        // Like the other ad calls, banners are skipped when RECORDING_SCREEN is "1".
        if (is_screen.equals("1")) {
            return;
        }
        AppLovinModel.getInstance().pageBannerShow(activity, params);
    }

    @Override
    public void nativeAdPreload(Activity activity, String flag, int x, int y) {
        if (!isInit) {
            LogUtil.d(TAG + "nativeAdPreload 未初始化");
            return;
        }
        String is_screen = MyCommon.getChannelXml(activity, "RECORDING_SCREEN");
        if (is_screen.equals("1")) {
            return;
        }

        AppLovinModel.getInstance().preloadMRECsAd(activity, "", flag, x, y, 0, 0);
    }

    @Override
    public void nativeAdShow(Activity activity, String adjust, String index, int x, int y, int showX, int showY, FooCatsCallback callback) {
        if (!isInit) {
            LogUtil.d(TAG + "nativeAdShow 未初始化");
            callback.onFinished(0, MyCommon.failCallback(UIManager.getText("flow_os_please_initialize_first")));
            return;
        }
        String is_screen = MyCommon.getChannelXml(activity, "RECORDING_SCREEN");
        // Passes callback straight to AppLovinModel, so no loading dialog wraps the native ad.
        if (is_screen.equals("1")) {
            retSuccessCallback(callback);
            return;
        }
        AppLovinModel.getInstance().showMRECsAd(activity, adjust, index, x, y, showX, showY, callback);
    }

    @Override
    public void nativeAdClose(Activity activity, String adjust, String index) {
        if (!isInit) {
            LogUtil.d(TAG + "nativeAdClose 未初始化");
            return;
        }
        // Unlike the native preload and show calls, close has no RECORDING_SCREEN check.
        AppLovinModel.getInstance().closeMRECsAd(activity, adjust, index);
    }

}
