/*
 * Modal consent dialog with three choices, each reported to the Listener passed to the
 * constructor; the dialog closes itself before it calls back.
 */
package com.dorvizo;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * 隐私声明确认对话框
 */
public class PrivacyDialog extends Dialog implements View.OnClickListener {

    /**
     * Callbacks for the three buttons; each click calls exactly one of them.
     */
    public interface Listener {
        void onViewPrivacy();

        void onDecline();

        void onAgree();
    }

    private final Listener listener;

    public PrivacyDialog(Context context, Listener listener) {
        super(context, R.style.DialogTheme);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_privacy);
        // Not cancelable, so neither back nor a tap outside closes it, and the user has to choose.
        setCancelable(false);
        findViewById(R.id.tv_view_privacy).setOnClickListener(this);
        findViewById(R.id.btn_decline).setOnClickListener(this);
        findViewById(R.id.btn_agree).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        int id = v.getId();
        if (id == R.id.tv_view_privacy) {
            listener.onViewPrivacy();
        } else if (id == R.id.btn_decline) {
            listener.onDecline();
        } else {
            listener.onAgree();
        }
    }
}
