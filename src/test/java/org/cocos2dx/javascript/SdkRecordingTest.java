package org.cocos2dx.javascript;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Recording mode (RECORDING_SCREEN "1") checks the white device, then inits as usual and answers
 * ad shows without an ad; FLOW_HEIDE_PRIVACY "1" skips the consent on a first start.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkRecordingTest extends SdkRun {

    @Test
    public void recordingModeInitsLogsInAndAnswersAdsWithoutAnAd() throws Exception {
        Bundle settings = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        settings.putString("RECORDING_SCREEN", "1");
        settings.putString("FLOW_HEIDE_PRIVACY", "1");
        AppActivity activity = GameRun.start(false).get();
        GameRun.waitFor(() -> GameRun.gameGot("\"action\":\"login\",\"data\":{\"ret\":1"));
        assertTrue(GameRun.gameGot("\"screen\":1"));

        sdk.rewardAdShow(activity, "", "rv0", null, keep);
        assertEquals(1, answers.get(0).getInt("ret"));
        assertNull(ShadowDialog.getLatestDialog());
    }
}
