package com.valrorel.sdk.overseassdk.login.manager;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.valrorel.sdk.overseassdk.api.FooCatsCallback;
import com.valrorel.sdk.overseassdk.commom.LogUtil;
import com.valrorel.sdk.overseassdk.commom.MyCommon;
import com.valrorel.sdk.overseassdk.netword.SdkApi;

import org.cocos2dx.javascript.ui.fragment.UIManager;
import org.json.JSONObject;

/**
 * Invites of other players: the invite link (https://FLOW_INVITE_HOST/?media_source=invite&inviter=uid)
 * shared through Android's share sheet, and the invited players counted and rewarded at the server.
 */
public class FlowInviteUtils {
    private static final FlowInviteUtils instance = new FlowInviteUtils();
    static final int REQUEST_INVITE = 7301;
    private FooCatsCallback inviteCallback;
    private String inviteLink;

    public static FlowInviteUtils getInstance() {
        return instance;
    }

    /**
     * The logged-in user's uid, "" when none.
     */
    private static String uid() {
        try {
            String info = LoginManager.getInstance().getUserInfo();
            return TextUtils.isEmpty(info) ? "" : new JSONObject(info).optString("uid");
        } catch (Throwable e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Shares the invite link, after the game's extra text, in a share sheet started for result.
     */
    public void invite(Activity activity, String extra, FooCatsCallback callback) {
        String uid = uid();
        if (TextUtils.isEmpty(uid)) {
            callback.onFinished(0, MyCommon.failCallback(UIManager.getText("flow_os_please_initialize_first")));
            return;
        }
        inviteLink = new Uri.Builder().scheme("https").authority(MyCommon.getChannelXml(activity, "FLOW_INVITE_HOST")).path("/")
                .appendQueryParameter("media_source", "invite").appendQueryParameter("inviter", uid).build().toString();
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(extra) ? inviteLink : extra + " " + inviteLink);
        inviteCallback = callback;
        activity.startActivityForResult(Intent.createChooser(send, null), REQUEST_INVITE);
    }

    /**
     * The share sheet's result: 1 with the link when shared, else 0.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_INVITE || inviteCallback == null) {
            return;
        }
        FooCatsCallback callback = inviteCallback;
        inviteCallback = null;
        try {
            if (resultCode == Activity.RESULT_OK) {
                callback.onFinished(1, MyCommon.successCallback().put("link", inviteLink));
            } else {
                callback.onFinished(0, MyCommon.failCallback("cancel"));
            }
        } catch (Throwable e) {
            LogUtil.e("invite result", e);
        }
    }

    /**
     * How many players this user invited: {"ret":1,"count":n}.
     */
    public void getInvites(FooCatsCallback callback) {
        SdkApi.getInstance().request("/proxygo/sdk/invite/count", new JSONObject(), callback);
    }

    /**
     * Rewards the invites not rewarded yet: {"ret":1,"count":n,"uids":[...]}, ret 0 when there is none.
     */
    public void validInvite(FooCatsCallback callback) {
        SdkApi.getInstance().request("/proxygo/sdk/invite/reward", new JSONObject(), callback);
    }
}
