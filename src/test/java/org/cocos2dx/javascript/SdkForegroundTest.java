package org.cocos2dx.javascript;

import android.app.ActivityManager;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import sdkserver.DeviceRoutes;
import sdkserver.SdkServer;

import java.util.Collections;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Back in the foreground after a stop: the game hears it once, and its event, which fails to send
 * while the server is away, is sent again at init.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkForegroundTest extends SdkRun {

    @Test
    public void backInTheForegroundOnceAndAFailedEventIsSentAgainAtInit() throws Exception {
        ActivityController<AppActivity> controller = GameRun.start(false);
        GameRun.waitFor(() -> DeviceRoutes.got("first_open"));
        SdkServer.stop();
        controller.pause();
        // As on a device, the system no longer counts the process as in the foreground once it is stopped.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 0, null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(process));
        controller.stop().start().resume();
        controller.pause().resume();
        assertEquals(1, Cocos2dxJavascriptJavaBridge.scripts.stream().filter(s -> s.contains("\"action\":\"foreground\",\"data\":{\"ret\":1")).count());
        GameRun.waitFor(() -> app.getSharedPreferences("flow_sdk_report", 0).getString("flow_sdk_report", "").contains("app_foreground"));

        SdkServer.start();
        agree(controller.get());
        GameRun.waitFor(() -> DeviceRoutes.got("app_foreground"));
    }
}
