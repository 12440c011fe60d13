package com.valrorel.sdk.overseassdk.ui.fragment;

import com.valrorel.sdk.overseassdk.FlowOverseasApplication;
import com.valrorel.sdk.overseassdk.commom.MyCommon;

import org.cocos2dx.javascript.webview.WebViewFragment;

/**
 * The user agreement ("agreement") or the privacy policy (any other type) as a full-screen web
 * page; the URLs are the manifest settings FLOW_USER_AGREEMENT_URL and FLOW_PRIVACY_URL.
 */
public class UserProtocolDialogFragment extends WebViewFragment {

    public void setType(String type) {
        String key = "agreement".equals(type) ? "FLOW_USER_AGREEMENT_URL" : "FLOW_PRIVACY_URL";
        getBundleInfo().putString("url", MyCommon.getChannelXml(FlowOverseasApplication.getApp(), key));
    }
}
