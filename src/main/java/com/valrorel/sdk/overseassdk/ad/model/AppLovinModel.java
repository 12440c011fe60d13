/*
 * Wraps AdNetwork calls for full-screen (interstitial and rewarded), banner and MREC ads, and
 * turns network events into FlowSdkCallback answers built by MyCommon. Full-screen shows go
 * through show, which plays at once if the unit is loaded and otherwise loads it first. play then
 * waits for the closed event before it answers. Banner and MREC views are made in load and kept in
 * views by unit id, but they join the activity only after their unit reports loaded. So
 * showMRECsAd answers success only for an MREC whose preload has finished.
 */
package com.valrorel.sdk.overseassdk.ad.model;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.List;

import com.valrorel.sdk.overseassdk.commom.LogUtil;
import com.valrorel.sdk.overseassdk.commom.MyCommon;
import com.valrorel.sdk.overseassdk.statistics.interf.FlowSdkCallback;
import com.valrorel.sdk.overseassdk.api.FooCatsCallback;

import org.cocos2dx.javascript.ui.fragment.UIManager;

import adnetwork.AdNetwork;

/**
 * Ads through the ad network: a full-screen show loads its unit if need be, an MREC must be preloaded.
 */
public class AppLovinModel {
    private static final String TAG = "[AppLovinModel]";
    private static final AppLovinModel instance = new AppLovinModel();
    /**
     * Banner and MREC views by unit id; a view joins the activity once its unit has loaded.
     */
    private final HashMap<String, View> views = new HashMap<>();

    public static AppLovinModel getInstance() {
        return instance;
    }

    public void initSdk(Activity activity, FlowSdkCallback callback) {
        // Any event from initialize answers code 1 with success; its unit id and reason are not
        // looked at.
        AdNetwork.initialize(activity, (event, unitId, reason) -> callback.onFinished(1, MyCommon.successCallback()));
    }

    public void preLoadFullAd(Activity activity, String adjust, String unitId) {
        // The load result is only logged; a later show finds the unit through isLoaded and plays
        // it without loading again.
        AdNetwork.load(unitId, this::log);
    }

    public void showFullAd(Activity activity, String adjust, String unitId, HashMap<String, Object> extra, FlowSdkCallback callback) {
        show(activity, unitId, false, callback);
    }

    public void preLoadRewardAd(Activity activity, String unitId, String adjust) {
        AdNetwork.load(unitId, this::log);
    }

    /**
     * Answers code 1 only when the ad was played to its reward before it was closed.
     */
    public void showReward(Activity activity, String unitId, String adjust, HashMap<String, Object> extra, FlowSdkCallback callback) {
        show(activity, unitId, true, callback);
    }

    private void show(Activity activity, String unitId, boolean rewarded, FlowSdkCallback callback) {
        // A unit that is already loaded plays at once. Otherwise it is loaded and played only on
        // the loaded event, and any other load event answers code 0 with the network's reason.
        if (AdNetwork.isLoaded(unitId)) {
            play(activity, unitId, rewarded, callback);
            return;
        }
        AdNetwork.load(unitId, (event, id, reason) -> {
            log(event, id, reason);
            if (event.equals("loaded")) {
                play(activity, unitId, rewarded, callback);
            } else {
                callback.onFinished(0, MyCommon.failCallback(reason));
            }
        });
    }

    private void play(Activity activity, String unitId, boolean rewarded, FlowSdkCallback callback) {
        // A one-element array, so the listener lambda can change it. A full-screen ad starts as
        // earned, so closing it answers 1. A rewarded ad starts false, and only the rewarded event
        // sets it.
        final boolean[] earned = {!rewarded};
        AdNetwork.show(activity, unitId, rewarded, (event, id, reason) -> {
            log(event, id, reason);
            if (event.equals("rewarded")) {
                earned[0] = true;
            } else if (event.equals("failed")) {
                callback.onFinished(0, MyCommon.failCallback(reason));
            } else if (event.equals("closed")) {
                // Example: a rewarded ad closed before any rewarded event leaves earned false, so
                // the answer is code 0 with "reward not earned".
                callback.onFinished(earned[0] ? 1 : 0, earned[0] ? MyCommon.successCallback() : MyCommon.failCallback("reward not earned"));
            }
        });
    }

