package org.cocos2dx.javascript;

import android.os.Bundle;

import com.valrorel.sdk.overseassdk.commom.DeviceInfoModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sdkserver.DeviceRoutes;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Recording mode (RECORDING_SCREEN "1") checks the white device instead of the remote config, so
 * the SDK stays uninitialised; FLOW_HEIDE_PRIVACY "1" skips the consent on a first start.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkRecordingTest extends SdkRun {

    @Test
    public void recordingModeChecksTheWhiteDeviceAndLeavesTheSdkUninitialised() throws Exception {
        Bundle settings = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        settings.putString("RECORDING_SCREEN", "1");
        settings.putString("FLOW_HEIDE_PRIVACY", "1");
        String did = DeviceInfoModel.getInstance().getDeviceID(app);
        DeviceRoutes.whiteDevices.add(did);
        AppActivity activity = GameRun.start(false).get();
        GameRun.waitFor(() -> GameRun.gameGot("{\"action\":\"init\",\"data\":{\"ret\":1,\"msg\":\"success\"}}"));
        assertEquals(did, sdk.getWhiteDeviceId());

        assertTrue(GameRun.gameGot("{\"action\":\"login\",\"data\":{\"ret\":0,\"msg\":\"Please initialize first\"}}"));
        sdk.abtestConfig(activity, keep);
        assertEquals(0, answers.get(0).getInt("ret"));
    }
}
