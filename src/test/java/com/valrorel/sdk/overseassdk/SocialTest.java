/*
 * Robolectric tests that drive the SDK the way the game does, stopping SdkServer after each one.
 * call starts an SDK call with a Got that records the answer and blocks until a code arrives.
 * start launches the game activity and waits until it has reported login to the script, and login
 * logs in a custom account and reads its uid back from getUserInfo. The tests cover refusals
 * before init and after logout, the invite share and its results, invite binding and rewards,
 * leaderboard ranking and caching, and remote data by key.
 */
package com.valrorel.sdk.overseassdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.valrorel.sdk.overseassdk.api.FooCatsCallback;
import com.valrorel.sdk.overseassdk.api.FooCatsLoginCallback;
import com.valrorel.sdk.overseassdk.manager.FlowHwSdkManager;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.GameRun;
import org.json.JSONObject;
import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.function.Consumer;

import sdkserver.SdkServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Invites, leaderboards and remote data as the game calls them. The SDK initialises once per
 * class, so the method checking calls before init sorts first.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SocialTest {
    private static final String LINK = "https://invite.game.example/?media_source=invite&inviter=";
    private final FlowHwSdkManager sdk = Flow_HW_Platform.getInstance();
    private AppActivity activity;

    @After
    public void stopServer() {
        SdkServer.stop();
    }

    /**
     * code is an Integer so null means no answer yet; obj is set before code because waiters watch
     * code.
     */
    static final class Got implements FooCatsCallback, FooCatsLoginCallback {
        Integer code;
        JSONObject obj;

        @Override
        public void onFinished(int code, JSONObject obj) {
            this.obj = obj;
            this.code = code;
        }

        @Override
        public void onLoginFinished(int code, JSONObject obj) {
            onFinished(code, obj);
        }
    }

    private static Got call(Consumer<Got> call) throws Exception {
        Got got = new Got();
        call.accept(got);
        GameRun.waitFor(() -> got.code != null);
        return got;
    }

    private void start() throws Exception {
        activity = GameRun.start(true).get();
        // The activity reports login only after init answered 1, so this also waits for init.
        GameRun.waitFor(() -> GameRun.gameGot("\"action\":\"login\""));
    }

    /**
     * Logs in as the game account and answers its uid.
     */
    private String login(String account) throws Exception {
        // The account goes in as user_id; the uid is the SDK's own id for it, read from the user
        // info.
        assertEquals(1, (int) call(cb -> sdk.customLogin(activity, "{\"user_id\":\"" + account + "\"}", cb)).code);
        return new JSONObject(sdk.getUserInfo()).getString("uid");
    }

    private static void refused(Got got, String msg) {
        assertEquals(0, (int) got.code);
        assertEquals(msg, got.obj.optString("msg"));
    }

    @Test
    public void callsBeforeInitOrAfterLogoutAreRefused() throws Exception {
        String first = "Please initialize first";
        refused(call(cb -> sdk.socialInviteCount(cb)), first);
        refused(call(cb -> sdk.leaderboardQuery("week", true, cb)), first);
        start();
        assertEquals(1, (int) call(cb -> sdk.logout(activity, cb)).code);
        refused(call(cb -> sdk.socialInvite(activity, "", cb)), first);
        refused(call(cb -> sdk.socialInviteReward(cb)), first);
        refused(call(cb -> sdk.remoteDataRead("progress", cb)), "not logged in");
    }

    @Test
    public void inviteSharesTheLinkWithTheUidAndAnswersTheGame() throws Exception {
        start();
        String uid = login("ann");
        // The answer is 0 because this login was not opened from an invite link.
        assertEquals(0, sdk.socialFromType());
        Got shared = new Got();
        sdk.socialInvite(activity, "Play with me", shared);
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The started activity is a chooser; the share itself is its EXTRA_INTENT.
        Intent send = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Play with me " + LINK + uid, send.getStringExtra(Intent.EXTRA_TEXT));
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertEquals(1, (int) shared.code);
        assertEquals(LINK + uid, shared.obj.getString("link"));

        Got cancelled = new Got();
        sdk.socialInvite(activity, "", cancelled);
        // A cancelled share answers 0.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(0, (int) cancelled.code);
    }

    @Test
    public void invitedPlayersAreBoundOnceAndEachRewardedOnce() throws Exception {
        start();
        String ann = login("ann");
        String cid = login("cid");
        // bob and dan log in while the activity holds ann's link, so both are bound to ann. bob's
        // later login with cid's link leaves him with ann, which is why ann counts 2 and cid 0.
        activity.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(LINK + ann)));
        login("bob");
        login("dan");
        assertEquals(1, sdk.socialFromType());
        activity.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(LINK + cid)));
        login("bob");
        activity.setIntent(new Intent());
        login("ann");
        assertEquals(2, call(cb -> sdk.socialInviteCount(cb)).obj.getInt("count"));
        // One reward covers both invitees, and a second claim is refused.
        assertEquals(2, call(cb -> sdk.socialInviteReward(cb)).obj.getInt("count"));
        refused(call(cb -> sdk.socialInviteReward(cb)), "no invite to reward");
        login("cid");
        assertEquals(0, call(cb -> sdk.socialInviteCount(cb)).obj.getInt("count"));
    }

    @Test
    public void leaderboardRanksBestScoresWithTheNamesSent() throws Exception {
        start();
        login("ann");
        sdk.updateUserInfo(activity, "{\"name\":\"Ann\"}", new Got());
        // Type 0 with size 1 gives a list of only the top entry. Each user's best score counts, so
        // ann's 300 stands over her later 100.
        sdk.leaderboardQueryInit("week", 0, "{\"size\":1}");
        sdk.leaderboardScore(300);
        sdk.leaderboardScore(100);
        login("bob");
        sdk.updateUserInfo(activity, "{\"name\":\"Bob\"}", new Got());
        sdk.leaderboardScore(200);
        JSONObject board = call(cb -> sdk.leaderboardQuery("week", true, cb)).obj;
        assertEquals(1, board.getJSONArray("list").length());
        assertEquals("Ann", board.getJSONArray("list").getJSONObject(0).getString("name"));
        assertEquals(300, board.getJSONArray("list").getJSONObject(0).getInt("score"));
        // mine gives bob's own entry at rank 2 even though the list shows only one entry.
        assertEquals("{\"rank\":2,\"uid\":\"" + board.getJSONObject("mine").getString("uid") + "\",\"name\":\"Bob\",\"score\":200}", board.getJSONObject("mine").toString());

        sdk.leaderboardScore(500);
        // Without refresh, the cached board comes back unchanged despite the 500; refreshing then
        // shows bob first.
        assertEquals(board, call(cb -> sdk.leaderboardQuery("week", false, cb)).obj);
        assertEquals("Bob", call(cb -> sdk.leaderboardQuery("week", true, cb)).obj.getJSONArray("list").getJSONObject(0).getString("name"));
        login("ann");
        // Cache keys include the login token, so ann's query misses bob's cached board and fetches
        // her own view.
        assertEquals("Ann", call(cb -> sdk.leaderboardQuery("week", false, cb)).obj.getJSONObject("mine").getString("name"));
        // A board the server does not know is refused.
        refused(call(cb -> sdk.leaderboardQuery("month", true, cb)), "unknown leaderboard");
    }

    @Test
    public void remoteDataIsKeptUnderItsKey() throws Exception {
        start();
        login("ann");
        assertEquals(1, (int) call(cb -> sdk.remoteDataSave("progress", "{\"level\":3}", cb)).code);
        assertEquals("{\"level\":3}", call(cb -> sdk.remoteDataRead("progress", cb)).obj.getString("data"));
        // A key never saved is refused.
        refused(call(cb -> sdk.remoteDataRead("coins", cb)), "unknown key");
    }
}
