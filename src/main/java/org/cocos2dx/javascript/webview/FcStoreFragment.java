/*
 * Shows an in-game store page as a dialog: a transparent full-size frame holds a BaseWebView sized
 * to 70% of the window height and loaded with assets/index.html. The fragment registers itself as
 * the web view's progress, HTTP, close and store listener, so page events and the onInit and
 * onCharge store events arrive here. Native data reaches the page through the static sendDataToJs,
 * which targets the WebView kept in a static field. onInit uses it to send already purchased
 * one-time product ids, and onCharge starts a purchase for a given code. A close request dismisses
 * the dialog on the main thread.
 */
package org.cocos2dx.javascript.webview;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.valrorel.sdk.overseassdk.commom.LogUtil;
import com.safedk.android.internal.partials.Cocos2DNetworkBridge;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.ui.fragment.UIManager;
import org.json.JSONArray;

@SuppressLint({"JavascriptInterface"})
public class FcStoreFragment extends BaseDialog implements BaseWebView.OnHttpInterceptListener, BaseWebView.OnBnInterceptListener, BaseWebView.OnProgressListener, BaseWebView.OnJsStoreListener {
    private final static String TAG = "[JsStoreFragment]";
    private View rootView;
    private BaseWebView baseWebView;
    // Static so sendDataToJs can reach the page without an instance; it holds the WebView of the
    // last fragment whose initView ran, until that fragment is destroyed.
    private static WebView webView;
    private double size = 0.9;
    private int windowHeight;
    private int windowWidth;
    private boolean blockLoadingNetworkImage = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try{
            // The root is built only once; if the framework asks for the view again, the same
            // frame and WebView are returned and no second page load starts.
            if (rootView == null){
                rootView = new FrameLayout(getActivity());
                initView();
            }

        }catch (Throwable throwable){
            // Any failure while building the view dismisses the dialog, but the frame, possibly
            // only partly built, is still returned.
            throwable.printStackTrace();
            dismiss();
        }
        return rootView;
    }

    @Override
    protected int getLayoutResId() {
        // Returns 0 because onCreateView builds the view tree in code.
        return 0;
    }

    private void initView() {
        FrameLayout layout = ((FrameLayout)rootView);
        int width = UIManager.dip2px(getActivity(),300);
        int height = UIManager.dip2px(getActivity(),500);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        layout.setLayoutParams(layoutParams);
        layout.setBackgroundColor(Color.TRANSPARENT);
        // Every listener is attached before initData starts the load, so callbacks from the first
        // page reach this fragment.
        baseWebView = new BaseWebView(getActivity(),"game_activity");
        baseWebView.setOnProgressListener(this);
        baseWebView.setOnHttpInterceptListener(this);
        baseWebView.setOnBnInterceptListener(this);
        baseWebView.setOnJsStoreListener(this);
        baseWebView.setFragment(this);
        // Overwrites the static reference, so from here on sendDataToJs targets this fragment's
        // page.
        webView = baseWebView.getWebView();
        // For example, a 2000 px window gives 1400.0, which becomes a 1400 px WebView height; the
        // width fills the parent and CENTER gravity centres it vertically.
        double heightPixels = UIManager.getWindowHeight(getActivity()) * 0.7;
        windowWidth = UIManager.getWindowWidth(getActivity());
        int orientation = getActivity().getResources().getConfiguration().orientation;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int)heightPixels);
        lp.gravity = Gravity.CENTER;
        webView.setLayoutParams(lp);
        webView.setBackgroundColor(Color.TRANSPARENT);
        layout.addView(webView);
        initData();                //加载网页
    }

    private Handler handler;
    private Runnable run;
    private void initData() {
        // Must run after initView has set webView; all settings are applied before the page is
        // loaded at the end.
        WebSettings webSettings = webView.getSettings();
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setBlockNetworkImage(true);  //网络请求时禁止加载图片
        webSettings.setAllowFileAccess(true);    //设置网页加载中是否允许访问文件
        webSettings.setAllowFileAccessFromFileURLs(false);    //设置网页加载中来自文件URL地址的跨域策略
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        //是否禁止图片加载
        blockLoadingNetworkImage = true;

        // 获取屏幕密度与 webview 本身的默认屏幕密度 对比 并设置缩放
        DisplayMetrics metrics = new DisplayMetrics();
        // densityDpi is compared exactly below, so an in-between bucket such as 420 dpi matches no
        // case and takes the last branch.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int mDensityDpi = metrics.densityDpi;
        // Zoom by density: HIGH, XHIGH and TV use FAR, LOW uses CLOSE, and MEDIUM or any other
        // value uses MEDIUM.
        if (mDensityDpi == DisplayMetrics.DENSITY_HIGH) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (mDensityDpi == DisplayMetrics.DENSITY_MEDIUM) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (mDensityDpi == DisplayMetrics.DENSITY_LOW) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (mDensityDpi == DisplayMetrics.DENSITY_XHIGH) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (mDensityDpi == DisplayMetrics.DENSITY_TV) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Above LOLLIPOP means API 22 and up; on API 21 the mixed content mode stays at its
        // default.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(
                    WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webView.getSettings().setBlockNetworkImage(false);
        // The base URL lets relative links in index.html resolve under the app's assets; if
        // reading the asset fails, the page is loaded from an empty string.
        Cocos2DNetworkBridge.webviewLoadDataWithBaseURL(webView, "file:///android_asset/", getStringByInputStream(), "text/html", "utf-8", null);
        handler = new Handler();
        run = new Runnable() {
            @Override
            public void run() {
            }
        };
        handler.postDelayed(run, 10000);
    }

    // Reads assets/index.html into memory in 10 KB chunks. Any error, including a missing asset,
    // is swallowed, and the bytes read so far (possibly none) are returned.
    public String getStringByInputStream() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        InputStream is = null;
        try {
            is = getActivity().getAssets().open("index.html");
            byte[] bs = new byte[1024 * 10];
            int flag = 0;
            while ((flag = is.read(bs)) != -1) {
                // Writes only the count actually read, so a short final chunk adds no stale bytes
                // from the buffer.
                baos.write(bs, 0, flag);
            }
        } catch (Throwable e) {
        } finally {
            try {
                if (is != null)
                    is.close();
                baos.close();
            } catch (Throwable e) {
            }
        }
        // Decoded with the platform default charset, which is UTF-8 on Android.
        return baos.toString();
    }

    // Reads a file as UTF-8 line by line; readLine drops line breaks, so a file holding "a\nb"
    // comes back as "ab".
    public static String toHtmlString(File fileIn) {
        //当前文件
        if (fileIn.exists()) {
            LogUtil.d( TAG + "存在该文件");
        }

        StringBuffer html = new StringBuffer();

        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(fileIn), "utf-8"));
            while (reader.ready()) {

                html.append(reader.readLine());

            }
            reader.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }


        return html.toString();

    }

    // Returns at most the first 1024 bytes from a single read, decoded with the default charset;
    // any failure, including the stream not opening, yields an empty string.
    private String loadContent(){
        FileInputStream fis = null;
        ByteArrayOutputStream baos = null;
        @SuppressLint("SdCardPath") File offFile = new File("file:///android_asset/index.html");
        try {
            byte[] readBytes = new byte[1024];
            fis = new FileInputStream(offFile);
            int redCount = fis.read(readBytes);
            baos = new ByteArrayOutputStream();
            baos.write(readBytes, 0, redCount);

            return new String(baos.toByteArray());
        } catch (Throwable t){
            t.printStackTrace();
        } finally {
            // This catch also absorbs the NullPointerException raised when fis or baos was never
            // created.
            try{
                fis.close();
                baos.flush();
                baos.close();
            }catch (Throwable e){

            }
        }
        return "";
    }

    public void closeDialog() {
        // Posting to the main looper lets callers on any thread close the dialog, since dismiss
        // has to run on the UI thread.
        new Handler(Looper.getMainLooper()).post(() -> {
            try{
                dismiss();
            }catch (Throwable throwable){
                throwable.printStackTrace();
            }
        });
    }
    @Override
    public void interceptClos(int resultCode) {
        //关闭窗口;
        closeDialog();
    }

    // Navigation and HTTP intercept requests are accepted and ignored here.
    @Override
    public void interceptGo(String url, String mark) {

    }

    @Override
    public void interceptHttp(String url) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (baseWebView != null) {
            // sendDataToJs no longer reaches this page once it is gone.
            if (webView == baseWebView.getWebView()) {
                webView = null;
            }
            // The WebView is destroyed even when the static field points elsewhere, because this
            // fragment's BaseWebView owns it.
            baseWebView.getWebView().destroy();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 向js层发送数据
     * @param method
     * @param data
     */
    public static void sendDataToJs(String method, String data){
        // data is inserted as raw script, so it must already be a valid JavaScript expression:
        // method "window.charged" with data ["a","b"] gives javascript:window.charged(["a","b"]).
        final String js = "javascript:" + method + "(" + data + ")";
        // Returns silently when no store page has been built or the last one was destroyed.
        if (webView == null){
            return;
        }
        try{
            // evaluateJavascript exists from API 19 and reports the script's result; older
            // versions send the same javascript: URL through the bridge's load call, which gives
            // no result back.
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
                webView.evaluateJavascript(js,new ValueCallback<String>(){
                    @Override
                    public void onReceiveValue(String str) {
                        //JavaScript的返回结果
                        LogUtil.d(TAG+"sendDataToJs:"+str);
                    }
                });
            }else{
                Cocos2DNetworkBridge.webviewLoadUrl(webView,js);
            }
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }

    }

    // Page lifecycle and progress callbacks are accepted but ignored in this dialog.
    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {

    }

    @Override
    public void onPageFinished(WebView webView, String url) {

    }

    @Override
    public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {

    }

    @Override
    public void onProgressChanged(WebView webView, int newProgress) {

    }

    /**
     * 将已充值的一次性商品id发送给js层
     */
    @Override
    public void onInit() {
        LogUtil.d(TAG+"onInit");
        try{
            // A null list throws at size() and is caught below, like any other failure.
            ArrayList<String> ids = AppActivity.DisposableProductIds();
            LogUtil.d(TAG+"onInit ids list:"+ids);
            // An empty list sends nothing, so the page receives window.charged only when at least
            // one id exists.
            if(ids.size()>0){
                // For example, ids p1 and p2 become the JSON text ["p1","p2"], which sendDataToJs
                // passes as the call argument.
                JSONArray array = new JSONArray();
                for (String id :
                        ids) {
                    array.put(id);
                }
                LogUtil.d(TAG+"onInit jsonArray:"+array.toString());
                sendDataToJs("window.charged",array.toString());
            }
        }catch (Throwable t){
            t.printStackTrace();
        }
    }

    @Override
    public void onCharge(String code) {
        // 发起充值
        LogUtil.d(TAG+"onCharge："+code);
        // The purchase is started on the UI thread, so onCharge may be called from any thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The code is looked up in AppActivity.productList, and whatever the lookup
                // returns goes straight to AppActivity.charge.
                AppActivity.charge(AppActivity.productList.get(code));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.d(TAG+"onResume start");

    }

}
