/*
 * Tests the SDK's ad calls and the speed-ads and ad-prompt dialogs after the app has started. The
 * calls covered are full-screen and reward videos, page banners, native ads and a recording mode
 * in which ads are skipped. Answers come through one callback that stores the code and answer in
 * fields, which assertAnswer checks and resets. Ads show as dialogs with a close button: watch
 * advances the main looper by the network's play time or by nothing, then closes the ad. Events
 * sent to the server are read from DeviceRoutes.events.
 */
package org.cocos2dx.javascript;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import com.valrorel.sdk.overseassdk.Flow_HW_Platform;
import com.valrorel.sdk.overseassdk.api.FooCatsCallback;
import com.valrorel.sdk.overseassdk.manager.FlowHwSdkManager;
import com.zenbevio.bf.R;

import org.cocos2dx.javascript.ui.fragment.FlowShowAdFragment;
import org.cocos2dx.javascript.ui.fragment.UIManager;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import java.time.Duration;
import java.util.*;

import adnetwork.AdNetwork;
import sdkserver.DeviceRoutes;
import sdkserver.SdkServer;

import static android.view.View.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The ad jobs and the two ad dialogs after AppActivity's start. By name: a_ needs the SDK uninitialised.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AdsTest {
    private final FlowHwSdkManager sdk = Flow_HW_Platform.getInstance();
    private AppActivity activity;
    /**
     * -1 means no answer has arrived since the last assertAnswer.
     */
    private int code = -1;
    private JSONObject answer;
    private final FooCatsCallback cb = (c, o) -> {
        code = c;
        answer = o;
    };

    @After
    public void stopServer() {
        SdkServer.stop();
    }

    private void start() throws Exception {
        activity = GameRun.start(true).get();
        // A later start here finds the SDK initialised and answers no init: keep the first.
        Cocos2dxJavascriptJavaBridge.scripts.removeIf(s -> !s.contains("\"action\":\"init\""));
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Watches the ad on screen, to its end or not, and closes it. */
    private static void watch(boolean toEnd) {
        // With toEnd, virtual time moves by AdNetwork.PLAY_MS so the ad counts as played to its
        // end; with 0 only pending tasks run. The idle after the close click runs the work that
        // click posted.
        idle(toEnd ? AdNetwork.PLAY_MS : 0);
        ShadowDialog.getLatestDialog().findViewById(android.R.id.closeButton).performClick();
        idle(0);
    }

    private static boolean adOnScreen() {
        // The latest dialog is the ad while its close button is shown.
        return ShadowDialog.getLatestDialog().findViewById(android.R.id.closeButton).isShown();
    }

    private void assertAnswer(int expected, String msg) {
        assertEquals(expected, code);
        assertEquals(msg, answer.optString("msg"));
        // Resetting to -1 lets the next check tell a fresh answer from this one.
        code = -1;
    }

    private View found(String tag) {
        // Banner and native views are found by tag in the content view; null when none was made.
        return activity.findViewById(android.R.id.content).findViewWithTag(tag);
    }

    private static int res(View image) {
        // The resource id an ImageView's drawable was built from, used to tell the lamp and gift
        // images apart.
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    private static int bg(View prompt) {
        return shadowOf(prompt.findViewById(R.id.iv_show_buy_ad_image).getBackground()).getCreatedFromResId();
    }

    private static void serverGot(String event, String pname) throws InterruptedException {
        // Waits until the server recorded an event of this name whose content mentions pname.
        GameRun.waitFor(() -> DeviceRoutes.events.stream().anyMatch(e -> event.equals(e.optString("event")) && e.optString("content").contains(pname)));
    }

    @Test
    public void a_notInitialised() throws Exception {
        activity = GameRun.start(false).get();
        // Any ad call before init answers 0 with "Please initialize first".
        sdk.rewardAdShow(activity, "", "rv0", null, cb);
        assertAnswer(0, "Please initialize first");
    }

    @Test
    public void fullVideoAd() throws Exception {
        start();
        sdk.fullVideoAdPreload(activity, "fa1");
        idle(0);
        sdk.fullVideoAdShow(activity, "", "fa1", null, cb);
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Show adds a loading ProgressDialog and then the ad dialog, so the loading one is second
        // to last; no answer has arrived while the ad is on screen.
        Dialog loading = shown.get(shown.size() - 2);
        assertTrue(adOnScreen() && loading instanceof ProgressDialog && loading.isShowing() && code == -1);
        watch(false);
        assertAnswer(1, "success");
        assertFalse(loading.isShowing());

        int dialogs = shown.size();
        // With skipLoading only one dialog is added, the ad itself; the map is wrapped in a
        // HashMap so the SDK receives a mutable one.
        sdk.fullVideoAdShow(activity, "", "fa1", new HashMap<>(Map.of("skipLoading", true)), cb);
        idle(0);
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        watch(false);
        assertAnswer(1, "success");

        // An empty ad unit id fails with "invalid ad unit id", and the loading dialog is closed
        // again.
        sdk.fullVideoAdShow(activity, "", "", null, cb);
        idle(0);
        assertAnswer(0, "invalid ad unit id");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void rewardAd() throws Exception {
        start();
        sdk.rewardAdPreload(activity, "rv1");
        idle(0);
        sdk.rewardAdShow(activity, "", "rv1", null, cb);
        assertTrue(adOnScreen());
        // Watching to the end earns the reward; the second show, closed at once, answers 0 with
        // "reward not earned".
        watch(true);
        assertAnswer(1, "success");
        sdk.rewardAdShow(activity, "", "rv1", null, cb);
        idle(0);
        watch(false);
        assertAnswer(0, "reward not earned");
    }

    @Test
    public void pageBannerShow() throws Exception {
        start();
        // Each map holds an id and a show flag: b1 and b2 are shown, then b1 alone is hidden with
        // GONE while b2 stays visible.
        sdk.pageBannerShow(activity, List.of(new HashMap<>(Map.of("id", "b1", "show", true)), new HashMap<>(Map.of("id", "b2", "show", true))));
        idle(0);
        assertEquals(VISIBLE, found("b1").getVisibility());
        sdk.pageBannerShow(activity, List.of(new HashMap<>(Map.of("id", "b1", "show", false))));
        assertEquals(GONE, found("b1").getVisibility());
        assertEquals(VISIBLE, found("b2").getVisibility());
    }

    @Test
    public void nativeAd() throws Exception {
        start();
        sdk.nativeAdPreload(activity, "m1", 300, 250);
        idle(0);
        // Preload makes the native view, tagged with its id, but keeps it GONE until shown.
        assertEquals(GONE, found("m1").getVisibility());
        sdk.nativeAdShow(activity, "", "m1", 300, 250, 10, 20, cb);
        assertAnswer(1, "success");
        FrameLayout.LayoutParams at = (FrameLayout.LayoutParams) found("m1").getLayoutParams();
        // Show makes the view visible and takes its width, height and left and top margins from
        // the last four numbers.
        assertEquals(List.of(VISIBLE, 300, 250, 10, 20), List.of(found("m1").getVisibility(), at.width, at.height, at.leftMargin, at.topMargin));
        sdk.nativeAdClose(activity, "", "m1");
        assertEquals(GONE, found("m1").getVisibility());
        sdk.nativeAdShow(activity, "", "m2", 300, 250, 10, 20, cb);
        // m2 was never preloaded.
        assertAnswer(0, "ad not loaded");
    }

    @Test
    public void recordingMode() throws Exception {
        start();
        // Sets the RECORDING_SCREEN meta-data to "1" in the package info; from then on preloads
        // load nothing and shows answer success without any dialog.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData.putString("RECORDING_SCREEN", "1");
        int dialogs = ShadowDialog.getShownDialogs().size();
        sdk.rewardAdPreload(activity, "rv9");
        sdk.nativeAdPreload(activity, "m9", 300, 250);
        idle(0);
        // No reward ad is loaded and no native view is created.
        assertTrue(!AdNetwork.isLoaded("rv9") && found("m9") == null);
        sdk.rewardAdShow(activity, "", "rv9", null, cb);
        assertAnswer(1, "success");
        sdk.fullVideoAdShow(activity, "", "fa9", null, cb);
        assertAnswer(1, "success");
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    private View dialog(String tag) {
        idle(0);
        // Runs pending work so the dialog fragment is attached, then returns its view; a missing
        // tag gives a NullPointerException.
        return activity.getFragmentManager().findFragmentByTag(tag).getView();
    }

    private static void playAd(View dialog, boolean toEnd) {
        dialog.findViewById(R.id.btn_show_ad).performClick();
        idle(0);
        watch(toEnd);
    }

    @Test
    public void speedAdsDialog() throws Exception {
        start();
        AppActivity.showSpeedAds();
        View dialog = dialog("speedAds");
        View gift = dialog.findViewById(R.id.iv_flow_ad_get_gift);
        gift.performClick();
        // Tapping the gift first and then closing an ad early lights no lamp, and the gift stays
        // on hold.
        playAd(dialog, false);
        int[] lamps = {R.id.img_flow_so_ad_light1, R.id.img_flow_so_ad_light2, R.id.img_flow_so_ad_light3};
        assertEquals(R.drawable.flow_sp_ad_light_off, res(dialog.findViewById(lamps[0])));
        ProgressBar bar = dialog.findViewById(R.id.pb_ad_1);
        for (int i = 0; i < 3; i++) {
            assertEquals(R.drawable.flow_so_ad_get_gift_hold, res(gift));
            playAd(dialog, true);
            // Each full ad raises the bar by 300 from 318 and the time by 175 from 180: after the
            // third (i = 2) the bar reads 918 and the time 530.
            assertEquals(318 + 300 * i, bar.getProgress());
            assertEquals(180 + 175 * i, AppActivity.speedAdsTime);
            assertEquals(R.drawable.flow_sp_ad_light_on, res(dialog.findViewById(lamps[i])));
        }
        // The game hears no type 2 until the lit gift is tapped; the tap sends type 2 and disables
        // the gift.
        assertFalse(GameRun.gameGot("\"type\":\"2\""));
        assertEquals(R.drawable.flow_sp_ad_get_gift_true, res(gift));
        gift.performClick();
        assertTrue(GameRun.gameGot("{\"action\":\"speedAds\",\"data\":{\"type\":\"2\""));
        assertFalse(gift.isEnabled());
        idle(10_000);
        // After ten seconds of virtual time the time reads 520, ten below the 530 left by the
        // third ad, and the game is told that time with type 1.
        assertEquals(520, AppActivity.speedAdsTime);
        assertTrue(GameRun.gameGot("\"type\":\"1\",\"time\":520"));

        // From 600 a full ad gives 720 and fills the bar to 1200; a further ad from 720 gives 715,
        // and from 400 the time only has to rise.
        AppActivity.speedAdsTime = 600;
        playAd(dialog, true);
        assertEquals(720, AppActivity.speedAdsTime);
        assertEquals(1200, bar.getProgress());
        playAd(dialog, true);
        assertEquals(715, AppActivity.speedAdsTime);
        AppActivity.speedAdsTime = 400;
        playAd(dialog, true);
        assertTrue(AppActivity.speedAdsTime > 400);

        // After closing with back and reopening, the gift shows its used image and stays disabled.
        dialog.findViewById(R.id.iv_flow_sp_ad_back).performClick();
        AppActivity.showSpeedAds();
        gift = dialog("speedAds").findViewById(R.id.iv_flow_ad_get_gift);
        assertEquals(R.drawable.flow_sp_ad_get_gift_false, res(gift));
        assertFalse(gift.isEnabled());
    }

    @Test
    public void adPrompt() throws Exception {
        start();
        GameRun.waitFor(() -> GameRun.gameGot("\"action\":\"login\""));
        AppActivity.showAdPrompt(FlowShowAdFragment.Type.FULL_AD, "level3");
        View dialog = dialog("showAd");
        // A FULL_AD prompt uses the force background, and its cancel button stays hidden until 2.5
        // seconds have passed.
        assertEquals(R.drawable.flow_force_bg, bg(dialog));
        View cancel = dialog.findViewById(R.id.btn_cancel);
        assertEquals(INVISIBLE, cancel.getVisibility());
        idle(2500);
        assertEquals(VISIBLE, cancel.getVisibility());
        cancel.performClick();
        idle(0);
        // Cancel sends js_inter_close with the prompt's name and removes the fragment.
        serverGot("js_inter_close", "level3");
        assertNull(activity.getFragmentManager().findFragmentByTag("showAd"));

        AppActivity.showAdPrompt(FlowShowAdFragment.Type.REWARD_AD, "shop");
        dialog = dialog("showAd");
        // A REWARD_AD prompt uses the skip background; its buy button sends js_rv_click, and with
        // the store unpaid the game gets the buy-failure text.
        assertEquals(R.drawable.flow_skip_ad_bg, bg(dialog));
        dialog.findViewById(R.id.btn_buy).performClick();
        serverGot("js_rv_click", "shop");
        GameRun.waitFor(() -> GameRun.gameGot(UIManager.getText("flow_os_buy_fail")));
    }
}
