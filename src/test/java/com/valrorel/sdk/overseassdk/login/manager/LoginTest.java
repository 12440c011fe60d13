/*
 * Exercises the SDK's account calls against a local SdkServer whose sessions and users maps the
 * tests fill and read. These calls are login, custom login by game id or saved token, logout, user
 * info update, account linking through a sign-in activity, and the review and exit dialogs. Each
 * call goes through await, which hands a fresh Answer to the SDK and polls until its code is set.
 * Every test after the first starts the app through start, which waits for the game's login
 * script.
 */
package com.valrorel.sdk.overseassdk.login.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import com.valrorel.sdk.overseassdk.Flow_HW_Platform;
import com.valrorel.sdk.overseassdk.api.FooCatsCallback;
import com.valrorel.sdk.overseassdk.api.FooCatsLoginCallback;
import com.valrorel.sdk.overseassdk.manager.FlowHwSdkManager;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.GameRun;
import org.cocos2dx.javascript.utils.SpUtils;
import org.json.JSONObject;
import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.function.Consumer;

import sdkserver.SdkServer;
import signin.SignInActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The SDK's statics live on across the methods: the first runs before init, the others after it.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LoginTest {
    /**
     * Set by start and passed to every SDK call that needs an activity.
     */
    private AppActivity activity;

    /**
     * The game's callback: code -1 until answered.
     */
    static class Answer implements FooCatsCallback, FooCatsLoginCallback {
        int code = -1;
        JSONObject obj;

        public void onFinished(int code, JSONObject obj) {
            this.code = code;
            this.obj = obj;
        }

        /**
         * Login answers take the same path, so one Answer serves both callback types.
         */
        public void onLoginFinished(int code, JSONObject obj) {
            onFinished(code, obj);
        }

        String uid() {
            // optJSONObject gives null when the answer has no user object, so this throws
            // NullPointerException on such an answer, for example a failure.
            return obj.optJSONObject("user").optString("uid");
        }
    }

    @After
    public void stopServer() {
        SdkServer.stop();
    }

    private static FlowHwSdkManager sdk() {
        return Flow_HW_Platform.getInstance();
    }

    /**
     * Runs call with a new Answer, then waits until the SDK sets its code; code starts at -1, so
     * any answer, 0 or 1, ends the wait.
     */
    private static Answer await(Consumer<Answer> call) throws Exception {
        Answer answer = new Answer();
        call.accept(answer);
        GameRun.waitFor(() -> answer.code >= 0);
        return answer;
    }

    private void start() throws Exception {
        activity = GameRun.start(true).get();
        GameRun.waitFor(() -> GameRun.gameGot("\"action\":\"login\""));
    }

    /**
     * Links type as the game does, signing in with account (null: the player backs out).
     */
    private Answer link(String type, boolean isSwitch, String account) throws Exception {
        return await(cb -> {
            sdk().link(activity, type, isSwitch, cb);
            // link starts the sign-in activity for a result; Robolectric only records the intent,
            // so the test builds SignInActivity from it itself.
            ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class, started.intent).setup().get();
            // The sign-in form is the first child of the content view; its child 1 is the account
            // field and child 2 the control that submits it.
            ViewGroup form = (ViewGroup) ((ViewGroup) signIn.findViewById(android.R.id.content)).getChildAt(0);
            // With no account, nothing is submitted and the activity's result is whatever it holds
            // without a submit.
            if (account != null) {
                ((EditText) form.getChildAt(1)).setText(account);
                form.getChildAt(2).performClick();
            }
            // Hands the sign-in result back to the calling activity, which is how link's callback
            // gets answered.
            shadowOf(activity).receiveResult(started.intent, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
        });
    }

    @Test
    public void a_loginAtStartWithTheSavedSessionElseAsGuest() throws Exception {
        // Runs before any start, so the SDK is uninitialised and answers at once; a null activity
        // is enough here.
        Answer early = await(cb -> sdk().login(null, cb));
        assertEquals("Please initialize first", early.obj.getString("msg"));
        SdkServer server = SdkServer.start();
        // Seeds the server with token "saved" for user 42 and stores that token on the device, so
        // the start that follows logs in as user 42.
        server.sessions.put("saved", "42");
        server.users.put("42", new JSONObject().put("uid", "42"));
        SpUtils.getInstance().saveSp(RuntimeEnvironment.getApplication(), "flow_login", "token", "saved");
        start();
        assertEquals("42", new JSONObject(sdk().getUserInfo()).getString("uid"));

        // With sessions cleared the saved token no longer resolves, so the next login makes a
        // guest; the second call, made while the first is running, is refused.
        server.sessions.clear();
        Answer again = new Answer();
        Answer guest = await(cb -> {
            sdk().login(activity, cb);
            sdk().login(activity, again);
        });
        assertEquals("Login in progress, do not log in again", again.obj.getString("msg"));
        assertNotEquals("42", guest.uid());
        // The token saved on the device now maps, on the server, to the new guest uid.
        String token = SpUtils.getInstance().getSpData(RuntimeEnvironment.getApplication(), "flow_login", "token");
        assertEquals(guest.uid(), server.sessions.get(token));

        // With the server away, the login is tried again a few seconds apart, then the game hears it failed.
        SdkServer.stop();
        Answer down = new Answer();
        sdk().login(activity, down);
        // Up to 60 rounds each move the main looper one virtual second and sleep 20 ms of real
        // time; the loop ends early once down has an answer, which must be failure (0).
        for (int i = 0; i < 60 && down.code < 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(20);
        }
        assertEquals(0, down.code);
    }

    @Test
    public void b_customLoginFindsTheGameAccountsUser() throws Exception {
        start();
        // g1 twice gives the same user and g2 a different one; the last login becomes the current
        // user.
        Answer first = await(cb -> sdk().customLogin(activity, "{\"id\":\"g1\"}", cb));
        Answer other = await(cb -> sdk().customLogin(activity, "{\"id\":\"g2\"}", cb));
        Answer again = await(cb -> sdk().customLogin(activity, "{\"id\":\"g1\"}", cb));
        assertEquals(first.uid(), again.uid());
        assertNotEquals(first.uid(), other.uid());
        assertEquals(again.uid(), new JSONObject(sdk().getUserInfo()).getString("uid"));
    }

    @Test
    public void c_customLoginTokenNeedsATokenTheServerKnows() throws Exception {
        start();
        Answer login = await(cb -> sdk().login(activity, cb));
        assertEquals(login.uid(), await(cb -> sdk().customLoginToken(activity, cb)).uid());
        // After the restart the server no longer knows the token saved on the device, so the token
        // login fails with "unknown token".
        SdkServer.stop();
        SdkServer.start();
        assertEquals("unknown token", await(cb -> sdk().customLoginToken(activity, cb)).obj.getString("msg"));
    }

    @Test
    public void d_logoutClearsTheSession() throws Exception {
        start();
        await(cb -> sdk().login(activity, cb));
        // Logout answers 1 and leaves the user info as an empty string.
        assertEquals(1, await(cb -> sdk().logout(activity, cb)).code);
        assertEquals("", LoginManager.getInstance().getUserInfo());
        // After logout a token login answers failure (0).
        assertEquals(0, await(cb -> sdk().customLoginToken(activity, cb)).code);
    }

    @Test
    public void e_updateUserInfoKeepsTheNameAtTheServer() throws Exception {
        start();
        String uid = await(cb -> sdk().login(activity, cb)).uid();
        // The update's answer is not awaited; instead the server's users map is polled until it
        // holds the new name.
        sdk().updateUserInfo(activity, "{\"name\":\"Bob\"}", new Answer());
        SdkServer server = SdkServer.start();
        GameRun.waitFor(() -> "Bob".equals(server.users.get(uid).optString("name")));
    }

    @Test
    public void f_linkBindsTheAccountOrSwitchesToItsUser() throws Exception {
        start();
        String guest = await(cb -> sdk().login(activity, cb)).uid();
        // Both types are offered; after two google links the linked list still holds google once,
        // so linking it again with another account also answers 1.
        assertEquals("google,facebook", sdk().getLinkList());
        assertEquals(1, link("google", false, "gg@x").code);
        assertEquals(1, link("google", false, "g2@x").code);
        assertEquals("google", sdk().getLinkedList());

        String other = await(cb -> sdk().customLogin(activity, "{\"id\":\"g3\"}", cb)).uid();
        // Once user g3 is current, linking the account already bound to the guest is refused, and
        // backing out of facebook answers 0 without changing the current user.
        assertEquals("account bound to another user", link("google", false, "gg@x").obj.getString("msg"));
        assertEquals(0, link("facebook", false, null).code);
        assertEquals(other, new JSONObject(sdk().getUserInfo()).getString("uid"));
        // With isSwitch true the same account switches the session to the guest that owns it, and
        // the answer carries that user.
        assertEquals(guest, link("google", true, "gg@x").uid());
        assertEquals(guest, new JSONObject(sdk().getUserInfo()).getString("uid"));
    }

    @Test
    public void g_reviewAndExitDialogsAnswerTheGame() throws Exception {
        start();
        Answer review = await(cb -> {
            sdk().requestReview(activity, cb);
            // Pressing the review dialog's positive button answers 1.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        });
        assertEquals(1, review.code);
        // Exit is tried twice with the same message: the positive button answers 1, the negative
        // 0.
        for (int button : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            Answer exit = await(cb -> {
                sdk().exit(activity, cb);
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                assertEquals("Do you want to exit the game?", shadowOf(dialog).getMessage().toString());
                dialog.getButton(button).performClick();
            });
            assertEquals(button == DialogInterface.BUTTON_POSITIVE ? 1 : 0, exit.code);
        }
    }
}
