/*
 * Builds the JSON answers used across the SDK, {"ret":1,"msg":"success"} or {"ret":0,"msg":msg},
 * and reads manifest meta-data. It also manages one static progress dialog. showLoadingDialog
 * closes any earlier dialog first, so at most one is tracked at a time.
 */
package com.valrorel.sdk.overseassdk.commom;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import org.json.JSONObject;

/**
 * Shared helpers: answer JSON, manifest settings and the one loading dialog.
 */
public class MyCommon {
    /**
     * The only dialog tracked; null when none is showing or after a close.
     */
    private static ProgressDialog loadingDialog;

    public static JSONObject failCallback(String msg) {
        JSONObject object = new JSONObject();
        try {
            object.put("ret", 0);
            object.put("msg", msg);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return object;
    }

    public static JSONObject successCallback() {
        JSONObject object = new JSONObject();
        try {
            object.put("ret", 1);
            object.put("msg", "success");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * A message with no ret, so a caller reading optInt("ret") gets 0.
     */
    public static JSONObject jsonMsg(String msg) {
        JSONObject object = new JSONObject();
        try {
            object.put("msg", msg);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * The manifest's meta-data value under key, "" when absent.
     */
    public static String getChannelXml(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Any meta-data type is turned into a string, e.g. an integer 3 gives "3"; a missing
            // key gives "".
            if (info.metaData != null && info.metaData.get(key) != null) {
                return String.valueOf(info.metaData.get(key));
            }
        } catch (Throwable e) {
            LogUtil.e("getChannelXml " + key, e);
        }
        return "";
    }

    public static void showLoadingDialog(Activity activity, String text) {
        // Dismisses the earlier dialog first, so a second call does not leave one showing that
        // nothing tracks.
        closeLoadingDialog();
        try {
            loadingDialog = new ProgressDialog(activity);
            loadingDialog.setMessage(text);
            // Not cancelable, so only closeLoadingDialog removes it.
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        } catch (Throwable e) {
            LogUtil.e("showLoadingDialog", e);
        }
    }

    public static void closeLoadingDialog() {
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Throwable e) {
            LogUtil.e("closeLoadingDialog", e);
        }
        // Cleared even when dismiss failed, so the next show starts fresh.
        loadingDialog = null;
    }
}
