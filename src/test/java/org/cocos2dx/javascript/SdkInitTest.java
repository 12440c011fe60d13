/*
 * Checks the start with consent already saved and the SDK calls the game makes afterwards. The
 * methods run in name order, so initAnswersRemoteConfigSendsEventsAndThePushToken runs before
 * smallCalls, and each starts the app through GameRun.start(true), which waits for the game's init
 * answer. Answers from SDK calls reach the shared answers list through keep, while events and push
 * tokens the device sent are read back from DeviceRoutes.
 */
package org.cocos2dx.javascript;

import android.app.Fragment;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.valrorel.sdk.overseassdk.commom.DeviceInfoModel;
import com.valrorel.sdk.overseassdk.login.manager.LoginManager;
import com.valrorel.sdk.overseassdk.ui.fragment.UserProtocolDialogFragment;

import org.cocos2dx.javascript.ui.fragment.UIManager;
import org.json.JSONObject;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;

import firebase.Firebase;
import sdkserver.DeviceRoutes;
import sdkserver.SdkServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start with consent given earlier (the first method's start inits), and the game's calls.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SdkInitTest extends SdkRun {

    @Test
    public void initAnswersRemoteConfigSendsEventsAndThePushToken() throws Exception {
        // The meta-data must be written before GameRun.start, because the activity is built and
        // the SDK inits inside that call.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData.putString("APP_PARAM_1", "google^guest");
        AppActivity activity = GameRun.start(true).get();
        // No fragment means no consent dialog was shown, since consent was saved before the start.
        assertTrue(activity.getFragmentManager().getFragments().isEmpty());
        String did = DeviceInfoModel.getInstance().getDeviceID(app);
        // The expected text is matched as an exact substring, so the key order and every value in
        // the init answer must match, with the device id taken from DeviceInfoModel.
        assertTrue(GameRun.gameGot("\"did\":\"" + did + "\",\"os\":\"android\",\"appv\":\"1.0.0\",\"pkgv\":\"1.0.0\",\"sdkv\":\"1.0.0\",\"login_types\":\"guest,google,facebook\""));
        // The assertion right after reads answers.get(0) with no wait, so keep must already have
        // been called when abtestConfig returns.
        sdk.abtestConfig(activity, keep);
        assertEquals("B", answers.get(0).getJSONObject("abtest").getString("group"));

        HashMap<String, Object> map = new HashMap<>();
        map.put("level", 3);
        sdk.pushEvent(activity, "level_up", true, map);
        // Waits for both events, because the level_up event and the login start reach the server
        // at different times.
        GameRun.waitFor(() -> DeviceRoutes.got("level_up") && DeviceRoutes.got("sdk_login_start"));
        // These events are sent during the start itself, so they are checked once, with no wait.
        for (String event : new String[]{"first_open", "heartbeat", "sdk_init_finish"}) {
            assertTrue(event, DeviceRoutes.got(event));
        }
        // findFirst().get() cannot fail here, because the wait above already saw level_up; the
        // content field is a JSON string that holds the map passed to pushEvent.
        JSONObject sent = DeviceRoutes.events.stream().filter(e -> e.optString("event").equals("level_up")).findFirst().get();
        assertEquals(3, new JSONObject(sent.getString("content")).getInt("level"));
        // The event must carry the same app instance id that is stored in the firebase_install
        // preferences.
        String appInstanceId = app.getSharedPreferences("firebase_install", 0).getString("app_instance_id", "");
        assertEquals(appInstanceId, sent.getJSONObject("firebase").getString("app_instance_id"));
        assertTrue(Firebase.analyticsLog.get(0).startsWith("level_up {"));

        GameRun.waitFor(() -> !DeviceRoutes.pushTokens.isEmpty());
        // SdkServer.start() yields the sessions map, which maps the login token to a user id; the
        // push token recorded under that uid must equal the one saved locally.
        String uid = SdkServer.start().sessions.get(LoginManager.getInstance().getToken());
        assertEquals(app.getSharedPreferences("firebase_install", 0).getString("push_token", ""), DeviceRoutes.pushTokens.get(uid));
    }

    @Test
    public void smallCalls() throws Exception {
        AppActivity activity = GameRun.start(true).get();
        // The time is taken before the call, so a correct answer can only be equal or later.
        long before = System.currentTimeMillis();
        sdk.getTime(keep);
        // getTime answers asynchronously, so the test waits until answers is filled.
        GameRun.waitFor(() -> !answers.isEmpty());
        assertTrue(answers.get(0).getLong("time") >= before);
        // With 42 as the given height, the call returns 42 here.
        assertEquals(42, sdk.getCutoutHeight(activity, 42));
        sdk.showUser();
        assertEquals("file:///android_asset/agreement.html", shownPage(activity));
        sdk.showPrivate();
        assertEquals("file:///android_asset/privacy.html", shownPage(activity));
    }

    /** The shown page's web view URL, an asset that is there. */
    private static String shownPage(AppActivity activity) throws Exception {
        // Idling runs the pending fragment transaction, so the dialog that was just shown is in
        // the list.
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> shown = activity.getFragmentManager().getFragments();
        // The last fragment is the one shown most recently.
        UserProtocolDialogFragment page = (UserProtocolDialogFragment) shown.get(shown.size() - 1);
        ViewGroup frame = page.getView().findViewById(UIManager.getID(activity, "bn_os_frameLayout"));
        // The web view is the second child of the frame's first child; the shadow reports the URL
        // it last loaded.
        String url = shadowOf((WebView) ((ViewGroup) frame.getChildAt(0)).getChildAt(1)).getLastLoadedUrl();
        // open throws if the named asset does not exist, which fails the test, so this proves the
        // page is packaged.
        activity.getAssets().open(Uri.parse(url).getLastPathSegment()).close();
        // Dismissing the page keeps it from being the last fragment when the next page is checked.
        page.dismiss();
        return url;
    }
}
