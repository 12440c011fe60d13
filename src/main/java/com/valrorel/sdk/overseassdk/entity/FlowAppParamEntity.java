/*
 * Holds four string settings as plain getter and setter pairs with no checks.
 * LoginManager.getLoginParam reads the login value from FlowHwSdkManager's entity, and
 * SwitchAccountManager.getLinkList splits it on commas when remote config gives no login types.
 */
package com.valrorel.sdk.overseassdk.entity;

/**
 * The app's APP_PARAM_1 setting: payment^login^region^fbFriends.
 */
public class FlowAppParamEntity {
    /**
     * Each field starts as "", so a getter returns null only after its setter was handed null.
     */
    private String paymentParam = "";
    private String loginParam = "";
    private String defApiRegionParam = "";
    private String fbUserFriendsParam = "";

    public String getPaymentParam() {
        return paymentParam;
    }

    public void setPaymentParam(String paymentParam) {
        this.paymentParam = paymentParam;
    }

    public String getLoginParam() {
        return loginParam;
    }

    public void setLoginParam(String loginParam) {
        this.loginParam = loginParam;
    }

    public String getDefApiRegionParam() {
        return defApiRegionParam;
    }

    public void setDefApiRegionParam(String defApiRegionParam) {
        this.defApiRegionParam = defApiRegionParam;
    }

    public String getFbUserFriendsParam() {
        return fbUserFriendsParam;
    }

    public void setFbUserFriendsParam(String fbUserFriendsParam) {
        this.fbUserFriendsParam = fbUserFriendsParam;
    }
}
