/*
 * Builds a vertical layout with an inflated navigation bar above a given WebView, and turns the
 * bar's back, refresh and close buttons into WebView navigation or a close request. The type
 * string picks the mode: "buyView" hides refresh and close and makes back close at once, while any
 * other type shows all three and back walks the page history first. Closing calls the supplied
 * listener's interceptClos with Activity.RESULT_CANCELED.
 */
package org.cocos2dx.javascript.webview;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.cocos2dx.javascript.ui.fragment.UIManager;

import org.cocos2dx.javascript.webview.iapi.NavBarListener;

public class NavBarView extends LinearLayout implements NavBarListener, View.OnClickListener {
    private Context context;
    private Button btn_back;
    private Button btn_refresh;
    private Button btn_close;
    private TextView tv_title;
    private View view;
    private WebView webView;
    private int uiType;
    public static final String BUY_VIEW = "buyView";
    private String type = "";
    private BaseWebView.OnBnInterceptListener onBnInterceptListener;

    public NavBarView(Context context, String type, WebView webView, BaseWebView.OnBnInterceptListener onBnInterceptListener) {
        super(context);
        this.context = context;
        this.webView = webView;
        this.type = type;
        this.onBnInterceptListener = onBnInterceptListener;
        // Any failure while building is swallowed and leaves the bar partly built, for example a
        // missing layout id or a WebView that already has a parent, which makes addView throw.
        try {
            initView();
        } catch (Throwable throwable) {

        }
    }


    public void initView() {
        uiType = 3;
        view = LayoutInflater.from(context).inflate(UIManager.getLayout(context, "bn_os_nav_bar"), null);
        //控件初始化
        tv_title = view.findViewById(UIManager.getID(context, "bn_os_tv_web_title"));
        btn_back = view.findViewById(UIManager.getID(context, "bn_os_btn_back"));
        btn_refresh = view.findViewById(UIManager.getID(context, "bn_os_btn_refresh"));
        btn_close = view.findViewById(UIManager.getID(context, "bn_os_btn_close"));

        if (type.equals(BUY_VIEW)) {
            // INVISIBLE, unlike GONE, keeps the hidden buttons' space in the bar's layout.
            btn_refresh.setVisibility(INVISIBLE);
            btn_close.setVisibility(INVISIBLE);
        } else {
            btn_refresh.setVisibility(VISIBLE);
            btn_close.setVisibility(VISIBLE);
        }
        //添加按钮监听
        btn_back.setOnClickListener(this);
        btn_refresh.setOnClickListener(this);
        btn_close.setOnClickListener(this);
        // The bar is added before the WebView, so it sits on top in the vertical order.
        setOrientation(VERTICAL);
        addView(view);
        addView(webView);
    }

    @Override
    public void onClick(View v) {
        // The checks are separate ifs on view ids, so a click runs every branch whose button id
        // matches.
        int i = v.getId();
        if (i == btn_back.getId()) {
            if (type.equals(BUY_VIEW)) {
                onClose();
            } else {
                onBack();
            }
        }
        if (i == btn_refresh.getId()) {
            onRefresh();
        }
        if (i == btn_close.getId()) {
            onClose();
        }
    }

    /**
     * Needs initView to have succeeded; otherwise tv_title is null and this throws.
     */
    public void setWebViewTitle(String title) {
        tv_title.setText(title);
    }

    @Override
    public void onBack() {
        // On the first page, with no history left, back closes the whole view instead.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            onClose();
        }
    }

    @Override
    public void onRefresh() {
        webView.reload();
    }

    @Override
    public void onClose() {
        // onBnInterceptListener is stored unchecked by the constructor, so it must be non-null by
        // the time close is pressed.
        onBnInterceptListener.interceptClos(Activity.RESULT_CANCELED);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (1 == 0) {
            setMeasuredDimension(0, 0);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
