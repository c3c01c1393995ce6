/*
 * A bottom dialog offering an SMS choice and a phone choice on the shared bottom layout. The SMS
 * entry's text depends on registerMode, while the phone entry keeps the text from the layout. Each
 * choice calls its listener method and then closes the dialog.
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
import com.dorvizo.utils.OnDialogAction;

public class SmsOptionDialog extends Dialog {

    private OnDialogAction listener;
    /**
     * Chooses between the two SMS label strings when the dialog is created.
     */
    private boolean registerMode;
    /**
     * Kept so that onCreate can look up the label strings from resources.
     */
    private Context context;

    public SmsOptionDialog(Context context, int themeResId, boolean registerMode, OnDialogAction listener) {
        super(context, themeResId);
        this.listener = listener;
        this.registerMode = registerMode;
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bottom);
        Window window = getWindow();
        window.setWindowAnimations(R.style.main_menu_animStyle);
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView smsTxt = findViewById(R.id.sms_login);
        TextView cancelTxt = findViewById(R.id.tv_cancel);
        // Only the SMS entry is relabelled; the other text views keep their layout text.
        if (registerMode)
            smsTxt.setText(context.getString(R.string.sms_login_register));
        else
            smsTxt.setText(context.getString(R.string.sms_login));
        TextView callTxt = findViewById(R.id.phone_login);
        smsTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As in OptionDialog, the listener is called before dismiss and without a null
                // check.
                listener.onSmsSelected();
                dismiss();
            }
        });
        callTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone entry keeps its layout text, unlike the SMS entry.
                listener.onPhoneSelected();
                dismiss();
            }
        });
        cancelTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
