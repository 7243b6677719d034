package com.gallavik.auth.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

/**
 * 通用提示弹窗：标题、内容（可含链接）和左右两个按钮
 */
public class BaseDialog {
    /**
     * Built once in the constructor; showDialog and dismiss reuse it.
     */
    private final AlertDialog dialog;

    public interface OnClickListener {
        void onClick(BaseDialog dialog);
    }

    public BaseDialog(Builder builder) {
        AlertDialog.Builder alert = new AlertDialog.Builder(builder.activity)
                .setTitle(builder.title)
                .setMessage(builder.content)
                .setCancelable(builder.cancelable);
        // A side with no text gets no button, even when a listener was set.
        if (builder.leftText != null) {
            alert.setNegativeButton(builder.leftText, (d, which) -> onButton(builder.leftListener));
        }
        if (builder.rightText != null) {
            alert.setPositiveButton(builder.rightText, (d, which) -> onButton(builder.rightListener));
        }
        dialog = alert.create();
    }

    /**
     * Dismisses before running the listener, so the dialog is already closed when the listener
     * runs. A null listener only closes it.
     */
    private void onButton(OnClickListener listener) {
        dismiss();
        if (listener != null) {
            listener.onClick(this);
        }
    }

    public void showDialog() {
        // The message view exists only after show(), so link handling is set afterwards.
        dialog.show();
        TextView message = dialog.findViewById(android.R.id.message);
        if (message != null) {
            // Makes links in the content clickable.
            message.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public static class Builder {
        private final Activity activity;
        private CharSequence title;
        private CharSequence content;
        private CharSequence leftText;
        private CharSequence rightText;
        private OnClickListener leftListener;
        private OnClickListener rightListener;
        /**
         * Cancelable by default. Back or an outside tap then closes it without calling either
         * listener.
         */
        private boolean cancelable = true;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setContent(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder setLeftClick(CharSequence text, OnClickListener listener) {
            this.leftText = text;
            this.leftListener = listener;
            return this;
        }

        public Builder setRightClick(CharSequence text, OnClickListener listener) {
            this.rightText = text;
            this.rightListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }
    }
}
