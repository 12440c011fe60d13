package com.valrorel.sdk.overseassdk.ad.model;

import android.app.Activity;
import java.util.HashMap;
import java.util.List;
import com.valrorel.sdk.overseassdk.statistics.interf.FlowSdkCallback;
import com.valrorel.sdk.overseassdk.api.FooCatsCallback;

/**
 * Ads through the ad network.
 */
public class AppLovinModel {
    private static final AppLovinModel instance = new AppLovinModel();

    public static AppLovinModel getInstance() {
        return instance;
    }

    public void initSdk(Activity activity, FlowSdkCallback callback) {
    }

    public void preLoadFullAd(Activity activity, String adjust, String unitId) {
    }

    public void showFullAd(Activity activity, String adjust, String unitId, HashMap<String, Object> extra, FlowSdkCallback callback) {
    }

    public void preLoadRewardAd(Activity activity, String unitId, String adjust) {
    }

    public void showReward(Activity activity, String unitId, String adjust, HashMap<String, Object> extra, FlowSdkCallback callback) {
    }

    public void pageBannerShow(Activity activity, List<HashMap<String, Object>> params) {
    }

    public void preloadMRECsAd(Activity activity, String adjust, String unitId, int w, int h, int x, int y) {
    }

    public void showMRECsAd(Activity activity, String adjust, String unitId, int w, int h, int x, int y, FooCatsCallback callback) {
    }

    public void closeMRECsAd(Activity activity, String adjust, String unitId) {
    }
}
