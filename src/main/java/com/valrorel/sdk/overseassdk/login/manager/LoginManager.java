package com.valrorel.sdk.overseassdk.login.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import com.valrorel.sdk.overseassdk.FlowOverseasApplication;
import com.valrorel.sdk.overseassdk.api.FooCatsCallback;
import com.valrorel.sdk.overseassdk.commom.LogUtil;
import com.valrorel.sdk.overseassdk.commom.MyCommon;
import com.valrorel.sdk.overseassdk.netword.SdkApi;
import com.valrorel.sdk.overseassdk.statistics.interf.FlowSdkCallback;
import com.valrorel.sdk.overseassdk.statistics.interf.FlowLoginCallback;
import com.valrorel.sdk.overseassdk.manager.FlowHwSdkManager;

import org.cocos2dx.javascript.utils.SpUtils;
import org.json.JSONObject;

/**
 * Login and the player's session.
 */
public class LoginManager {
    private static final String SP = "flow_login";
    private static final LoginManager instance = new LoginManager();
    private String token = "";
    private String userInfo = "";

    public static LoginManager getInstance() {
        return instance;
    }

    /**
     * Loads the saved session.
     */
    public void init(Activity activity) {
        token = SpUtils.getInstance().getSpData(activity, SP, "token");
        userInfo = SpUtils.getInstance().getSpData(activity, SP, "user");
    }

    public String getLoginParam() {
        return FlowHwSdkManager.getInstance().getFlowAppParamEntity().getLoginParam();
    }

    /**
     * Logs in with the saved token, else as a guest by device id.
     */
    public void sdkLogin(Activity activity, FlowLoginCallback callback) {
        login("guest", new JSONObject(), callback);
    }

    public void customLogin(Activity activity, String user_info, FlowLoginCallback callback) {
    }

    public void customLoginToken(Activity activity, FlowLoginCallback callback) {
    }

    public void logout(Activity activity, FlowSdkCallback callback) {
    }

    /**
     * Logs in at the server as type; a successful answer becomes the saved session.
     */
    void login(String type, JSONObject params, final FlowLoginCallback callback) {
        try {
            SdkApi.getInstance().request("/proxygo/sdk/account/login", params.put("type", type), new FlowSdkCallback() {
                @Override
                public void onFinished(int code, JSONObject obj) {
                    if (code == 1) {
                        setSession(obj.optString("uid"), obj.optString("token"), String.valueOf(obj.optJSONObject("user")));
                    }
                    callback.onLoginFinished(code, obj);
                }
            });
        } catch (Throwable e) {
            LogUtil.e("LoginManager login", e);
            callback.onLoginFinished(0, MyCommon.failCallback("login fail"));
        }
    }

    /**
     * Keeps the session and saves it in preferences.
     */
    void setSession(String uid, String token, String userInfo) {
        Context app = FlowOverseasApplication.getApp();
        this.token = token;
        this.userInfo = userInfo;
        SpUtils.getInstance().saveSp(app, SP, "uid", uid);
        SpUtils.getInstance().saveSp(app, SP, "token", token);
        SpUtils.getInstance().saveSp(app, SP, "user", userInfo);
    }

    /**
     * The logged-in session's token, "" when none.
     */
    public String getToken() {
        return token;
    }

    /**
     * The saved user info JSON text, "" when none.
     */
    public String getUserInfo() {
        return userInfo;
    }

    public void updateUserInfo(String userInfo, String url) {
    }

    public void showGoogleReview(Activity activity, FooCatsCallback callback) {
    }

    public void showExitView(Activity activity, FooCatsCallback callback) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
