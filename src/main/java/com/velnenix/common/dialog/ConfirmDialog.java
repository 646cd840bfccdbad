/*
 * Shows a confirmation popup with an optional title, message and two buttons, and tells a
 * DialogListener which button was pressed. setDialogData stores the texts and listener, and
 * refreshViews copies them into the views. refreshViews runs from setDialogData and again once
 * onViewCreated binds the layout, so data may be set before or after the view exists. Each button
 * dismisses the dialog before calling its callback, and both clicks are reported to the
 * SensorsData tracking helper.
 */
package com.velnenix.common.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.velnenix.common.R;
import com.velnenix.common.dialog.listener.AbstractDialogListener;
import com.velnenix.common.dialog.listener.DialogListener;
import com.velnenix.utils.CommonUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 提示弹窗
 */

public class ConfirmDialog extends BaseDialog {

    /**
     * Null until bindViews runs; refreshViews returns early while they are unset.
     */
    protected TextView messageView;
    protected TextView cancelView;
    protected TextView titleView;
    protected TextView okView;

    private String title, message,cancelText,okText;
    private DialogListener listener;
    /**
     * Drawable IDs put on the buttons at each refresh; onHiddenChanged puts back these defaults.
     */
    private int cancelBackground = R.drawable.btn_dialog_yellow_bg;
    private int okBackground = R.drawable.btn_dialog_blue_bg;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        ViewGroup contentView = window.findViewById(android.R.id.content);
        View view = inflater.inflate(R.layout.widget_dialog_rotation, contentView, false);
        // The transparent window background leaves only the inflated layout's own background
        // visible, and the window spans the full width while its height wraps the content.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    private void bindViews(View view) {
        messageView = view.findViewById(R.id.tv_message);
        cancelView = view.findViewById(R.id.tvCancel);
        titleView = view.findViewById(R.id.tvTitle);
        okView = view.findViewById(R.id.tvOk);

        cancelView.setOnClickListener(this::onCancelClicked);
        okView.setOnClickListener(this::onOkClicked);

        refreshViews();
    }

    @SensorsDataInstrumented
    private void onCancelClicked(View view) {
        // Cancel has no fast-click guard, unlike OK, and the click is tracked only after the
        // listener returns.
        dismiss();
        if (listener != null) {
            listener.onCancel();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onOkClicked(View view) {
        // On a quick repeat tap the click is still tracked, but the dialog is not dismissed again
        // and onOk is not called.
        if (CommonUtils.isFastClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        dismiss();
        if (listener != null) {
            listener.onOk();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only resets the fields; the buttons change at the next refreshViews.
        if (hidden) {
            cancelBackground = R.drawable.btn_dialog_yellow_bg;
            okBackground = R.drawable.btn_dialog_blue_bg;
        }
    }


    private void refreshViews() {
        // titleView is not checked because bindViews sets all four views together.
        if (messageView == null || okView == null || cancelView == null) {
            return;
        }

        // Each text follows one rule: non-empty text is shown and set, while null or empty sets
        // GONE so the view takes no space. Example: setDialogData("Tip", null, null, "OK", l)
        // shows only the title and the OK button.
        if (!TextUtils.isEmpty(message)) {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
        } else {
            messageView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(cancelText)) {
            cancelView.setVisibility(View.VISIBLE);
            cancelView.setText(cancelText);
        } else {
            cancelView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(okText)) {
            okView.setVisibility(View.VISIBLE);
            okView.setText(okText);
        } else {
            okView.setVisibility(View.GONE);
        }

        okView.setBackgroundResource(okBackground);
        cancelView.setBackgroundResource(cancelBackground);
    }


    /**
     * A null listener is allowed; both click handlers check for it.
     */
    public void setDialogData(String title, String message, String cancelText, String okText, AbstractDialogListener listener) {
        this.listener = listener;
        this.okText = okText;
        this.message = message;
        this.title = title;
        this.cancelText = cancelText;
        refreshViews();
    }
}
