package com.valrorel.sdk.overseassdk.login.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import com.valrorel.sdk.overseassdk.FlowOverseasApplication;
import com.valrorel.sdk.overseassdk.api.FooCatsCallback;
import com.valrorel.sdk.overseassdk.commom.LogUtil;
import com.valrorel.sdk.overseassdk.commom.MyCommon;
import com.valrorel.sdk.overseassdk.netword.SdkApi;
import com.valrorel.sdk.overseassdk.statistics.interf.FlowSdkCallback;
import com.valrorel.sdk.overseassdk.statistics.interf.FlowLoginCallback;
import com.valrorel.sdk.overseassdk.manager.FlowHwSdkManager;

import org.cocos2dx.javascript.ui.fragment.UIManager;
import org.cocos2dx.javascript.utils.SpUtils;
import org.json.JSONObject;

import review.ReviewDialog;
import signin.SignInActivity;

/**
 * Login and the player's session.
 */
public class LoginManager {
    private static final String SP = "flow_login";
    private static final int SIGN_IN = 7101;
    private static final LoginManager instance = new LoginManager();
    private String token = "";
    private String userInfo = "";
    private FlowSdkCallback signInCallback;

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
        login("guest", null, callback);
    }

    /**
     * Logs in as the user of the game's account, created at the server on its first login.
     */
    public void customLogin(Activity activity, String user_info, FlowLoginCallback callback) {
        login("custom", user_info, callback);
    }

    /**
     * Logs in with the saved token only: without one, or with one the server does not know, code 0.
     */
    public void customLoginToken(Activity activity, FlowLoginCallback callback) {
        if (TextUtils.isEmpty(token)) {
            callback.onLoginFinished(0, MyCommon.failCallback("no token"));
            return;
        }
        login("token", null, callback);
    }

    public void logout(Activity activity, FlowSdkCallback callback) {
        setSession("", "");
        callback.onFinished(1, MyCommon.successCallback());
    }

    private void login(String type, String user_info, final FlowLoginCallback callback) {
        try {
            request("/proxygo/sdk/account/login", new JSONObject().put("type", type).put("user_info", user_info), (code, obj) -> callback.onLoginFinished(code, obj));
        } catch (Throwable e) {
            LogUtil.e("LoginManager login", e);
            callback.onLoginFinished(0, MyCommon.failCallback("login fail"));
        }
    }

    /**
     * Posts to the server; an answer with code 1 is a session (uid, token, user) and is saved.
     */
    void request(String path, JSONObject params, final FlowSdkCallback callback) {
        SdkApi.getInstance().request(path, params, new FlowSdkCallback() {
            @Override
            public void onFinished(int code, JSONObject obj) {
                if (code == 1) {
                    setSession(obj.optString("token"), String.valueOf(obj.optJSONObject("user")));
                }
                callback.onFinished(code, obj);
            }
        });
    }

    private void setSession(String token, String userInfo) {
        Context app = FlowOverseasApplication.getApp();
        this.token = token;
        this.userInfo = userInfo;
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

    /**
     * Posts the game's user info JSON to url.
     */
    public void updateUserInfo(String userInfo, String url) {
        try {
            SdkApi.getInstance().post(url, new JSONObject(userInfo), (code, obj) -> LogUtil.d("updateUserInfo " + code + " " + obj));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The in-app review; the game hears code 1 once it is closed.
     */
    public void showGoogleReview(Activity activity, final FooCatsCallback callback) {
        ReviewDialog.show(activity, () -> callback.onFinished(1, MyCommon.successCallback()));
    }

    /**
     * Asks whether to exit: yes answers 1, no answers 0.
     */
    public void showExitView(Activity activity, final FooCatsCallback callback) {
        DialogInterface.OnClickListener answer = (dialog, which) -> callback.onFinished(which == DialogInterface.BUTTON_POSITIVE ? 1 : 0,
                which == DialogInterface.BUTTON_POSITIVE ? MyCommon.successCallback() : MyCommon.failCallback("cancel"));
        new AlertDialog.Builder(activity).setMessage(UIManager.getText("flow_os_exit_text")).setCancelable(false)
                .setPositiveButton(UIManager.getText("flow_os_yes"), answer).setNegativeButton(UIManager.getText("flow_os_no"), answer).show();
    }

    /**
     * Starts the sign-in for type; onActivityResult answers with the account signed in.
     */
    void signIn(Activity activity, String type, FlowSdkCallback callback) {
        signInCallback = callback;
        activity.startActivityForResult(new Intent(activity, SignInActivity.class).putExtra("type", type), SIGN_IN);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != SIGN_IN || signInCallback == null) {
            return;
        }
        FlowSdkCallback callback = signInCallback;
        signInCallback = null;
        try {
            if (resultCode == Activity.RESULT_OK) {
                callback.onFinished(1, MyCommon.successCallback().put("account", data.getStringExtra("account")));
            } else {
                callback.onFinished(0, MyCommon.failCallback("sign-in cancelled"));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
