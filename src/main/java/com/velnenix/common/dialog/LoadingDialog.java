/*
 * A dialog holding only a centered spinner on a transparent window, which back presses and outside
 * taps cannot close once setup has run.
 */
package com.velnenix.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * 加载浮层：居中的转圈，不可取消
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
    }

    /**
     * Call once before the first show.
     */
    public void setup() {
        // Must precede setContentView, so setup has to run before the first show.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(getContext()));
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
