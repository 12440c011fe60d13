package org.cocos2dx.javascript;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.valrorel.sdk.overseassdk.Flow_HW_Platform;
import com.valrorel.sdk.overseassdk.api.FooCatsCallback;
import com.valrorel.sdk.overseassdk.manager.FlowHwSdkManager;
import com.zenbevio.bf.R;

import org.cocos2dx.javascript.ui.fragment.FlowShowAdFragment;
import org.cocos2dx.javascript.utils.SpUtils;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;

import adnetwork.AdNetwork;
import sdkserver.SdkServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The ad jobs as the game calls them after AppActivity's start, and the two ad dialogs. Methods run
 * by name: a_ needs the SDK (a static) not yet initialised.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AdsTest {
    private final FlowHwSdkManager sdk = Flow_HW_Platform.getInstance();
    private AppActivity activity;
    private int code;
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
        // Later starts in this JVM find the SDK initialised and answer no init: keep the first one.
        Cocos2dxJavascriptJavaBridge.scripts.removeIf(s -> !s.contains("\"action\":\"init\""));
        code = -1;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Watches the ad on screen, to its end or not, and closes it. */
    private static void watch(boolean toEnd) {
        idle(toEnd ? AdNetwork.PLAY_MS : 0);
        ShadowDialog.getLatestDialog().findViewById(android.R.id.closeButton).performClick();
        idle(0);
    }

    private static boolean adOnScreen() {
        Dialog latest = ShadowDialog.getLatestDialog();
        return latest != null && latest.isShowing() && latest.findViewById(android.R.id.closeButton) != null;
    }

    private void assertAnswer(int expected, String msg) {
        assertEquals(expected, code);
        assertEquals(msg, answer.optString("msg"));
        code = -1;
    }

    private View found(Object tag) {
        return activity.findViewById(android.R.id.content).findViewWithTag(tag);
    }

    private static HashMap<String, Object> map(String key, Object value, Object... more) {
        HashMap<String, Object> map = new HashMap<>();
        map.put(key, value);
        for (int i = 0; i < more.length; i += 2) {
            map.put((String) more[i], more[i + 1]);
        }
        return map;
    }

    private static int res(View image) {
        ImageView view = (ImageView) image;
        return shadowOf(view.getDrawable() != null ? view.getDrawable() : view.getBackground()).getCreatedFromResId();
    }

    private static boolean logged(String... parts) {
        return ShadowLog.getLogs().stream().anyMatch(l -> List.of(parts).stream().allMatch(l.msg::contains));
    }

    @Test
    public void a_notInitialisedShowsAnswerPleaseInitialiseFirst() throws Exception {
        activity = GameRun.start(false).get();
        sdk.rewardAdShow(activity, "", "rv0", null, cb);
        assertAnswer(0, "Please initialize first");
        sdk.nativeAdShow(activity, "", "m0", 300, 250, 0, 0, cb);
        assertAnswer(0, "Please initialize first");
        assertFalse(adOnScreen());
    }

    @Test
    public void fullVideoAdShowsOverLoadingAndAnswersOnceClosed() throws Exception {
        start();
        sdk.fullVideoAdPreload(activity, "fa1");
        idle(0);
        sdk.fullVideoAdShow(activity, "", "fa1", null, cb);
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        Dialog loading = shown.get(shown.size() - 2);
        assertTrue(adOnScreen() && loading instanceof ProgressDialog && loading.isShowing());
        assertEquals(-1, code);
        watch(false);
        assertAnswer(1, "success");
        assertFalse(loading.isShowing());

        int dialogs = ShadowDialog.getShownDialogs().size();
        sdk.fullVideoAdShow(activity, "", "fa1", map("skipLoading", true), cb);
        idle(0);
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        watch(false);
        assertAnswer(1, "success");

        sdk.fullVideoAdShow(activity, "", "", null, cb);
        idle(0);
        assertAnswer(0, "invalid ad unit id");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void rewardAdAnswersOneOnlyWhenRewarded() throws Exception {
        start();
        sdk.rewardAdPreload(activity, "rv1");
        idle(0);
        sdk.rewardAdShow(activity, "", "rv1", null, cb);
        assertTrue(adOnScreen());
        watch(true);
        assertAnswer(1, "success");
        sdk.rewardAdShow(activity, "", "rv1", null, cb);
        idle(0);
        watch(false);
        assertAnswer(0, "reward not earned");
    }

    @Test
    public void pageBannerShowShowsAndHidesEachBanner() throws Exception {
        start();
        sdk.pageBannerShow(activity, List.of(map("id", "b1", "show", true), map("id", "b2", "show", true)));
        idle(0);
        assertEquals(View.VISIBLE, found("b1").getVisibility());
        sdk.pageBannerShow(activity, List.of(map("id", "b1", "show", false)));
        assertEquals(View.GONE, found("b1").getVisibility());
        assertEquals(View.VISIBLE, found("b2").getVisibility());
    }

    @Test
    public void nativeAdShowsPreloadedMrecAtItsPlace() throws Exception {
        start();
        sdk.nativeAdPreload(activity, "m1", 300, 250);
        idle(0);
        assertEquals(View.GONE, found("m1").getVisibility());
        sdk.nativeAdShow(activity, "", "m1", 300, 250, 10, 20, cb);
        assertAnswer(1, "success");
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) found("m1").getLayoutParams();
        assertEquals(List.of(View.VISIBLE, 300, 250, 10, 20), List.of(found("m1").getVisibility(), params.width, params.height, params.leftMargin, params.topMargin));
        sdk.nativeAdClose(activity, "", "m1");
        assertEquals(View.GONE, found("m1").getVisibility());
        sdk.nativeAdShow(activity, "", "m2", 300, 250, 10, 20, cb);
        assertAnswer(0, "ad not loaded");
    }

    @Test
    public void recordingModeSkipsPreloadsAndShowsSucceedWithoutAd() throws Exception {
        start();
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData.putString("RECORDING_SCREEN", "1");
        int dialogs = ShadowDialog.getShownDialogs().size();
        sdk.rewardAdPreload(activity, "rv9");
        sdk.nativeAdPreload(activity, "m9", 300, 250);
        sdk.pageBannerShow(activity, List.of(map("id", "b9", "show", true)));
        idle(0);
        assertFalse(AdNetwork.isLoaded("rv9"));
        assertNull(found("m9"));
        assertNull(found("b9"));
        sdk.rewardAdShow(activity, "", "rv9", null, cb);
        assertAnswer(1, "success");
        sdk.fullVideoAdShow(activity, "", "fa9", null, cb);
        assertAnswer(1, "success");
        sdk.nativeAdShow(activity, "", "m9", 300, 250, 0, 0, cb);
        assertAnswer(1, "success");
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    private View speedAds() {
        AppActivity.showSpeedAds();
        idle(0);
        return activity.getFragmentManager().findFragmentByTag("speedAds").getView();
    }

    @Test
    public void speedAdsRewardsAddTimeAndLampsThenTheGiftIsClaimedOnce() throws Exception {
        start();
        View dialog = speedAds();
        ProgressBar bar = dialog.findViewById(R.id.pb_ad_1);
        int[] lamps = {R.id.img_flow_so_ad_light1, R.id.img_flow_so_ad_light2, R.id.img_flow_so_ad_light3};
        for (int i = 0; i < 3; i++) {
            dialog.findViewById(R.id.btn_show_ad).performClick();
            idle(0);
            watch(true);
            assertEquals(318 + 300 * i, bar.getProgress());
            assertEquals(180 + 175 * i, AppActivity.speedAdsTime);
            assertEquals(R.drawable.flow_sp_ad_light_on, res(dialog.findViewById(lamps[i])));
        }
        View gift = dialog.findViewById(R.id.iv_flow_ad_get_gift);
        assertEquals(R.drawable.flow_sp_ad_get_gift_true, res(gift));
        gift.performClick();
        assertTrue(GameRun.gameGot("{\"action\":\"speedAds\",\"data\":{\"type\":\"2\""));
        assertFalse(gift.isEnabled());
        idle(10_000);
        assertEquals(520, AppActivity.speedAdsTime);
        assertTrue(GameRun.gameGot("\"type\":\"1\",\"time\":520"));

        dialog.findViewById(R.id.iv_flow_sp_ad_back).performClick();
        gift = speedAds().findViewById(R.id.iv_flow_ad_get_gift);
        assertEquals(R.drawable.flow_sp_ad_get_gift_false, res(gift));
        assertFalse(gift.isEnabled());
    }

    @Test
    public void speedAdsTimeStopsAt720AndTheGiftWaitsForThreeLamps() throws Exception {
        SpUtils.getInstance().saveSp(RuntimeEnvironment.getApplication(), "SpeedAdsTime", "SpeedAdsTime", 600);
        start();
        View dialog = speedAds();
        dialog.findViewById(R.id.iv_flow_ad_get_gift).performClick();
        assertFalse(GameRun.gameGot("\"type\":\"2\""));
        View play = dialog.findViewById(R.id.btn_show_ad);
        play.performClick();
        idle(0);
        watch(false);
        assertEquals(R.drawable.flow_sp_ad_light_off, res(dialog.findViewById(R.id.img_flow_so_ad_light1)));
        play.performClick();
        idle(0);
        watch(true);
        assertEquals(720, AppActivity.speedAdsTime);
        assertEquals(1200, ((ProgressBar) dialog.findViewById(R.id.pb_ad_1)).getProgress());
        play.performClick();
        idle(0);
        watch(true);
        assertEquals(715, AppActivity.speedAdsTime);
        assertEquals(R.drawable.flow_so_ad_get_gift_hold, res(dialog.findViewById(R.id.iv_flow_ad_get_gift)));
    }

    private View prompt(String type, String pname) {
        AppActivity.showAdPrompt(type, pname);
        idle(0);
        return activity.getFragmentManager().findFragmentByTag("showAd").getView();
    }

    @Test
    public void adPromptShowsItsBackgroundCancelLaterAndBuyCharges() throws Exception {
        start();
        View dialog = prompt(FlowShowAdFragment.Type.FULL_AD, "level3");
        assertEquals(R.drawable.flow_force_bg, res(dialog.findViewById(R.id.iv_show_buy_ad_image)));
        View cancel = dialog.findViewById(R.id.btn_cancel);
        assertEquals(View.INVISIBLE, cancel.getVisibility());
        idle(2500);
        assertEquals(View.VISIBLE, cancel.getVisibility());
        cancel.performClick();
        idle(0);
        assertTrue(logged("eventName:js_inter_close", "pname=level3"));
        assertNull(activity.getFragmentManager().findFragmentByTag("showAd"));

        dialog = prompt(FlowShowAdFragment.Type.REWARD_AD, "shop");
        assertEquals(R.drawable.flow_skip_ad_bg, res(dialog.findViewById(R.id.iv_show_buy_ad_image)));
        assertFalse(logged("charge isCharge:"));
        dialog.findViewById(R.id.btn_buy).performClick();
        assertTrue(logged("eventName:js_rv_click", "pname=shop"));
        assertTrue(logged("charge isCharge:false"));
    }
}
