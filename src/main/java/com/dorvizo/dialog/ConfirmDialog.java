/*
 * Dialog that shows a message with cancel and confirm labels given to the constructor. The texts
 * are applied in onCreate, so they are fixed once the dialog is built.
 */
package com.dorvizo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorvizo.R;

/**
 * 确认对话框：取消关闭，确认交给监听
 */
public class ConfirmDialog extends Dialog {

    public interface ConfirmListener {
        void onConfirm();
    }

    private final String message, cancelText, confirmText;
    /**
     * Optional, and it may be set before or after show, because the click handler reads it at the
     * time of the click.
     */
    private ConfirmListener confirmListener;

    public ConfirmDialog(Context context, String message, String cancelText, String confirmText) {
        super(context, R.style.DialogTheme);
        this.message = message;
        this.cancelText = cancelText;
        this.confirmText = confirmText;
    }

    public void setConfirmListener(ConfirmListener listener) {
        this.confirmListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_confirm);
        ((TextView) findViewById(R.id.tv_message)).setText(message);
        TextView cancel = findViewById(R.id.tv_cancel);
        TextView confirm = findViewById(R.id.tv_confirm);
        cancel.setText(cancelText);
        confirm.setText(confirmText);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener a confirm tap does nothing; with one, the dialog stays shown
                // unless the listener dismisses it.
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
            }
        });
    }
}
