/*
 * Wraps one WebView for an in-game web page, configures it, and turns the callbacks of its
 * BnWebViewClient into actions. The client reports three kinds of events back to this object:
 * intercepted action URLs already split into a String array (interceptResult), links meant for
 * other apps (externalInterceptResult) and ordinary http navigation (httpInterceptResult). Page
 * start, finish and error events also come back here. Each action goes to whichever listener the
 * host registered through the setters, is opened with ACTION_VIEW, or is handled locally, such as
 * copying text. The tag given at construction decides where http navigation goes, and most
 * listener-based handlers return quietly when their listener is null.
 */
package org.cocos2dx.javascript.webview;

import android.app.Activity;
import android.app.Fragment;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.valrorel.sdk.overseassdk.commom.DeviceInfo;
import com.valrorel.sdk.overseassdk.commom.LogUtil;
import org.cocos2dx.javascript.ui.fragment.UIManager;
import com.safedk.android.analytics.brandsafety.BrandSafetyUtils;
import com.safedk.android.internal.partials.Cocos2DNetworkBridge;
import com.safedk.android.utils.Logger;

import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashMap;

import org.cocos2dx.javascript.webview.iapi.BnOnProgressListener;
import org.cocos2dx.javascript.webview.iapi.BnWebExternalIntercept;
import org.cocos2dx.javascript.webview.iapi.BnWebHttpIntercept;
import org.cocos2dx.javascript.webview.iapi.BnWebIntercept;
import org.json.JSONObject;

/**
 *Module: org.cocos2dx.javascript.webview
 *
 * webview基类
 */
public class BaseWebView implements BnWebIntercept, BnWebExternalIntercept, BnWebHttpIntercept, BnOnProgressListener {

    private static final String TAG = "[BaseWebView]";

    private Activity activity;
    /**
     * util webview
     */
    private WebView mWebView;

    private WebSettings mWebSettings;

    /**
     * Both clients are created in initSetting, so they are non-null once the constructor returns;
     * setOnProgressListener, setFragment and onActivityResult rely on that.
     */
    private BnWebViewClient bnWebViewClient;
    private BnWebChromeClient bnWebChromeClient;
    /**
     * These are values for the constructor's tag; within this class only UPDATE and BULLETIN
     * change behaviour, in httpInterceptResult.
     */
    public static final String FULL_SCREEN = "full_screen"; //全屏
    public static final String UPDATE = "update";    //游戏更新
    public static final String FORUM = "forum";//论坛
    public static final String BULLETIN = "bulletin_board";//公告
    public static final String PERSONAL_CENTER = "personal_center";//个人中心
    public static final String EXERCOSE = "exercise";
    public static final String BUY = "buy";  //公告-支付
    public static final String GIFT = "gift";//礼包
    public static final String TEL_SERVICE = "tel_service";//客服电话
    public static final String GAME_ACTIVITY = "game_activity"; //游戏活动
    public static final String PROTOCOL = "protocol"; //协议
    public static final String H5_GAME = "h5_game";
    public static final String GAME_SPIRIT = "game_spirit";//小精灵地址


    /**
     * The tag is compared by string content in httpInterceptResult's switch, where a null tag
     * would throw NullPointerException.
     */
    private String tag;

    /**
     * Builds and configures the WebView at once, so the WebView and both clients exist before any
     * setter can be called.
     */
    public BaseWebView(Activity activity, String tag) {
        this.activity = activity;
        this.tag = tag;
        init();
    }


    private void init() {
        try {
            initView();
            initSetting();
        } catch (Throwable e) {
            // The callers' own catches take a WebView that can't be made or set up.
            throw e;
        }
    }


    private void initView() {
        mWebView = new WebView(activity.getApplicationContext());
    }

