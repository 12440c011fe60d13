package com.valrorel.sdk.overseassdk.login.manager;

import android.app.Activity;
import android.content.Intent;
import com.valrorel.sdk.overseassdk.api.FooCatsCallback;

/**
 * Invites of other players.
 */
public class FlowInviteUtils {
    private static final FlowInviteUtils instance = new FlowInviteUtils();

    public static FlowInviteUtils getInstance() {
        return instance;
    }

    public void invite(Activity activity, String extra, FooCatsCallback callback) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void getInvites(FooCatsCallback callback) {
    }

    public void validInvite(FooCatsCallback callback) {
    }
}
