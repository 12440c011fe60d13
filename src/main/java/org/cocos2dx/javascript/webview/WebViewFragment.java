/*
 * Shows a full-screen web page in a dialog and acts on requests the page makes through
 * BaseWebView's listener callbacks. onCreateView builds once: initView sizes the container and
 * adds a centred spinner, then initData reads "url" from the bundle, creates the BaseWebView,
 * registers this fragment as its listener, adds a NavBarView wrapping the WebView and loads the
 * URL with the view's headers. The spinner hides once loading passes 60 percent. Page requests
 * close the dialog, load further URLs, open the text-input bar, share to another app or send an
 * invite. onDestroy destroys every WebView and reports to the callback.
 */
package org.cocos2dx.javascript.webview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.valrorel.sdk.overseassdk.api.FooCatsCallback;
import com.valrorel.sdk.overseassdk.commom.LogUtil;
import com.valrorel.sdk.overseassdk.login.manager.FlowInviteUtils;
import com.valrorel.sdk.overseassdk.statistics.interf.FlowSdkCallback;
import org.cocos2dx.javascript.ui.fragment.UIManager;
import com.safedk.android.internal.partials.Cocos2DNetworkBridge;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class WebViewFragment extends BaseDialog implements BaseWebView.OnProgressListener,
        BaseWebView.OnBnInterceptListener, BaseWebView.OnHttpInterceptListener, View.OnClickListener,
        BaseWebView.OnBnGameSpiritListener, BaseWebView.OnBnShareActListener {
    private View rootView;
    private String url;
    private WebView webView;
    private BaseWebView baseWebView;
    private RelativeLayout layout_fragment;
    private FrameLayout frameLayout;
    private ProgressBar progressBar;
    private NavBarView navBarView;
    private long time;
    private String amount, productName;
    // The WebViews that go loads into, destroyed with the page.
    private final List<WebView> goWebViews = new ArrayList<>();

    @Override
    protected int getLayoutResId() {
        // The layout is resolved by name at run time and must contain the ids
        // bn_os_layout_fragment and bn_os_frameLayout that initView looks up.
        return UIManager.getLayout(getActivity(), "bn_os_fragment_container");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            if (rootView == null) {
                // Building only while rootView is null keeps a repeated onCreateView from adding a
                // second spinner and WebView.
                rootView = super.onCreateView(inflater, container, savedInstanceState);
                initView();
            }
        } catch (Throwable t) {
            t.printStackTrace();
            this.dismiss();
        }
        return rootView;
    }

    public void initView() {
        layout_fragment = rootView.findViewById(UIManager.getID(getActivity(), "bn_os_layout_fragment"));
        frameLayout = rootView.findViewById(UIManager.getID(getActivity(), "bn_os_frameLayout"));
        RelativeLayout.LayoutParams pParams = new RelativeLayout.LayoutParams(UIManager.dip2px(getActivity(), 50), UIManager.dip2px(getActivity(), 50));
        pParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        pParams.addRule(RelativeLayout.CENTER_VERTICAL);
        progressBar = new ProgressBar(getActivity(), null, android.R.attr.progressBarStyle);
        progressBar.setLayoutParams(pParams);

        RelativeLayout.LayoutParams fLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        frameLayout.setLayoutParams(fLayoutParams);
        // The same MATCH_PARENT params object is shared by the frame and the outer layout.
        layout_fragment.setLayoutParams(fLayoutParams);
        layout_fragment.addView(progressBar);
        initData();
    }

    public void initData() {
        showProgress(View.VISIBLE);
        Bundle bundle = getBundleInfo();
        url = bundle.getString("url");
        // With no url the spinner stays visible and no WebView is created, so webView, baseWebView
        // and navBarView stay null and no progress listener is registered.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        baseWebView = new BaseWebView(getActivity(), "full_screen");
        baseWebView.setOnProgressListener(this);
        baseWebView.setOnBnInterceptListener(this);
        baseWebView.setOnBnGameSpiritListener(this);
        baseWebView.setOnBnShareActListener(this);
        baseWebView.setFragment(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        webView = baseWebView.getWebView();
        webView.setLayoutParams(params);

        // The WebView is handed to NavBarView; only navBarView is added to frameLayout here.
        navBarView = new NavBarView(getActivity(), "", webView, this);
        frameLayout.addView(navBarView);
        // The first load uses an empty referer for its headers.
        Cocos2DNetworkBridge.webviewLoadUrl(webView,url, baseWebView.getHeaders(""));
    }

    @Override
    public void interceptClos(int value) {
        // Every close request from the page dismisses the dialog; value is not used.
        dismiss();
    }

    @Override
    public void interceptGo(String url, String referer) {
         // Each go request gets its own BaseWebView with only the close/go listener registered,
         // and this method adds it to no layout. Its WebView is kept in goWebViews so onDestroy
         // can destroy it.
         BaseWebView baseWebView = new BaseWebView(getActivity(), "full_screen");
        baseWebView.setOnBnInterceptListener(this);
        goWebViews.add(baseWebView.getWebView());
        Cocos2DNetworkBridge.webviewLoadUrl(baseWebView.getWebView(), url, baseWebView.getHeaders(referer));

    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Progress runs from 0 to 100, so from 61 onward every update sets the title again and
        // re-hides the spinner; the title can change as the page finishes.
        if (newProgress > 60) {
            navBarView.setWebViewTitle(view.getTitle());
            showProgress(View.GONE);
        }
    }

    public void showProgress(int show) {
        if (progressBar != null) {
            progressBar.setVisibility(show);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        String url = view.getUrl();
        String remoteUrl = this.url;
        if (remoteUrl != null && remoteUrl.contains("?")) {
            remoteUrl = remoteUrl.substring(0, remoteUrl.indexOf("?")) + "/" + remoteUrl.substring(remoteUrl.indexOf("?"));
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (url.equals(remoteUrl) || url.equals(remoteUrl + "/")) {

        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {

    }

    @Override
    public void onPageFinished(WebView view, String url) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // removeAllViews runs before destroy so child views are detached first.
            if (webView != null) {
                webView.removeAllViews();
                webView.destroy();
            }
            // Go WebViews are destroyed along with the main one.
            for (WebView goWebView : goWebViews) {
                goWebView.destroy();
            }
            FlowSdkCallback flowSdkCallback = getCallBack();
            if (flowSdkCallback != null) {
                // Reports code 1 with an empty JSON object whatever the page did; because every
                // step shares one try, a failure above skips this report.
                flowSdkCallback.onFinished(1, new JSONObject());
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void interceptHttp(String url) {

        // Reloads the main WebView with the intercepted URL; does nothing when initData returned
        // early for a missing url.
        if (webView != null && baseWebView != null) {
            Cocos2DNetworkBridge.webviewLoadUrl(webView,url, baseWebView.getHeaders(""));
        }
    }

    /**
     * foocats://itext: the input bar, prefilled; what is typed comes back through setInputText.
     */
    @Override
    public void setWebInputText(String inputText) {
        // A new input dialog is made for each request, with this fragment as the owner that
        // receives the text.
        WebInputFragmentManager input = new WebInputFragmentManager();
        input.setGameSpititFragment(this, inputText);
        input.setShowEditText(true);
        input.show(getFragmentManager(), "webInput");
    }

    /**
     * The input bar's text, handed to the page's window.setInputText.
     */
    @Override
    public void setInputText(String inputText) {
        // JSONObject.quote wraps the text in double quotes and escapes quotes, backslashes and
        // line breaks, so a"b is passed as "a\"b" and stays a valid string literal. The null
        // callback ignores the page's return value. webView is set whenever the page could have
        // opened the input bar.
        webView.evaluateJavascript("window.setInputText(" + JSONObject.quote(inputText) + ")", null);
    }

    @Override
    public void interceptShareFb(String resultContent) {
        // The JSON's image and store URLs are sent to the app with the given package.
        share(resultContent, "com.facebook.katana");
    }

    @Override
    public void interceptInviteFb(String inviteJson) {
        try {
            // optString gives an empty string when msg is missing; malformed JSON throws and is
            // only logged.
            String msg = new JSONObject(inviteJson).optString("msg");
            FlowInviteUtils.getInstance().invite(getActivity(), msg, new FooCatsCallback() {
                @Override
                public void onFinished(int code, JSONObject obj) {
                    // The result is only logged; nothing is returned to the page.
                    LogUtil.d("invite_fb " + code + " " + obj);
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void interceptShareKakao(String shareKakaoJson) {
        share(shareKakaoJson, "com.kakao.talk");
    }

    /**
     * Shares the image and store URLs as text with the given app.
     */
    private void share(String json, String packageName) {
        try {
            JSONObject share = new JSONObject(json);
            // setPackage limits the intent to the one named app, so no chooser is shown.
            Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(packageName);
            // Missing keys become empty strings and trim drops the joining space, e.g. only
            // storeUrl present gives just that URL.
            intent.putExtra(Intent.EXTRA_TEXT, (share.optString("imgUrl") + " " + share.optString("storeUrl")).trim());
            BaseWebView.safedkStartActivity(getActivity(), intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (baseWebView != null) {
                // Every result is forwarded without checking requestCode; baseWebView decides what
                // to handle.
                baseWebView.onActivityResult(requestCode, resultCode, data);
            }
        }catch (Throwable t){
            t.printStackTrace();
        }
    }
}