    /**
     * The Accept-Language value comes from the device language. A null or empty referer leaves the
     * Referer header out, so getHeaders("") returns a single entry.
     */
    public HashMap<String, String> getHeaders(String referer) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Accept-Language", DeviceInfo.getLanguage(activity));
        if (!TextUtils.isEmpty(referer)) {
            headers.put("Referer", referer);
        }
        return headers;
    }

    @SuppressWarnings("all")
    private void initSetting() {

        // The settings object is kept in a field, but every option is applied here once, before
        // any page loads.
        mWebSettings = mWebView.getSettings();

        //打开javascript
        mWebSettings.setJavaScriptEnabled(true);
        // 启用缓存
        mWebSettings.setAppCacheEnabled(true);

        // 设置在webview缩放到100%
        mWebSettings.setTextZoom(100);
        mWebSettings.setDomStorageEnabled(true);

        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // Local file access is on, but pages loaded from file URLs may not read other files or
        // cross-origin content.
        mWebSettings.setAllowFileAccess(true);
        mWebSettings.setAllowFileAccessFromFileURLs(false);
        mWebSettings.setAllowUniversalAccessFromFileURLs(false);

        // This lets pages start audio or video without a tap.
        mWebSettings.setMediaPlaybackRequiresUserGesture(false);

        CookieManager.getInstance().setAcceptCookie(true);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            // Remote debugging of page content is switched on only when the app's own build is
            // marked debuggable.
            if (0 != (activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)){
                    /*设置手机和webview同步调试*/
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }

        // The same object is registered for all four callback roles, so every client event comes
        // back to this instance.
        bnWebViewClient = new BnWebViewClient(activity);
        bnWebViewClient.setBnWebIntercept(this);
        bnWebViewClient.setBnWebExternalIntercept(this);
        bnWebViewClient.setBnWebHttpIntercept(this);
        bnWebViewClient.setBnOnProgressListener(this);
        mWebView.setWebViewClient(bnWebViewClient);

        bnWebChromeClient = new BnWebChromeClient(activity);
        mWebView.setWebChromeClient(bnWebChromeClient);
    }


    /**
     * Both known types launch the URL with ACTION_VIEW; they differ only in that a failed app
     * launch prints its stack trace. Any other type is ignored.
     */
    @Override
    public void externalInterceptResult(String type, String url) {

        switch (type) {

            case BnConstant.UNKNOWN:
                interceptFromApp(url);
                break;
            case BnConstant.WEIXIN:
                interceptFromWx(url);
                break;
            default:
                // nothing
                break;
        }

    }

    @Override
    public boolean httpInterceptResult(String url) {
        // The text after the last dot is treated as the file suffix. For example, "a.b/setup.apk"
        // gives "apk", and a URL with no dot yields the whole URL.
        String[] suffixSplits = url.split("\\.");
        String suffix = suffixSplits[suffixSplits.length - 1];
        if (WebFileType.getInstance().isWebFileType(suffix)) {
            // A URL whose suffix WebFileType accepts is handed to another app instead of being
            // loaded in this view.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            safedkStartActivity(activity, intent);
            return true;
        }
        // UPDATE and BULLETIN fall through to the same branch, so their http navigation goes to
        // the host listener instead of loading here. Every path in this method returns true.
        switch (tag) {

            case UPDATE:

            case BULLETIN:

                interceptFromHttp(url);
                return true;

            default:

                // Other tags hand the URL to Cocos2DNetworkBridge.webviewLoadUrl, together with
                // this WebView and headers holding only Accept-Language, since the empty referer
                // is skipped.
                Cocos2DNetworkBridge.webviewLoadUrl(mWebView, url, getHeaders(""));
                return true;
        }
    }

    @Override
    public void interceptResult(String[] result) {

        LogUtil.d("interceptResult result:" + Arrays.toString(result));

        // result[1] names the action and the elements after it are its arguments. An array shorter
        // than two elements throws ArrayIndexOutOfBoundsException here, and an unmatched action is
        // ignored.
        switch (result[1]) {

            case BnConstant.GO_WEB:

                interceptFromGo(result);
                break;

            case BnConstant.COLOSE_WEB:

                interceptFromClose(result);
                break;

            case BnConstant.FLY_WEB:

                interceptFromFly(result);
                break;

            case BnConstant.CHGPWD_WEB:

                interceptFromChgpwd(result);
                break;

            case BnConstant.COPY_WEB:

                interceptFromCopy(result);
                break;

            case BnConstant.INPUT_TEXT:
                interceptSetInputText(result);
                break;

            case BnConstant.INVITE_FB:
                interceptInviteFb(result);
                break;
            case BnConstant.SHARE_FB:
                interceptShareFb(result);
                break;
            case BnConstant.SHARE_KAKAO:
                interceptShareKakao(result);
                break;
            case BnConstant.INIT:
                interceptInit(result);
                break;
            case BnConstant.CHARGE:
                interceptCharge(result);
                break;
            default:

                // nothing
        }
    }

    /**
     * 游戏初始化完毕
     *
     * @param result
     */
    protected void interceptInit(String[] result) {
        LogUtil.d(TAG + "interceptInit:" + result);
        // Without an OnJsStoreListener the init signal is dropped, not queued.
        if (onJsStoreListener == null) return;
        onJsStoreListener.onInit();
    }

    /**
     * 游戏调充值接口
     *
     * @param result
     */
    protected void interceptCharge(String[] result) {
        LogUtil.d(TAG + "interceptCharge:" + result);
        // The charge content in result[2] is passed on as is, without URL decoding, unlike the
        // share and navigation arguments.
        if (result.length >= 3 && onJsStoreListener != null) {
            String rechargeResContent = result[2];
            onJsStoreListener.onCharge(rechargeResContent);
        }
    }

    protected void interceptShareFb(String[] result) {
        if (onBnShareActListener == null) {
            return;
        }
        JSONObject shareFbJson = new JSONObject();

        try {
            // The argument is URL-decoded into JSON. For example, "img%2F1.png" becomes
            // {"imgUrl":"img/1.png"}, and a missing argument gives an empty imgUrl.
            if (result.length >= 3) {
                String imgUrl = URLDecoder.decode(result[2], "UTF-8");
                shareFbJson.put("imgUrl", imgUrl);
            } else {
                shareFbJson.put("imgUrl", "");
            }
            onBnShareActListener.interceptShareFb(shareFbJson.toString());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Fb邀请好友
     *
     * @param result
     */
    protected void interceptInviteFb(String[] result) {
        if (onBnShareActListener == null) {
            return;
        }
        JSONObject inviteFbJson = new JSONObject();

        try {
            if (result.length >= 3) {
                // The message is decoded once for the log line and again for the JSON.
                LogUtil.d("interceptInviteFb" + URLDecoder.decode(result[2], "UTF-8"));
                String inviteStr = URLDecoder.decode(result[2], "UTF-8");
                inviteFbJson.put("msg", inviteStr);
            } else {
                inviteFbJson.put("msg", "");
            }
            onBnShareActListener.interceptInviteFb(inviteFbJson.toString());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    protected void interceptShareKakao(String[] result) {
        if (onBnShareActListener == null) {
            return;
        }
        JSONObject shareFbJson = new JSONObject();

        try {
            // With three elements only imgUrl is set; a fourth adds storeUrl. With fewer than
            // three, both keys are sent empty.
            if (result.length >= 3) {
                String imgUrl = URLDecoder.decode(result[2], "UTF-8");
                shareFbJson.put("imgUrl", imgUrl);
                if (result.length >= 4) {
                    String shareUrl = URLDecoder.decode(result[3], "UTF-8");
                    shareFbJson.put("storeUrl", shareUrl);
                }
            } else {
                shareFbJson.put("storeUrl", "");
                shareFbJson.put("imgUrl", "");
            }
            onBnShareActListener.interceptShareKakao(shareFbJson.toString());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    protected void interceptFromClose(String[] result) {
        if (onBnInterceptListener == null) {
            return;
        }

        // No argument maps to 0, and "1" or "2" map to themselves. Any other argument produces no
        // callback at all.
        if (result.length <= 2) {
            onBnInterceptListener.interceptClos(0);
        } else {
            if (result[2].equals("1")) {
                onBnInterceptListener.interceptClos(1);
            } else if (result[2].equals("2")) {
                onBnInterceptListener.interceptClos(2);
            }
        }

    }

    protected void interceptFromGo(String[] result) {
        if (onBnInterceptListener == null) {
            return;
        }
        try {
            // result[2] is read before the length is checked, so a two-element array throws here
            // and is caught below.
            String url = result[2];
            String urlDecodeStr = URLDecoder.decode(url, "utf-8");
            // Exactly three elements give an empty mark; four give the decoded result[3]. For
            // example, {x,"go","a%2Fb","c"} calls interceptGo("a/b","c"). Longer arrays produce no
            // callback.
            if (result.length == 3) {
                onBnInterceptListener.interceptGo(urlDecodeStr, "");
            } else if (result.length == 4) {
                String openWay = result[3];
                String methodParam = URLDecoder.decode(openWay, "utf-8");
                onBnInterceptListener.interceptGo(urlDecodeStr, methodParam);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    protected void interceptFromFly(String[] result) {
        try {
            // The decoded URL is opened by another app. A decoding error, or no app that can
            // handle the URL, is printed instead of thrown.
            if (result.length > 2) {
                String url = result[2];
                try {
                    String urlDecodeStr = URLDecoder.decode(url, "utf-8");
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlDecodeStr));
                    safedkStartActivity(activity, intent);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        } catch (Throwable e) {
            // nothing
        }
    }

    protected void interceptFromChgpwd(String[] result) {
        try {
            int length = result.length;
        } catch (Throwable e) {
            // nothing
        }
    }

    protected void interceptFromCopy(String[] result) {
        // The decoded text replaces the primary clip under the label "text". A missing argument
        // leaves the clipboard unchanged.
        if (result.length > 2) {
            try {
                String urlDecodeStr = URLDecoder.decode(result[2], "utf-8");
                ClipboardManager cmb = (ClipboardManager) activity.getSystemService(
                        Context.CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText("text", urlDecodeStr));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    protected void interceptSetInputText(String[] result) {
        // A decodable argument is passed on and the method returns. A shorter array or a decoding
        // failure falls through to send an empty string.
        if (result.length > 2) {
            try {
                String urlDecodeStr = URLDecoder.decode(result[2], "utf-8");
                onBnGameSpiritListener.setWebInputText(urlDecodeStr);
                return;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        if (onBnGameSpiritListener != null) {
            onBnGameSpiritListener.setWebInputText("");
        }
    }


    protected void interceptFromWx(String str) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(str));
            safedkStartActivity(activity, intent);
        } catch (Throwable e) {
        }
    }


    protected void interceptFromApp(String str) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(str));
            safedkStartActivity(activity, intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    protected void interceptFromHttp(String url) {
        // With no listener the URL is still consumed, because httpInterceptResult returns true
        // regardless.
        if (onHttpInterceptListener != null) {
            onHttpInterceptListener.interceptHttp(url);
        }
    }

    /**
     * Each listener field is written only by its setter and may stay null. Setting a new one
     * replaces the old.
     */
    private OnJsStoreListener onJsStoreListener;

    public void setOnJsStoreListener(OnJsStoreListener onJsStoreListener) {
        this.onJsStoreListener = onJsStoreListener;
    }

    /**
     * 分享监听
     */
    private OnBnShareActListener onBnShareActListener;

    public void setOnBnShareActListener(OnBnShareActListener onBnShareActListener) {
        this.onBnShareActListener = onBnShareActListener;
    }

    private OnBnInterceptListener onBnInterceptListener;

    public void setOnBnInterceptListener(OnBnInterceptListener onBnInterceptListener) {
        this.onBnInterceptListener = onBnInterceptListener;
    }

    private OnBnGameSpiritListener onBnGameSpiritListener;


    public void setOnBnGameSpiritListener(OnBnGameSpiritListener onBnGameSpiritListener) {
        this.onBnGameSpiritListener = onBnGameSpiritListener;
    }

    /**
     * 外部调取监听
     */
    private OnExternalInterceptListener onExternalInterceptListener;


    public void setOnExternalInterceptListener(OnExternalInterceptListener onExternalInterceptListener) {
        this.onExternalInterceptListener = onExternalInterceptListener;
    }

    /**
     * http页面的跳转拦截
     */
    private OnHttpInterceptListener onHttpInterceptListener;


    public void setOnHttpInterceptListener(OnHttpInterceptListener onHttpInterceptListener) {
        this.onHttpInterceptListener = onHttpInterceptListener;
    }


    public interface OnJsStoreListener {
        void onCharge(String content);

        void onInit();
    }

    public interface OnBnShareActListener {

        void interceptShareFb(String resultContent);

        void interceptInviteFb(String inviteJson);

        void interceptShareKakao(String shareKakaoJson);

    }

    public interface OnBnInterceptListener {

        void interceptClos(int mark);

        void interceptGo(String url, String mark);
    }

    public interface OnBnGameSpiritListener {
        void setWebInputText(String inputText);
    }

    public interface OnExternalInterceptListener {
    }

    public interface OnHttpInterceptListener {
        void interceptHttp(String url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Page events arrive from BnWebViewClient, which holds this object as its progress
        // listener, and are relayed unchanged.
        if (onProgressListener != null) {
            onProgressListener.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (onProgressListener != null) {
            onProgressListener.onPageFinished(view, url);
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (onProgressListener != null) {
            onProgressListener.onReceivedError(view,request,error);
        }
    }

    private OnProgressListener onProgressListener;

    /**
     * The listener also goes to the chrome client, so onProgressChanged reaches the same listener
     * as the page events relayed here.
     */
    public void setOnProgressListener(OnProgressListener onProgressListener) {
        this.onProgressListener = onProgressListener;
        bnWebChromeClient.setOnProgressListener(onProgressListener);
    }

    public interface OnProgressListener {

        void onPageStarted(WebView view, String url, Bitmap favicon);

        void onPageFinished(WebView view, String url);

        void onProgressChanged(WebView view, int newProgress);

        void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error);
    }


    public void setFragment(Fragment f) {
        // The fragment is what launches the file picker. Its onActivityResult must be routed to
        // this class's onActivityResult so the chosen files reach the page.
        bnWebChromeClient.setFragment(f);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        bnWebChromeClient.onActivityResult(requestCode, resultCode, data);
    }

    public WebView getWebView() {
        return mWebView;
    }

    /**
     * Positive sizes are taken as dp and converted with UIManager.dip2px. Zero and negatives such
     * as MATCH_PARENT (-1) or WRAP_CONTENT (-2) pass unchanged, so setWebViewInfo(-1, 400) fills
     * the parent's width.
     */
    public void setWebViewInfo(int width, int height) {
        if (width > 0) {
            width = UIManager.dip2px(activity, width);
        }
        if (height > 0) {
            height = UIManager.dip2px(activity, height);
        }
        // New RelativeLayout params replace whatever layout params the WebView had.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        getWebView().setLayoutParams(layoutParams);

    }

    /**
     * SafeDK包装的startActivity，启动前上报点击检测
     */
    public static void safedkStartActivity(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        // A null intent is ignored silently. Exceptions from startActivity are not caught here,
        // which is why most callers wrap this in try.
        if (intent == null) {
            return;
        }
        // The intent goes to the click check with a fixed package string before it is started.
        BrandSafetyUtils.detectAdClick(intent, "org.coco2dx");
        activity.startActivity(intent);
    }
}
