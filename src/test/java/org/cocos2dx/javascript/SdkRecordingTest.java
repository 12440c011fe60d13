package org.cocos2dx.javascript;

import com.valrorel.sdk.overseassdk.commom.DeviceInfoModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sdkserver.DeviceRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Recording mode (RECORDING_SCREEN "1") checks the white device instead of the remote config, so
 * the SDK stays uninitialised.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkRecordingTest extends SdkRun {

    @Test
    public void recordingModeChecksTheWhiteDeviceAndLeavesTheSdkUninitialised() throws Exception {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData.putString("RECORDING_SCREEN", "1");
        String did = DeviceInfoModel.getInstance().getDeviceID(app);
        DeviceRoutes.whiteDevices.add(did);
        AppActivity activity = GameRun.start(true).get();
        assertTrue(GameRun.gameGot("{\"action\":\"init\",\"data\":{\"ret\":1,\"msg\":\"success\"}}"));
        assertEquals(did, sdk.getWhiteDeviceId());

        sdk.pushEvent(activity, "level_up", false, null);
        sdk.abtestConfig(activity, keep);
        sdk.getTime(keep);
        GameRun.waitFor(() -> answers.size() == 2);
        assertEquals(0, answers.get(0).getInt("ret"));
        assertFalse(DeviceRoutes.got("level_up"));
    }
}