    /**
     * Each entry {"id": unit id, "show": true|false} shows or hides that banner at the bottom.
     */
    public void pageBannerShow(Activity activity, List<HashMap<String, Object>> params) {
        for (HashMap<String, Object> param : params) {
            String unitId = String.valueOf(param.get("id"));
            // Compares the value's string form, so a Boolean true and the string "true" both
            // count. Anything else, a missing key included (it becomes "null"), means hide.
            boolean show = "true".equals(String.valueOf(param.get("show")));
            View banner = views.get(unitId);
            // A known view is only shown or hidden. An unknown unit is loaded only when asked to
            // show, as a full-width view 50 dp high pinned to the bottom.
            if (banner != null) {
                banner.setVisibility(show ? View.VISIBLE : View.GONE);
            } else if (show) {
                load(activity, unitId, "Banner", new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        UIManager.dip2px(activity, 50), Gravity.BOTTOM), View.VISIBLE);
            }
        }
    }

    public void preloadMRECsAd(Activity activity, String adjust, String unitId, int w, int h, int x, int y) {
        // A unit already in the map, whether loaded or still loading, is not loaded again. The
        // MREC starts hidden at w x h, and showMRECsAd positions it.
        if (views.get(unitId) == null) {
            load(activity, unitId, "MREC", new FrameLayout.LayoutParams(w, h), View.GONE);
        }
    }

    /**
     * Shows a preloaded MREC, w x h px at x, y px.
     */
    public void showMRECsAd(Activity activity, String adjust, String unitId, int w, int h, int x, int y, FooCatsCallback callback) {
        View view = views.get(unitId);
        // A view with no parent has not finished loading, so the call answers code 0.
        if (view == null || view.getParent() == null) {
            callback.onFinished(0, MyCommon.failCallback("ad not loaded"));
            return;
        }
        // New params on each call let the MREC be moved or resized between shows; the left and top
        // margins place its top-left corner at x, y.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, h);
        params.leftMargin = x;
        params.topMargin = y;
        view.setLayoutParams(params);
        view.setVisibility(View.VISIBLE);
        callback.onFinished(1, MyCommon.successCallback());
    }

    public void closeMRECsAd(Activity activity, String adjust, String unitId) {
        View view = views.get(unitId);
        if (view != null) {
            // Only hides the view. It stays attached and in the map, so a later showMRECsAd shows
            // it again without loading.
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Loads a banner or MREC unit; its view joins the activity when loaded, is dropped on failure.
     */
    private void load(Activity activity, String unitId, String word, FrameLayout.LayoutParams params, int visibility) {
        // MREC views get a dark green colour and banners get blue, passed to AdNetwork.adView with
        // the word.
        View view = AdNetwork.adView(activity, unitId, word, word.equals("MREC") ? Color.rgb(0, 120, 60) : Color.BLUE);
        view.setVisibility(visibility);
        // Stored before the load finishes, so a second request for the same unit during loading
        // finds it and does not start another load.
        views.put(unitId, view);
        AdNetwork.load(unitId, (event, id, reason) -> {
            log(event, id, reason);
            if (event.equals("loaded")) {
                // The view is added over the activity's content with the given params only now,
                // which is what showMRECsAd's parent check relies on.
                activity.addContentView(view, params);
            } else {
                // Removing the entry by the reported id lets the next request for that unit load
                // it again.
                views.remove(id);
            }
        });
    }

    private void log(String event, String unitId, String reason) {
        // Example: unit u1 failing with reason x logs "[AppLovinModel]u1 failed: x"; with no
        // reason, the colon part is left out.
        LogUtil.d(TAG + unitId + " " + event + (reason == null ? "" : ": " + reason));
    }

}
