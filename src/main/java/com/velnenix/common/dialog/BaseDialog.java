package com.velnenix.common.dialog;

import androidx.fragment.app.DialogFragment;

/**
 * Base of the fragment dialogs (ConfirmDialog).
 */
public class BaseDialog extends DialogFragment {
}
