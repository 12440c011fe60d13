/*
 * Declares the calls a platform implementation offers the game: setup, login and account links,
 * purchases, events, remote data, invites, leaderboards, pages, and the Activity lifecycle
 * forwarded from AppActivity. Results come back through FooCatsCallback or FooCatsLoginCallback;
 * only the getters for links, user info, cutout height and invite origin return a value directly.
 */
package com.valrorel.sdk.overseassdk.statistics.interf;

import android.app.Activity;
import android.content.Intent;

import com.valrorel.sdk.overseassdk.api.FooCatsCallback;
import com.valrorel.sdk.overseassdk.api.FooCatsLoginCallback;

import java.util.HashMap;
import java.util.List;

/**
 * The SDK's calls for the game; AdAction holds the ad calls.
 */
public interface FlowHwSdkStatus {
    /**
     * AppActivity calls init from onCreate with version "1.0.0" and an empty map, and starts login
     * only when init answers 1.
     */
    void init(Activity activity, String app_v, HashMap<String, Object> pramas, FooCatsCallback callback);

    void customLogin(Activity activity, String user_info, FooCatsLoginCallback callback);

    void login(Activity activity, FooCatsLoginCallback callback);

    void logout(Activity activity, FooCatsCallback callback);

    void pushEvent(Activity activity, String eventName, boolean toThird, HashMap<String, Object> eventMap);

    void shopRecovery();

    /**
     * AppActivity calls chargeFinish with the order id only after a purchase answered 1 and the
     * game has been told of it.
     */
    void chargeFinish(String orderId);

    void charge(Activity activity, HashMap<String, Object> option);

    void chargeCode(FooCatsCallback callback);

    void abtestConfig(Activity activity, FooCatsCallback callback);

    void customLoginToken(Activity activity, FooCatsLoginCallback callback);

    String getLinkList();

    String getLinkedList();

    void link(Activity activity, String param, boolean isSwitch, FooCatsCallback callback);

    void remoteDataSave(String param, String data, FooCatsCallback callback);

    void remoteDataRead(String param, FooCatsCallback callback);

    void requestReview(Activity activity, FooCatsCallback callback);

    void exit(Activity activity, FooCatsCallback callback);

    /**
     * In SocialTest, socialInvite opens a share chooser whose text is extra, a space and the
     * invite link ending in the uid, and answers 1 with that link when the share returns OK, 0
     * when it is cancelled.
     */
    void socialInvite(Activity activity, String extra, FooCatsCallback callback);

    String getUserInfo();

    void updateUserInfo(Activity activity, String userinfoJsonStr, FooCatsCallback callback);

    void leaderboardQueryInit(String id, int type, String json);

    void leaderboardQuery(String id, boolean isRefresh, FooCatsCallback callback);

    void leaderboardScore(int score);

    int getCutoutHeight(Activity activity, int safeCode);

    /**
     * SocialTest expects 0 after a login without an invite link and 1 after a login opened from an
     * invite link.
     */
    int socialFromType();

    void socialInviteReward(FooCatsCallback callback);

    void socialInviteCount(FooCatsCallback callback);

    void getTime(FooCatsCallback callback);

    void chargeProducts(List<String> productIds, FooCatsCallback callback);

    void showPrivate();

    void showUser();

    void onCreate(Activity activity);

    void onStart(Activity activity);

    /**
     * AppActivity forwards this callback's answers to the script as the foreground action.
     */
    void onResume(Activity activity, FooCatsCallback callback);

    void onRestart(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onWindowFocusChanged(Activity activity, boolean hasFocus);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onBackPressed(Activity activity, FooCatsCallback callback);

    interface AdAction {
        void fullVideoAdPreload(Activity activity, String id);

        void fullVideoAdShow(Activity activity, String adjust, String flag, HashMap<String, Object> extra, FooCatsCallback callback);

        void rewardAdPreload(Activity activity, String id);

        void rewardAdShow(Activity activity, String adjust, String flag, HashMap<String, Object> extra, FooCatsCallback callback);

        void pageBannerShow(Activity activity, List<HashMap<String, Object>> params);

        void nativeAdPreload(Activity activity, String flag, int x, int y);

        void nativeAdShow(Activity activity, String adjust, String index, int x, int y, int showX, int showY, FooCatsCallback callback);

        void nativeAdClose(Activity activity, String adjust, String index);
    }
}
