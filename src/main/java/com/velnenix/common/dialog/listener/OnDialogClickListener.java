package com.velnenix.common.dialog.listener;

/**
 * The dialog button callbacks (onOk, onCancel) under the name DialogManager.create's callers use.
 */
public interface OnDialogClickListener extends DialogListener {
}
