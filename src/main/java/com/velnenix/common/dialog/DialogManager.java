/*
 * Keeps one CommonDialog at a time in a lazily created singleton. Every show method ends in the
 * seven-argument showDialog, which dismisses the current dialog, builds a new one for the given
 * context and shows it. The overloads differ only in which texts they fill, and an empty string
 * hides that part.
 */
package com.velnenix.common.dialog;

import android.content.Context;

import com.velnenix.common.dialog.listener.DialogListener;

/**
 * 全局提示弹窗：同一时间只显示一个，新弹窗会关闭旧的。单按钮的弹窗使用取消按钮位置。
 */
public class DialogManager {

    private CommonDialog dialog;

    private static class Holder {
        /**
         * The holder class loads on the first getInstance, giving a lazy singleton without
         * locking.
         */
        private static final DialogManager instance = new DialogManager();
    }

    private DialogManager() {
    }

    public static DialogManager getInstance() {
        return Holder.instance;
    }

    /**
     * style is the caller's layout variant (0 or 1); both use the same layout.
     */
    public CommonDialog showDialog(Context context, String title, String message, String cancelText, String okText,
                                   int style, DialogListener listener) {
        // The old dialog is closed even if it belongs to another context.
        dismiss();
        dialog = new CommonDialog(context);
        dialog.setDialogData(title, message, cancelText, okText, listener);
        dialog.show();
        return dialog;
    }

    public CommonDialog showDialog(Context context, String title, String message, String cancelText, int style,
                                   DialogListener listener) {
        // An empty okText hides the OK button, leaving one button in the cancel position.
        return showDialog(context, title, message, cancelText, "", style, listener);
    }

    public CommonDialog showDialog(Context context, String message, String cancelText, String okText, DialogListener listener) {
        return showDialog(context, "", message, cancelText, okText, 0, listener);
    }

    public CommonDialog showConfirmDialog(Context context, String message, String cancelText, String okText,
                                          DialogListener listener) {
        return showDialog(context, message, cancelText, okText, listener);
    }

    public CommonDialog showConfirmDialog(Context context, String message, String btnText, DialogListener listener) {
        // btnText fills the cancel position and okText is empty, so the single button calls
        // onCancel, not onOk.
        return showDialog(context, message, btnText, "", listener);
    }

    public CommonDialog show(Context context, String message, String cancelText, String okText, DialogListener listener) {
        return showDialog(context, message, cancelText, okText, listener);
    }

    public CommonDialog show(Context context, String message, String cancelText, DialogListener listener) {
        return showDialog(context, message, cancelText, "", listener);
    }

    /**
     * Shows the dialog immediately, the same as show with both button texts.
     */
    public CommonDialog create(Context context, String message, String cancelText, String okText, DialogListener listener) {
        return showDialog(context, message, cancelText, okText, listener);
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared even when the dialog was already closed, so isShowing stays false until the next
        // show.
        dialog = null;
    }
}
