/*
 * Builds, entirely in code, a dialog docked at the bottom with a single-line text field and a
 * button, and hands the typed text back to an owning dialog when it is destroyed. A caller passes
 * the owner and starting text through setGameSpititFragment before showing it. onCreateView builds
 * the views once, initView lays them out and calls initData, which schedules the keyboard to open
 * after half a second and makes the button close the dialog. On destruction, getContent's text
 * goes to the owner's setInputText.
 */
package org.cocos2dx.javascript.webview;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.cocos2dx.javascript.ui.fragment.UIManager;

import java.lang.reflect.Field;

public class WebInputFragmentManager extends BaseDialog {
    private View rootView;
    private FrameLayout frameLayout;
    private EditText edtSoftInput;
    private BaseDialog gameSpiritFragment;
    private Button button;
    private InputMethodManager imm;
    /**
     * Starting text for the field; initView reads it only once, so it takes effect only if set
     * before the views are built.
     */
    private String text = "";

    @Override
    protected int getLayoutResId() {
        // No layout resource: onCreateView builds the view tree in code and does not call the
        // superclass.
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // Builds only once, so a repeated onCreateView on the same instance reuses rootView
            // and the field keeps its current text.
            if (rootView == null) {
                rootView = new FrameLayout(getActivity());
                initView();
            }
        } catch (Throwable t) {
            t.printStackTrace();
            // Any failure while building closes the dialog; rootView may then be null or a partly
            // filled FrameLayout.
            this.dismiss();
        }
        return rootView;
    }

    public void initView() {
        // The 40 here is in dp and is converted to pixels by UIManager.dip2px before it is passed
        // to the BaseDialog sizing helper.
        setDialogWidth(0, UIManager.dip2px(getActivity(), 40));
        setGravity(Gravity.BOTTOM);

        frameLayout = (FrameLayout) rootView;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout linearLayout = new LinearLayout(getActivity());
        linearLayout.setFitsSystemWindows(true);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        layoutParams.gravity = Gravity.BOTTOM;
        linearLayout.setGravity(Gravity.BOTTOM);
        linearLayout.setBackgroundColor(Color.parseColor("#FF0000"));
        linearLayout.setLayoutParams(layoutParams);

        LinearLayout.LayoutParams edSoftParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        edtSoftInput = new EditText(getActivity());
        edtSoftInput.setTextColor(Color.BLACK);
        edtSoftInput.setText(text);
        edtSoftInput.setMaxLines(1);
        edtSoftInput.setLines(1);
        edtSoftInput.setInputType(InputType.TYPE_CLASS_TEXT);
        // Puts the cursor after the prefilled text so typing appends to it.
        edtSoftInput.setSelection(edtSoftInput.getText().length());
        // Keeps the keyboard from switching to its full-screen extract editor, so the field itself
        // stays in view, for example in landscape.
        edtSoftInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        edtSoftInput.setBackgroundColor(Color.WHITE);
        // Custom cursor drawable via reflection; ignored where the field is unavailable
        try {
            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            f.set(edtSoftInput, UIManager.getDrawable(getActivity(), "bn_os_cursor_color"));
        } catch (Throwable t) {
        }

        edtSoftInput.setPadding(UIManager.dip2px(getActivity(), 10), 0, UIManager.dip2px(getActivity(), 10), 0);
        edtSoftInput.setLayoutParams(edSoftParams);

        LinearLayout.LayoutParams edBtnParams = new LinearLayout.LayoutParams(UIManager.dip2px(getActivity(), 150), LinearLayout.LayoutParams.MATCH_PARENT, 1);
        button = new Button(getActivity());
        button.setText("");
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(Color.parseColor("#3091C2"));
        button.setLayoutParams(edBtnParams);

        linearLayout.addView(edtSoftInput);
        linearLayout.addView(button);
        frameLayout.addView(linearLayout);
        // Applies to the activity's window, not the dialog's; ADJUST_RESIZE makes that window
        // shrink when the keyboard opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        initData();
    }

    public void initData() {
        // The Handler posts to the calling thread's looper, and the 500 ms delay lets the dialog
        // window attach before focus is requested and the keyboard asked for. If the dialog is
        // already gone by then, any failure inside input is caught and only logged.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    input();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }, 500);

        // Closing is the button's only action; the text is delivered from onDestroy, not here.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //发送消息
                dismiss();
            }
        });
    }

    public void input() {
        try {
            imm = (InputMethodManager) getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // Focus is requested before showSoftInput because the input method attaches to the
                // focused view.
                edtSoftInput.requestFocus();
                edtSoftInput.requestFocusFromTouch();
                imm.showSoftInput(edtSoftInput, 0);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the live field text, or an empty string before the views exist, so onDestroy never
     * passes null to the owner.
     */
    public String getContent() {
        if (edtSoftInput != null) {
            return edtSoftInput.getText().toString();
        } else {
            return "";
        }
    }

    /**
     * Must be called before show: text is read only when initView builds the field, and
     * gameSpiritFragment receives the result in onDestroy.
     */
    public void setGameSpititFragment(BaseDialog gameSpiritFragment, String text) {
        this.gameSpiritFragment = gameSpiritFragment;
        this.text = text;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (gameSpiritFragment != null) {
                // Runs on every destruction, whether from the button, a back press or a failed
                // build, so the owner may get the starting text unchanged.
                gameSpiritFragment.setInputText(getContent());
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
