package com.valrorel.sdk.overseassdk.login.manager;

import android.app.Activity;
import com.valrorel.sdk.overseassdk.api.FooCatsCallback;

/**
 * Linking other accounts to the player.
 */
public class SwitchAccountManager {
    private static final SwitchAccountManager instance = new SwitchAccountManager();

    public static SwitchAccountManager getInstance() {
        return instance;
    }

    public String getLinkList() {
        return "";
    }

    public String getLinkedList() {
        return "";
    }

    public void linkAccount(Activity activity, String type, boolean isSwitch, FooCatsCallback callback) {
    }
}
