/*
 * A bottom dialog with two labelled choices and a cancel entry. It fills the shared bottom layout
 * with the given labels, slides in at full width, and reports a tap to the listener before it
 * closes.
 */
package com.dorvizo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.dorvizo.R;
import com.dorvizo.utils.OptionListener;

public class OptionDialog extends Dialog {

    private OptionListener listener;
    private String firstOption;
    private String secondOption;

    /**
     * The listener is stored as given and called without a null check, so callers must pass one.
     */
    public OptionDialog(Context context, int themeResId, String firstOption, String secondOption, OptionListener listener) {
        super(context, themeResId);
        this.listener = listener;
        this.firstOption = firstOption;
        this.secondOption = secondOption;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bottom);
        Window window = getWindow();
        window.setWindowAnimations(R.style.main_menu_animStyle);
        // Pinning the dialog to the bottom with full width and wrap-content height makes it appear
        // as a bottom sheet.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView smsTxt = findViewById(R.id.sms_login);
        TextView callTxt = findViewById(R.id.phone_login);
        TextView cancelTxt = findViewById(R.id.tv_cancel);
        // The first label goes on the view with id phone_login and the second on sms_login, so the
        // ids do not match the option order.
        callTxt.setText(firstOption);
        smsTxt.setText(secondOption);
        callTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss, so the listener still sees the dialog as
                // shown.
                listener.onFirstOption();
                dismiss();
            }
        });
        smsTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSecondOption();
                dismiss();
            }
        });
        cancelTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the dialog without calling the listener.
                dismiss();
            }
        });
    }
}
