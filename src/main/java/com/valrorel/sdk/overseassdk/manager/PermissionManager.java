/*
 * Asks for runtime permissions for one caller at a time, with the pending callback kept in a
 * field. onRequestRunPermission drops the permissions already granted and answers at once when
 * none are left. Otherwise it stores the callback and asks the system. The activity must forward
 * the system's reply to onRequestPermissionsResult, which builds the denied list and clears the
 * callback. Both paths answer code 1 with ret 1, so a denial shows only in the "denied" array.
 */
package com.valrorel.sdk.overseassdk.manager;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;

import com.valrorel.sdk.overseassdk.api.FooCatsCallback;
import com.valrorel.sdk.overseassdk.commom.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Asks for runtime permissions and answers code 1 once none is left to ask, with the denied ones.
 */
public class PermissionManager {
    private static final int REQUEST_CODE = 7001;
    private static final PermissionManager instance = new PermissionManager();
    /**
     * A second request made before the result arrives replaces this callback, and only the latest
     * caller is answered.
     */
    private FooCatsCallback callback;

    public static PermissionManager getInstance() {
        return instance;
    }

    /**
     * Asks for permissions, or with null for the runtime permissions the manifest requests, that
     * the app lacks.
     */
    public void onRequestRunPermission(Activity activity, List<String> permissions, FooCatsCallback callback) {
        // With null, the dangerous permissions the manifest declares are used; if that list is
        // empty, the answer comes at once.
        List<String> wanted = permissions != null ? permissions : requestedRuntimePermissions(activity);
        List<String> missing = new ArrayList<>();
        for (String permission : wanted) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.onFinished(1, answer(new JSONArray()));
            return;
        }
        this.callback = callback;
        // Example: wanted [CAMERA, RECORD_AUDIO] with CAMERA already granted asks only for
        // RECORD_AUDIO, so "denied" can list at most that one.
        activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || callback == null) {
            return;
        }
        JSONArray denied = new JSONArray();
        for (int i = 0; i < permissions.length; i++) {
            // A cancelled request, which Android reports with empty arrays, gives an empty denied
            // list. A result missing for an index counts as denied.
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.put(permissions[i]);
            }
        }
        // Cleared before the call, so a new request started from inside the callback keeps its own
        // callback instead of having it wiped.
        FooCatsCallback answered = callback;
        callback = null;
        answered.onFinished(1, answer(denied));
    }

    private List<String> requestedRuntimePermissions(Activity activity) {
        List<String> runtime = new ArrayList<>();
        try {
            PackageManager pm = activity.getPackageManager();
            PackageInfo info = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            // requestedPermissions is null when the manifest declares no permissions.
            for (String permission : info.requestedPermissions == null ? new ArrayList<String>() : Arrays.asList(info.requestedPermissions)) {
                try {
                    // Only dangerous-level permissions need a runtime prompt; normal and signature
                    // ones are decided at install.
                    if (pm.getPermissionInfo(permission, 0).getProtection() == PermissionInfo.PROTECTION_DANGEROUS) {
                        runtime.add(permission);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // A manifest name the system does not define is skipped, and the loop goes on.
                    LogUtil.d("PermissionManager unknown permission " + permission);
                }
            }
        } catch (Throwable e) {
            // Any other failure returns only what was gathered so far, which may be empty and then
            // leads to an immediate answer.
            LogUtil.e("PermissionManager requested permissions", e);
        }
        return runtime;
    }

    private static JSONObject answer(JSONArray denied) {
        JSONObject object = new JSONObject();
        try {
            object.put("ret", 1);
            object.put("denied", denied);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return object;
    }
}
