package com.valrorel.sdk.overseassdk.login.manager;

import com.valrorel.sdk.overseassdk.Flow_HW_Platform;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.GameRun;
import org.cocos2dx.javascript.utils.SpUtils;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sdkserver.SdkServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @After
    public void stopServer() {
        SdkServer.stop();
    }

    @Test
    public void startLogsInAsGuestAndSavesTheSession() throws Exception {
        GameRun.start(true);
        GameRun.waitFor(() -> GameRun.gameGot("\"action\":\"login\""));
        assertTrue(GameRun.gameGot("\"ret\":1"));
        String uid = new JSONObject(Flow_HW_Platform.getInstance().getUserInfo()).getString("uid");
        String token = SpUtils.getInstance().getSpData(RuntimeEnvironment.getApplication(), "flow_login", "token");
        assertEquals(uid, SdkServer.start().sessions.get(token));
        assertEquals(token, LoginManager.getInstance().getToken());
    }
}
