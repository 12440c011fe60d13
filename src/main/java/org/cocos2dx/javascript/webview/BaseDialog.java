/*
 * Abstract DialogFragment base that builds and caches a full-window Dialog configured by setter
 * flags. onCreateDialog reads those flags once, so they must be set before the dialog is first
 * created. setGravity and setDialogWidth act on the dialog itself and need it to exist. Back-key
 * handling routes to the overridable onBackPressed. dismiss pops the whole fragment back stack
 * before dismissing. getBundleInfo and getCallBack never return null, so subclasses can read
 * arguments and report results without null checks.
 */
package org.cocos2dx.javascript.webview;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.valrorel.sdk.overseassdk.statistics.interf.FlowLoginCallback;
import com.valrorel.sdk.overseassdk.statistics.interf.FlowSdkCallback;

import org.json.JSONObject;

public abstract class BaseDialog extends DialogFragment {
    private FrameLayout root;
    private Dialog dialog;
    private FlowSdkCallback callBack;
    private FlowLoginCallback fragmentTagCallBack;
    private Bundle bundleInfo;
    /**
     * When true, the back key calls onBackPressed, which dismisses by default. When false, the
     * back key is consumed and nothing happens.
     */
    protected boolean mDisableBackPress = true;
    /**
     * Passed to setCanceledOnTouchOutside, so the default false keeps outside taps from closing
     * the dialog.
     */
    private boolean mEnableTouchCancel = false;
    private String viewType = "";
    private boolean isFlagFullScreen = false;
    private boolean isFullScreen = false;
    private boolean isShowEditText = false;
    /**
     * A resource id used as the window background. If applying it throws, the transparent default
     * is used instead.
     */
    private int dialogBackgroundColor = android.R.color.transparent;

    protected abstract int getLayoutResId();

    public BaseDialog() {
    }

    public void disableBackPress(boolean disableBackPress) {
        this.mDisableBackPress = disableBackPress;
    }


    public void setEnableTouchCancel(boolean mEnableTouchCancel) {
        this.mEnableTouchCancel = mEnableTouchCancel;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }

    public void setCallBack(FlowSdkCallback callBack) {
        this.callBack = callBack;
    }

    public void setBundleInfo(Bundle bundleInfo) {
        this.bundleInfo = bundleInfo;
    }

    public void setGravity(int gravity) {
        // dialog is null until onCreateDialog runs, so calling this earlier throws
        // NullPointerException.
        dialog.getWindow().setGravity(gravity);
    }

    public void setFlagFullScreen(boolean flagFullScreen) {
        isFlagFullScreen = flagFullScreen;
    }

    public void setFullScreen(boolean fullScreen) {
        isFullScreen = fullScreen;
    }

    public void setShowEditText(boolean showEditText) {
        isShowEditText = showEditText;
    }

    public void setDialogBackgroundColor(int dialogBackgroundColor) {
        this.dialogBackgroundColor = dialogBackgroundColor;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    public void upDateFragmentTag(String tag) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating id 0 fails, so a subclass either returns a real layout id or overrides this
        // method, as FlowShowAdFragment does.
        return inflater.inflate(getLayoutResId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


    }

    public void setInputText(String inputText) {

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        try {
            // The dialog is cached, so flags changed after the first creation do not affect the
            // dialog that is returned again.
            if (dialog != null)
                return dialog;
            root = new FrameLayout(getActivity());
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            root.setLayoutParams(params);
            // Themes are checked in this order: isShowEditText picks a Holo dialog; otherwise a
            // fullscreen host window forces the translucent fullscreen theme; only then does
            // isFullScreen decide. For example, a fullscreen host with isFullScreen set to false
            // still gets the translucent fullscreen theme.
            if (isShowEditText) {

                dialog = new Dialog(getActivity(), android.R.style.Theme_Holo_Dialog);;
            } else if ((getActivity().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
                dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
            } else {
                if (isFullScreen) {
                    dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                } else {
                    dialog = new Dialog(getActivity());
                }
            }
            dialog.setCanceledOnTouchOutside(mEnableTouchCancel);
            // Android requires requestWindowFeature before setContentView and throws if it comes
            // after, so these two calls must stay in this order.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            dialog.setContentView(root);
            try {
                dialog.getWindow().setBackgroundDrawableResource(dialogBackgroundColor);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            }
            // Starts at full width and height; setDialogWidth can change this later.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setGravity(Gravity.CENTER);
            try {
                if (isFlagFullScreen) {
                    // Immersive sticky mode hides the status and navigation bars. From Android P,
                    // the layout also extends into display cutouts on the short edges.
                    dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                        dialog.getWindow().setAttributes(lp);
                    }
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Only ACTION_UP is handled, so one press acts once. Both branches return
                    // true, so the back key never reaches the Dialog's own cancel handling.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                        if (mDisableBackPress) {
                            onBackPressed();
                            return true;
                        } else if (!mDisableBackPress) {
                            return true;
                        }
                    }
                    return false;
                }
            });
        }catch (Throwable throwable){
            // If an earlier step throws, the dialog returned here may be partly configured, or
            // null if it was never constructed.
            throwable.printStackTrace();
        }
        return dialog;
    }

    /**
     * Handle back press. Override this function to create new functionality or actions
     * to be performed while back is pressed. Called from the dialog's key listener
     * on {@link KeyEvent#KEYCODE_BACK} with action {@link KeyEvent#ACTION_UP}
     * when mDisableBackPress is set.
     */
    protected void onBackPressed() {
        // 触发该点击事件 如果需要重写 请重写该方法
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

    }
    @Override
    public void dismiss() {
        try {
            if (getFragmentManager() != null) {
                // A null name with POP_BACK_STACK_INCLUSIVE pops every back-stack entry, not just
                // this dialog's. Errors here are printed and do not stop super.dismiss.
                getFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        try{
            super.dismiss();
        }catch (Throwable e){
            e.printStackTrace();
        }

    }

    public FlowSdkCallback getCallBack() {

        // When no callback is set, a new no-op callback is created on each call, so callers can
        // call onFinished without a null check.
        return callBack == null ? new FlowSdkCallback() {

            @Override
            public void onFinished(int code, JSONObject result) {

            }
        } : callBack;
    }

    public Bundle getBundleInfo() {
        // Created lazily, so an unset bundle is an empty one, and getString on it returns null for
        // every key.
        if (bundleInfo == null) {
            bundleInfo = new Bundle();
        }
        return bundleInfo;
    }

    public  void setDialogWidth(int width, int height) {
        try{
            // Values of 0 or less become MATCH_PARENT. For example, (0, 600) gives full width and
            // 600px height. If the dialog does not exist yet, the NullPointerException is caught
            // and printed.
            width = width <= 0 ? android.view.WindowManager.LayoutParams.MATCH_PARENT : width;
            height = height <= 0 ? android.view.WindowManager.LayoutParams.MATCH_PARENT : height;
            dialog.getWindow().setLayout(width, height);
        }catch (Throwable e){
            e.printStackTrace();
        }

    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();



    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
