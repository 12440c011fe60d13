/*
 * Checks that destroying a RecommendsControl destroys its web view and drops the reference. It
 * also checks that a second destroy and a later configuration change still run without error. The
 * web view is placed in the private recommendsWebView field by reflection.
 */
package com.yahoo.ads.recommendscontrol;

import android.app.Activity;
import android.content.res.Configuration;

import com.yahoo.ads.webview.YASAdsWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecommendsControlTest {

    @Test
    public void destroyReleasesTheWebViewSoConfigurationChangesNoLongerTouchIt() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecommendsControl control = new RecommendsControl(activity);
        activity.setContentView(control);
        YASAdsWebView webView = new YASAdsWebView(activity, new YASAdsWebView.YASAdsWebViewListener() {
        });
        // Reflection writes the private field directly, so renaming it makes getDeclaredField
        // throw NoSuchFieldException here.
        Field field = RecommendsControl.class.getDeclaredField("recommendsWebView");
        field.setAccessible(true);
        field.set(control, webView);

        control.destroy();

        assertTrue(shadowOf(webView).wasDestroyCalled());
        // The field is nulled, and a second destroy must not throw.
        assertNull(field.get(control));
        control.destroy();
        // The WebView here lacks dark-mode support and would throw if it were still touched.
        Configuration night = new Configuration(activity.getResources().getConfiguration());
        night.uiMode = Configuration.UI_MODE_NIGHT_YES;
        control.onConfigurationChanged(night);
    }
}
