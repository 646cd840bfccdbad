package com.velnenix.common.dialog.a;

/**
 * ConfirmDialog calls these after it has already dismissed itself.
 */
public interface DialogListener {
    void onOk();

    void onCancel();
}
