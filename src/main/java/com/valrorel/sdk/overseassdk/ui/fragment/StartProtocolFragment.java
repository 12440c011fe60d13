/*
 * Builds the first-launch consent dialog in code: a centred vertical column on a translucent dark
 * background, holding the localised protocol text and an agree button. Agreeing saves the flag,
 * answers the dialog's callback with code 1 and {"ret":1,"msg":"agree"}, then dismisses the
 * dialog; no decline button is offered.
 */
package com.valrorel.sdk.overseassdk.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.cocos2dx.javascript.ui.fragment.UIManager;
import org.cocos2dx.javascript.utils.SpUtils;
import org.cocos2dx.javascript.webview.BaseDialog;
import org.json.JSONObject;

/**
 * First-launch privacy consent. Agree stores the consent (the boolean IS_SHOW in the preferences
 * file NAME), calls back and closes.
 */
public class StartProtocolFragment extends BaseDialog {
    public static final String NAME = "flow_start_protocol";
    public static final String IS_SHOW = "is_show";

    @Override
    protected int getLayoutResId() {
        // No layout resource is given, since onCreateView builds the views itself.
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // The CC alpha byte is 204 of 255, about 80% opacity over the colour.
        layout.setBackgroundColor(Color.parseColor("#CC263238"));
        TextView text = new TextView(getActivity());
        text.setText(UIManager.getText("flow_os_protocol_text"));
        text.setTextColor(Color.WHITE);
        text.setPadding(40, 40, 40, 40);
        Button agree = new Button(getActivity());
        agree.setText(UIManager.getText("flow_os_agree"));
        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is saved before the callback, so code answering the callback already
                // sees consent stored.
                SpUtils.getInstance().saveSp(getActivity(), NAME, IS_SHOW, true);
                JSONObject result = new JSONObject();
                try {
                    result.put("ret", 1);
                    result.put("msg", "agree");
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                // getCallBack is used without a null check, so a callback must be set before the
                // dialog is shown.
                getCallBack().onFinished(1, result);
                dismiss();
            }
        });
        layout.addView(text);
        layout.addView(agree);
        return layout;
    }
}
