/*
 * Gives a device id and the top inset of the screen cutout. The id comes from the system when it
 * has one, otherwise from a UUID kept in preferences, so it stays the same across starts.
 */
package com.valrorel.sdk.overseassdk.commom;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import org.cocos2dx.javascript.utils.SpUtils;

import java.util.UUID;

/**
 * Device id and screen cutout.
 */
public class DeviceInfoModel {
    private static final DeviceInfoModel instance = new DeviceInfoModel();

    public static DeviceInfoModel getInstance() {
        return instance;
    }

    /**
     * ANDROID_ID, else a UUID made once and kept in preferences.
     */
    public String getDeviceID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        id = SpUtils.getInstance().getSpData(context, "device", "device_id");
        // First call with no ANDROID_ID: a new random UUID is saved, and later calls read the same
        // one back.
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            SpUtils.getInstance().saveSp(context, "device", "device_id", id);
        }
        return id;
    }

    /**
     * Top inset of the window's display cutout in px; safeCode where there is none.
     */
    public int getCutoutHeight(Activity activity, int safeCode) {
        try {
            // The root insets are null before the decor view is attached, which falls through to
            // safeCode.
            WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
            DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
            // A cutout whose top inset is 0, such as one only at a side, also gives safeCode.
            if (cutout != null && cutout.getSafeInsetTop() > 0) {
                return cutout.getSafeInsetTop();
            }
        } catch (Throwable e) {
            // Any error, such as a cutout API the device lacks, is logged, and safeCode is
            // returned.
            LogUtil.e("getCutoutHeight", e);
        }
        return safeCode;
    }
}
