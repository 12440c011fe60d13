/*
 * Holds string constants shared by the webview package. Most are action names matched against the
 * second element of the array passed to BaseWebView.interceptResult. UNKNOWN and WEIXIN are link
 * types passed to externalInterceptResult.
 */
package org.cocos2dx.javascript.webview;

/**
 *Module: org.cocos2dx.javascript.webview
 *
 * 拦截常量
 */
public class BnConstant {

    public static final String HTTP = "http";
    public static final String HTTPS = "https";

    public static final String INTERCEPT = "foocats";

    /**
     * From GO_WEB through INIT, each value selects one branch of interceptResult's switch by
     * exact, case-sensitive match.
     */
    public static final String GO_WEB = "go";
    public static final String COLOSE_WEB = "pclose";
    public static final String FLY_WEB = "fly";

    public static final String CHGPWD_WEB = "chgpwd";
    public static final String COPY_WEB = "copy";
    //game js charge
    public static final String CHARGE = "charge";

    public static final String INPUT_TEXT = "itext";

    public static final String SHARE_FB = "share_fb";

    public static final String INVITE_FB = "invite_fb";

    public static final String SHARE_KAKAO = "share_kakao";

    public static final String INIT = "init";

    /**
     * Both link types end up opening the URL with ACTION_VIEW.
     */
    public static final String UNKNOWN = "unknown";

    public static final String WEIXIN = "weixin";

}
