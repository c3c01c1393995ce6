/*
 * Builds loading dialogs from a fixed layout and style. Builder collects whether to show a
 * message, its text and two cancel rules, and build inflates the layout, shows or hides the text
 * view, and applies the cancel settings to a new dialog.
 */
package com.dorvizo.base;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dorvizo.R;

/**
 * 进度条
 */

public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        /**
         * By default the message is shown and the dialog cannot be cancelled by back press or
         * outside touch; message stays null until set.
         */
        private boolean showMessage = true;
        private boolean cancelable = false;
        private boolean cancelOnTouchOutside = false;
        private String message;
        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * 设置Message
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * 设置是否显示Message
         */
        public Builder setShowMessage(boolean showMessage) {
            this.showMessage = showMessage;
            return this;
        }

        /**
         * 设置是否可以按返回键取消
         */
        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * 设置点击外部是否可以取消
         */
        public Builder setCancelOnTouchOutside(boolean cancelOnTouchOutside) {
            this.cancelOnTouchOutside = cancelOnTouchOutside;
            return this;
        }


        /**
         * Each call makes a new dialog, so one builder can produce several; nothing is shown here,
         * and callers must call show themselves.
         */
        public LoadingDialog build() {
            // 获取LayoutInflater对象
            LayoutInflater inflater = LayoutInflater.from(context);
            // 获取自定义布局文件dialog_loading.xml的视图
            View layout = inflater.inflate(R.layout.dialog_loading, null);
            // 创建自定义样式dialog

            final LoadingDialog loadingDialog = new LoadingDialog(context, R.style.LoadingStyle);

            TextView tipTextView = layout.findViewById(R.id.tipTextView);
            if (showMessage) {
                tipTextView.setText(message);
            } else {
                // GONE rather than empty text, so the hidden view takes no space in the layout.
                tipTextView.setVisibility(View.GONE);
            }
            loadingDialog.setContentView(layout);
            loadingDialog.setCancelable(cancelable);
            loadingDialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
            return loadingDialog;
        }


    }
}
