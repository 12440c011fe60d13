package com.valrorel.sdk.overseassdk.analytics.AnalyticsModel;

import android.net.Uri;
import android.text.TextUtils;

import com.valrorel.sdk.overseassdk.FlowOverseasApplication;
import com.valrorel.sdk.overseassdk.commom.LogUtil;
import com.valrorel.sdk.overseassdk.manager.FlowHwSdkManager;
import com.valrorel.sdk.overseassdk.netword.SdkApi;
import com.valrorel.sdk.overseassdk.statistics.interf.FlowSdkCallback;

import org.cocos2dx.javascript.utils.SpUtils;
import org.json.JSONObject;

/**
 * Install attribution: the invite link the app was opened with.
 */
public class FlowAppFlyerAnalytics {
    private static final FlowAppFlyerAnalytics instance = new FlowAppFlyerAnalytics();

    public static FlowAppFlyerAnalytics getInstance() {
        return instance;
    }

    /**
     * Reads media_source and inviter from the launch link, keeps the media source and binds the
     * inviter to the logged-in user at the server (which takes the first inviter only).
     */
    public void bindInvite() {
        try {
            Uri link = FlowHwSdkManager.getInstance().getmActivity().getIntent().getData();
            if (link == null) {
                return;
            }
            String mediaSource = link.getQueryParameter("media_source");
            if (!TextUtils.isEmpty(mediaSource)) {
                SpUtils.getInstance().saveSp(FlowOverseasApplication.getApp(), "mediaSource", "mediaSource", mediaSource);
            }
            String inviter = link.getQueryParameter("inviter");
            if (TextUtils.isEmpty(inviter)) {
                return;
            }
            SdkApi.getInstance().request("/proxygo/sdk/invite/bind", new JSONObject().put("inviter", inviter), new FlowSdkCallback() {
                @Override
                public void onFinished(int code, JSONObject obj) {
                    LogUtil.d("bindInvite " + code + " " + obj);
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
