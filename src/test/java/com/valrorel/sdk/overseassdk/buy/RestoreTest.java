/*
 * Checks that purchases the store already owns reach the game as charge results exactly once. They
 * arrive first through the query after login, then through shopRecovery, which answers failure
 * with a message when nothing is left. Owned items are set up by calling Store.purchase directly
 * before the app or the restore runs. Results are read through ChargeTest.nextCharge and its
 * shared cursor.
 */
package com.valrorel.sdk.overseassdk.buy;

import android.os.Looper;

import com.valrorel.sdk.overseassdk.Flow_HW_Platform;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.GameRun;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

import sdkserver.SdkServer;
import store.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RestoreTest {

    @After
    public void stopServer() {
        SdkServer.stop();
    }

    @Test
    public void ownedUnfinishedPurchasesReachTheGameOnce() throws Exception {
        // Bought earlier but never handed to the game: the query after login delivers it.
        Store.setPaid(true);
        // The purchase is made on the store before the app starts, so the game has not been told
        // of it.
        Store.purchase("fc_skip_reward_ads", (ok, items) -> { });
        GameRun.start(true);
        GameRun.waitFor(() -> GameRun.gameGot("\"action\":\"login\""));
        // Moves the main looper 1.5 seconds of virtual time so that delayed main-thread work after
        // login can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        JSONObject answer = ChargeTest.nextCharge();
        assertEquals(1, answer.getInt("ret"));
        assertEquals("fc_skip_reward_ads", answer.getString("productId"));
        assertEquals(Arrays.asList("fc_skip_reward_ads"), AppActivity.DisposableProductIds());

        // Restore: an owned purchase is delivered; with none left, nothing to restore.
        Store.purchase("fc_no_force_ads", (ok, items) -> { });
        Flow_HW_Platform.getInstance().shopRecovery();
        assertEquals("fc_no_force_ads", ChargeTest.nextCharge().getString("productId"));
        Flow_HW_Platform.getInstance().shopRecovery();
        answer = ChargeTest.nextCharge();
        assertEquals(0, answer.getInt("ret"));
        assertEquals("No purchases to restore", answer.getString("msg"));
        // The empty restore also closes its loading dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // A restore answered before the store consumed a finished order does not deliver it again.
        AppActivity.charge("fc_no_force_ads");
        // The charge and the restore are issued back to back; the charge's success is read first,
        // and the restore then finds nothing, so the finished order is not delivered twice.
        Flow_HW_Platform.getInstance().shopRecovery();
        assertEquals(1, ChargeTest.nextCharge().getInt("ret"));
        assertEquals("No purchases to restore", ChargeTest.nextCharge().getString("msg"));
    }
}
