/*
 * After the player agrees on the consent dialog, the app asks for the notification permission and
 * does not init until the answer comes. The answer is delivered by hand as a denial, and init
 * still reports success.
 */
package org.cocos2dx.javascript;

import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * After consent the SDK asks for the runtime permission the manifest requests; a denial still
 * inits.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkStartTest extends SdkRun {
    private static final String NOTIFY = "android.permission.POST_NOTIFICATIONS";

    @Test
    public void permissionIsAskedAndADenialStillInits() throws Exception {
        AppActivity activity = GameRun.start(false).get();
        // The permission is denied before Agree, so the permission check finds it missing and asks
        // for it.
        shadowOf(app).denyPermissions(NOTIFY);
        agree(activity);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{NOTIFY}, asked.requestedPermissions);
        // No init answer may reach the game while the permission request is pending.
        assertFalse(GameRun.gameGot("\"action\":\"init\""));
        // The result reuses the request code the activity asked with, so the activity matches it
        // to its own request.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        GameRun.waitFor(() -> GameRun.gameGot("\"action\":\"init\",\"data\":{\"ret\":1"));
    }
}
