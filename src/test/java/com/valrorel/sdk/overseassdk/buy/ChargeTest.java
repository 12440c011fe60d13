/*
 * Drives the purchase path under Robolectric once the game has logged in. It queries products and
 * the currency through the platform singleton, then presses the buy controls of the ad prompt and
 * the speed-ads dialog. It reads each purchase result the game got, in order, through nextCharge.
 * The store's paid flag decides whether a purchase fails or succeeds, and the SDK server is
 * stopped after each test.
 */
package com.valrorel.sdk.overseassdk.buy;

import android.app.Fragment;
import android.view.View;

import com.valrorel.sdk.overseassdk.Flow_HW_Platform;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.GameRun;
import org.cocos2dx.javascript.ui.fragment.FlowShowAdFragment;
import org.cocos2dx.javascript.ui.fragment.UIManager;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import sdkserver.SdkServer;
import store.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ChargeTest {
    /**
     * Set by the test when the game starts; find reads its fragment manager.
     */
    private AppActivity activity;

    @After
    public void stopServer() {
        SdkServer.stop();
    }

    @Test
    public void dialogsBuyButtonsChargeThroughTheStore() throws Exception {
        activity = GameRun.start(true).get();
        // Purchases are only exercised after the game has received its login script.
        GameRun.waitFor(() -> GameRun.gameGot("\"action\":\"login\""));

        JSONObject[] got = new JSONObject[2];
        // Both queries go out before either is awaited, and each answer lands in its own slot of
        // got.
        Flow_HW_Platform.getInstance().chargeProducts(Arrays.asList("fc_no_force_ads", "none"), (code, obj) -> got[0] = obj);
        Flow_HW_Platform.getInstance().chargeCode((code, obj) -> got[1] = obj);
        // Only the product answer is waited on, so the test relies on the code answer having
        // arrived by then.
        GameRun.waitFor(() -> got[0] != null);
        JSONArray products = got[0].getJSONArray("products");
        // Of the two ids asked for, only one comes back: "none" yields no product entry.
        assertEquals(1, products.length());
        assertEquals("2.99", products.getJSONObject(0).getString("price"));
        assertEquals("USD", products.getJSONObject(0).getString("currency"));
        assertEquals("USD", got[1].getString("currency"));

        // Unpaid: the ad prompt's buy answers failure and closes the loading dialog.
        AppActivity.showAdPrompt(FlowShowAdFragment.Type.FULL_AD, "p");
        View buy = find("showAd", "btn_buy");
        buy.performClick();
        // The buy click puts up a loading dialog that stays open until the purchase is answered.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        JSONObject answer = nextCharge();
        assertEquals(0, answer.getInt("ret"));
        assertEquals("Purchase failed", answer.getString("msg"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Paid; a second buy while the first runs is refused.
        Store.setPaid(true);
        // Two clicks back to back: the second is refused at once, so its in-progress message is
        // the first result read, ahead of the first click's success.
        buy.performClick();
        buy.performClick();
        assertEquals("A payment is in progress", nextCharge().getString("msg"));
        answer = nextCharge();
        assertEquals(1, answer.getInt("ret"));
        assertEquals("fc_no_force_ads", answer.getString("productId"));
        // The order id is checked only by its prefix.
        assertTrue(answer.getString("orderId").startsWith("GPA."));
        // chargeFinish consumed it, so the store sells it again.
        AppActivity.charge("fc_no_force_ads");
        assertEquals(1, nextCharge().getInt("ret"));

        // The speed-ads dialog's buy row: a one-time product, kept owned, the row hidden.
        AppActivity.showSpeedAds();
        // The speed-ads buy row is reached the same way as the prompt's button, by fragment tag
        // and view id name.
        View row = find("speedAds", "ll_bg_layout_buy_ad");
        row.performClick();
        assertEquals("fc_speed_ads_forever", nextCharge().getString("productId"));
        assertEquals(Arrays.asList("fc_speed_ads_forever"), AppActivity.DisposableProductIds());
        assertEquals(View.INVISIBLE, row.getVisibility());
    }

    /**
     * Waits until a fragment with this tag is attached, then looks the view id up by name through
     * UIManager inside that fragment's view; a fragment without a view gives a
     * NullPointerException.
     */
    private View find(String tag, String id) throws Exception {
        GameRun.waitFor(() -> activity.getFragmentManager().findFragmentByTag(tag) != null);
        Fragment dialog = activity.getFragmentManager().findFragmentByTag(tag);
        return dialog.getView().findViewById(UIManager.getID(activity, id));
    }

    /**
     * Index of the next unread charge result. It is static, so it carries across tests of this
     * class and across callers such as RestoreTest.
     */
    private static int seen = 0;

    /**
     * The next purchase result the game got (the scripts are kept per test class).
     */
    static JSONObject nextCharge() throws Exception {
        // Polls until more charge scripts exist than have been read, then returns the next one and
        // moves the cursor on, so no result is read twice.
        GameRun.waitFor(() -> charges().length > seen);
        return charges()[seen++];
    }

    private static JSONObject[] charges() {
        // Rebuilds the list on each call from every script the bridge captured, keeping those that
        // contain the charge action, cutting each from its first '{' to its last '}' and returning
        // that object's data field.
        return Cocos2dxJavascriptJavaBridge.scripts.stream().filter(s -> s.contains("\"action\":\"charge\"")).map(s -> {
            try {
                return new JSONObject(s.substring(s.indexOf('{'), s.lastIndexOf('}') + 1)).getJSONObject("data");
            } catch (Exception e) {
                // A script that does not parse becomes an unchecked exception, since the stream
                // lambda cannot throw a checked one.
                throw new IllegalStateException(e);
            }
        }).toArray(JSONObject[]::new);
    }
}
