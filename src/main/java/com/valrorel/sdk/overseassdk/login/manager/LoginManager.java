package com.valrorel.sdk.overseassdk.login.manager;

import android.app.Activity;
import android.content.Intent;
import com.valrorel.sdk.overseassdk.api.FooCatsCallback;
import com.valrorel.sdk.overseassdk.statistics.interf.FlowSdkCallback;
import com.valrorel.sdk.overseassdk.statistics.interf.FlowLoginCallback;
import com.valrorel.sdk.overseassdk.manager.FlowHwSdkManager;

/**
 * Login and the player's session.
 */
public class LoginManager {
    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    public void init(Activity activity) {
    }

    public String getLoginParam() {
        return FlowHwSdkManager.getInstance().getFlowAppParamEntity().getLoginParam();
    }

    public void sdkLogin(Activity activity, FlowLoginCallback callback) {
    }

    public void customLogin(Activity activity, String user_info, FlowLoginCallback callback) {
    }

    public void customLoginToken(Activity activity, FlowLoginCallback callback) {
    }

    public void logout(Activity activity, FlowSdkCallback callback) {
    }

    /**
     * The logged-in session's token, "" when none.
     */
    public String getToken() {
        return "";
    }

    public String getUserInfo() {
        return "";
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
