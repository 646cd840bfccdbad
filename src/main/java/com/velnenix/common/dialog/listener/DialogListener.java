/*
 * Callbacks ConfirmDialog calls after dismissing itself, one per button.
 */
package com.velnenix.common.dialog.listener;

public interface DialogListener {
    void onOk();

    void onCancel();
}
