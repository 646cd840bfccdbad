/*
 * Empty defaults for both callbacks, so subclasses override only what they need.
 */
package com.velnenix.common.dialog.listener;

public abstract class AbstractDialogListener implements DialogListener {

    @Override
    public void onOk() {
    }

    @Override
    public void onCancel() {
    }

}
