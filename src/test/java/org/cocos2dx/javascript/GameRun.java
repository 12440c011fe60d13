package org.cocos2dx.javascript;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PermissionInfo;
import android.os.Looper;

import com.valrorel.sdk.overseassdk.netword.SdkUrlApi;
import com.valrorel.sdk.overseassdk.ui.fragment.StartProtocolFragment;

import org.cocos2dx.javascript.utils.SpUtils;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import sdkserver.SdkServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app for a test as a launcher would, against the SDK server stand-in.
 */
public final class GameRun {
    private GameRun() {
    }

    /**
     * Starts the server and AppActivity; with consent given earlier, the start runs through to
     * the game's init (and login) answers.
     */
    public static ActivityController<AppActivity> start(boolean consentGiven) throws Exception {
        SdkServer.start();
        SdkUrlApi.host = "127.0.0.1:" + SdkServer.PORT;
        Application app = RuntimeEnvironment.getApplication();
        knowPlatformPermissions(app);
        shadowOf(app).grantPermissions("android.permission.POST_NOTIFICATIONS");
        if (consentGiven) {
            SpUtils.getInstance().saveSp(app, StartProtocolFragment.NAME, StartProtocolFragment.IS_SHOW, true);
        }
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class, launch).setup();
        if (consentGiven) {
            waitFor(() -> gameGot("\"action\":\"init\""));
        }
        return controller;
    }

    /**
     * Robolectric's package manager lacks the platform's permission table: tell it, as a device
     * knows, that POST_NOTIFICATIONS is a runtime (dangerous) permission.
     */
    public static void knowPlatformPermissions(Application app) {
        PermissionInfo info = new PermissionInfo();
        info.name = "android.permission.POST_NOTIFICATIONS";
        info.protectionLevel = PermissionInfo.PROTECTION_DANGEROUS;
        shadowOf(app.getPackageManager()).addPermissionInfo(info);
    }

    /**
     * Runs the main looper until the condition holds (10 s at most).
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    /**
     * Whether a script handed to the game holds the text.
     */
    public static boolean gameGot(String text) {
        for (String script : Cocos2dxJavascriptJavaBridge.scripts) {
            if (script.contains(text)) {
                return true;
            }
        }
        return false;
    }
}
