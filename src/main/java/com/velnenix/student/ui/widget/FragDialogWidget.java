/*
 * Shows a two-button dialog inside a container. setDialogData fills the title and button texts and
 * sets the listener, and each button hides the dialog before calling its listener method. Empty
 * texts hide the matching view, and hide() restores the default button backgrounds.
 */
package com.velnenix.student.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnenix.student.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class FragDialogWidget extends BaseWidget {

    protected TextView tvTitle;
    protected TextView tvCancel;
    protected TextView tvOk;
    private OnDialogClickListener onDialogClickListener;

    public FragDialogWidget(Context context, ViewGroup container) {
        super(context, container);
        tvTitle = findView(R.id.tvTitle);
        tvCancel = findView(R.id.tvCancel);
        tvOk = findView(R.id.tvOk);

        // A listener that only tracks the click still makes the dialog body clickable, so taps on
        // it are consumed here instead of reaching the views behind it.
        findView(R.id.rlDialog).setOnClickListener(v -> SensorsDataAutoTrackHelper.trackViewOnClick(v));

        tvCancel.setOnClickListener(v -> {
            hide();
            if (onDialogClickListener != null) {
                onDialogClickListener.onCancel();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        tvOk.setOnClickListener(v -> {
            hide();
            if (onDialogClickListener != null) {
                onDialogClickListener.onOk();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // The dialog is visible from construction, and setDialogData fills it afterwards.
        show();
    }

    public void setDialogData(String title, String cancel, String ok, OnDialogClickListener l) {
        this.onDialogClickListener = l;

        if (!TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        } else {
            tvTitle.setVisibility(View.GONE);

        }
        if (!TextUtils.isEmpty(cancel)) {
            tvCancel.setVisibility(View.VISIBLE);
            tvCancel.setText(cancel);
        } else {
            tvCancel.setVisibility(View.GONE);
            // With no cancel button, OK alone gets the blue background; resetButtonStatus restores
            // the default when the dialog hides.
            tvOk.setBackgroundResource(R.drawable.btn_dialog_blue_bg);
        }
        if (!TextUtils.isEmpty(ok)) {
            tvOk.setVisibility(View.VISIBLE);
            tvOk.setText(ok);
        } else {
            tvOk.setVisibility(View.GONE);
        }
    }


    @Override
    public void detachView() {
        super.detachView();
    }


    private void resetButtonStatus() {
        tvCancel.setBackgroundResource(R.drawable.btn_dialog_blue_bg);
        tvOk.setBackgroundResource(R.drawable.btn_dialog_yellow_bg);
    }

    @Override
    public void hide() {
        super.hide();
        resetButtonStatus();
    }

    /**
     * Empty overrides, so requests to show or hide the floating loading do nothing for this
     * dialog.
     */
    @Override
    public void hideFloatLoading() {
    }

    @Override
    public void showFloatLoading() {
    }
    @Override
    public int getRootViewLayoutId() {
        return R.layout.widget_dialog_update;
    }

    public interface OnDialogClickListener {
        void onCancel();

        void onOk();
    }

}
