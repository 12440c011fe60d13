/*
 * Shows a full-screen promo dialog for a full-screen or reward ad slot, with a buy button and a
 * cancel button that appears after a delay. The caller must supply "type" and "pname" through
 * setBundleInfo before the view is built. onCreateView builds the view tree once: initView
 * inflates the layout by resource name, reads the bundle and picks the image background, then
 * setData wires the two buttons. Cancel sends a close event and dismisses. Buy sends a click event
 * and starts a charge for the product stored under key "12" or "13" of AppActivity.productList,
 * and leaves the dialog open.
 */
package org.cocos2dx.javascript.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.valrorel.sdk.overseassdk.commom.LogUtil;

import java.io.InputStream;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.webview.BaseDialog;

public class FlowShowAdFragment extends BaseDialog {
    private static String TAG = "[FlowShowAdFragment]";
    private FrameLayout rootView;
    private ImageView imgView;
    private Button btnOk;
    private ImageView btnCancel;
    private String type = "";
    private String pName = "";


    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // The view is built only once and reused on later calls. initView must run before
            // setData because setData uses the buttons that initView assigns.
            if (rootView == null) {
                rootView = new FrameLayout(getActivity());
                initView();
                setData();
            }

        } catch (Throwable e) {
            e.printStackTrace();
            // Any failure while building dismisses the dialog and logs the error. rootView is
            // still returned, possibly with no content added.
            dismiss();
            LogUtil.e(TAG + "start_err", e);
        }
        return rootView;
    }

    //界面布局初始化
    private void initView() {
        View view = LayoutInflater.from(getActivity()).inflate(UIManager.getLayout(getActivity(), "flow_show_buy_ad_fragment"), null);
        //找到布局中的元素
        imgView = view.findViewById(UIManager.getID(getActivity(), "iv_show_buy_ad_image"));
        btnOk = view.findViewById(UIManager.getID(getActivity(), "btn_buy"));
        btnCancel = view.findViewById(UIManager.getID(getActivity(), "btn_cancel"));
        // INVISIBLE keeps the button's layout space, so the layout does not shift when the button
        // appears 2500 ms later on the main looper.
        btnCancel.setVisibility(View.INVISIBLE);
        //获取参数
        Bundle bundle = getBundleInfo();
        // A missing "type" key gives null, and a switch on a null String throws
        // NullPointerException; onCreateView catches it and dismisses.
        type = bundle.getString("type");
        pName = bundle.getString("pname");
        LogUtil.d(TAG + "pname:" + pName);

        //2.5秒延迟展示取消按钮
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                btnCancel.setVisibility(View.VISIBLE);
            }
        }, 2500);

        //插屏或激励展示
        switch (type) {
            case Type.FULL_AD:
                imgView.setBackgroundResource(UIManager.getDrawable(getActivity(), "flow_force_bg"));
                break;
            case Type.REWARD_AD:
                imgView.setBackgroundResource(UIManager.getDrawable(getActivity(), "flow_skip_ad_bg"));
                break;
            // Any other type value leaves the image with no background.
            default:
                break;
        }

        rootView.addView(view);
    }

    /**
     * Loads assets/images/<imageName>.png and returns null if opening or decoding fails.
     */
    private Bitmap getBitmapFromAssets(String imageName) {
        Bitmap bitmap = null;
        InputStream is;
        try {
            is = getActivity().getAssets().open("images/" + imageName + ".png");
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    private void setData() {

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //取消激励或插屏 打点
                if (type.equals("FULL_AD")) {
                    AppActivity.upLoadAdPushEvent("js_inter_close", pName);
                } else {
                    AppActivity.upLoadAdPushEvent("js_rv_close", pName);
                }
                dismiss();
            }
        });

        //去购买
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Reads the type again from the same Bundle instance that getBundleInfo holds. It
                // matches the field unless the bundle was changed after the view was built.
                String type = FlowShowAdFragment.this.getBundleInfo().getString("type");
                switch (type) {
                    case Type.FULL_AD:
                        //触发插屏点击 打点
                        AppActivity.upLoadAdPushEvent("js_inter_click", pName);
                        AppActivity.charge(AppActivity.productList.get("12"));
                        break;
                    case Type.REWARD_AD:

                        //触发激励点击 打点
                        AppActivity.upLoadAdPushEvent("js_rv_click", pName);
                        AppActivity.charge(AppActivity.productList.get("13"));
                        break;
                    default:
                        break;
                }
            }
        });

    }

    protected int getLayoutResId() {
        return 0;
    }


    /**
     * These are the values expected under the "type" bundle key.
     */
    public static class Type {
        public static final String REWARD_AD = "REWARD_AD";
        public static final String FULL_AD = "FULL_AD";
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        LogUtil.d(TAG + "onMultiWindowModeChanged boolean:" + isInMultiWindowMode);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.d(TAG + "onResume start");
    }
}
