package com.valrorel.sdk.overseassdk.login.manager;

import android.app.Activity;
import android.text.TextUtils;
import com.valrorel.sdk.overseassdk.api.FooCatsCallback;
import com.valrorel.sdk.overseassdk.statistics.FlowFirebaseRemoteConfig;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Linking other accounts to the player.
 */
public class SwitchAccountManager {
    private static final SwitchAccountManager instance = new SwitchAccountManager();

    public static SwitchAccountManager getInstance() {
        return instance;
    }

    /**
     * The link types on offer: the login types (remote config, else the login param) but guest.
     */
    public String getLinkList() {
        String types = FlowFirebaseRemoteConfig.getInstance().getLoginTypes();
        if (TextUtils.isEmpty(types)) {
            types = LoginManager.getInstance().getLoginParam();
        }
        List<String> list = new ArrayList<>(Arrays.asList(types.split(",")));
        list.remove("guest");
        return TextUtils.join(",", list);
    }

    /**
     * The types linked to the logged-in user.
     */
    public String getLinkedList() {
        try {
            return new JSONObject(LoginManager.getInstance().getUserInfo()).optString("links");
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * Signs in with type, then the server binds that account to the user, or with isSwitch logs in
     * as the user it is bound to.
     */
    public void linkAccount(Activity activity, final String type, final boolean isSwitch, final FooCatsCallback callback) {
        LoginManager.getInstance().signIn(activity, type, (code, obj) -> {
            if (code != 1) {
                callback.onFinished(code, obj);
                return;
            }
            try {
                JSONObject params = new JSONObject().put("type", type).put("account", obj.optString("account")).put("isSwitch", isSwitch);
                LoginManager.getInstance().request("/proxygo/sdk/account/link", params, callback);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        });
    }
}
