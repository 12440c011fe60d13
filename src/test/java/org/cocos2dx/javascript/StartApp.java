/*
 * Starts the app from its launch intent without saved consent and prints the screens and dialogs
 * it shows. It taps Agree wherever a dialog shows that word, grants any permission the app asks
 * for, and prints every script handed to the game. Unlike GameRun.start, it asserts nothing, so it
 * is a walk-through to read rather than a check. Each step is followed by settle, which lets the
 * main looper catch up.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import sdkserver.SdkServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a launcher would, with the SDK server stand-in on this machine, and prints
 * what it shows and what it hands the game. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Only the server is started; unlike GameRun.start, no host, notification grant or consent
        // is set, so the first-start dialogs appear.
        SdkServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // The permission table must be known before the activity is built, or the notification
        // permission is not treated as a runtime one.
        GameRun.knowPlatformPermissions(app);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("launch: " + launch.getComponent().getClassName());
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class, launch).setup();
        AppActivity activity = controller.get();
        // Lets the dialogs that the start posted appear before they are listed.
        settle();
        print("shows", activity);
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            System.out.println("dialog: " + fragment.getClass().getSimpleName());
            if (fragment.getView() != null) {
                print("  ", fragment.getView());
                // findText searches the dialog's whole view tree, so Agree is found at any depth.
                View agree = findText(fragment.getView(), "Agree");
                if (agree != null) {
                    System.out.println("  -> the player taps Agree");
                    agree.performClick();
                }
            }
        }
        settle();
        // getLastRequestedPermission is null when nothing was asked, and the ternary avoids
        // calling requestedPermissions on null.
        String[] asked = shadowOf(activity).getLastRequestedPermission() == null ? null : shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        if (asked != null) {
            System.out.println("asks for: " + String.join(", ", asked));
            System.out.println("  -> the player allows");
            shadowOf(app).grantPermissions(asked);
            // new int[asked.length] is filled with zeros, and 0 is PERMISSION_GRANTED, so for two
            // permissions it passes {0, 0}, which grants every one.
            activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, asked, new int[asked.length]);
        }
        settle();
        for (String script : Cocos2dxJavascriptJavaBridge.scripts) {
            System.out.println("to the game: " + script);
        }
        // Taking the activity down before the server stops lets its last calls still reach the
        // server.
        controller.pause().stop().destroy();
        SdkServer.stop();
    }

    /**
     * 40 rounds of idling with a 50 ms sleep give the main looper and background work about 2 s.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /**
     * Searches depth first and returns the first TextView whose text equals the given text, or
     * null.
     */
    private static View findText(View view, String text) {
        // contentEquals compares against any CharSequence, so styled text from getText() matches
        // too.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void print(String label, Activity activity) {
        System.out.println(label + ": " + activity.getClass().getSimpleName() + " (" + activity.getTitle() + ")");
    }

    /**
     * Walks the whole tree but prints only TextViews, each on its own line with the same indent.
     */
    private static void print(String indent, View view) {
        if (view instanceof TextView) {
            System.out.println(indent + " " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(indent, ((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
