/*
 * Builds a title-less dialog from a fixed layout with title, message and two buttons, full width
 * on a transparent window. setDialogData fills the texts and listener; each click dismisses the
 * dialog, then calls the listener and reports the click to Sensors Data, and OK ignores fast
 * repeat clicks.
 */
package com.velnenix.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.velnenix.common.R;
import com.velnenix.common.dialog.listener.DialogListener;
import com.velnenix.utils.CommonUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 提示弹窗（普通 Dialog 版本，由 DialogManager 创建），按钮与 ConfirmDialog 相同
 */
public class CommonDialog extends Dialog {

    private final TextView messageView;
    private final TextView cancelView;
    private final TextView titleView;
    private final TextView okView;
    private DialogListener listener;

    public CommonDialog(Context context) {
        super(context);
        // Must come before setContentView, which is why it is the constructor's first step.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(context).inflate(R.layout.widget_dialog_rotation, null);
        setContentView(view);
        Window window = getWindow();
        // The transparent background lets the layout's own shape show; the width is set after
        // setContentView so the window fills the screen width.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        messageView = view.findViewById(R.id.tv_message);
        cancelView = view.findViewById(R.id.tvCancel);
        titleView = view.findViewById(R.id.tvTitle);
        okView = view.findViewById(R.id.tvOk);
        cancelView.setOnClickListener(this::onCancelClicked);
        okView.setOnClickListener(this::onOkClicked);
        // Defaults only; setButtonBackground and setOkBackground replace them later.
        cancelView.setBackgroundResource(R.drawable.btn_dialog_yellow_bg);
        okView.setBackgroundResource(R.drawable.btn_dialog_blue_bg);
    }

    /**
     * Null or empty text hides the matching view. The listener may be null.
     */
    public void setDialogData(String title, String message, String cancelText, String okText, DialogListener listener) {
        this.listener = listener;
        setText(titleView, title);
        setText(messageView, message);
        setText(cancelView, cancelText);
        setText(okView, okText);
    }

    private static void setText(TextView view, String text) {
        // GONE frees the view's space, so an empty okText leaves only the cancel button.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        view.setText(text);
    }

    @SensorsDataInstrumented
    private void onCancelClicked(View view) {
        dismiss();
        if (listener != null) {
            listener.onCancel();
        }
        // The tracking call runs last on every path, including the fast-click return in
        // onOkClicked.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onOkClicked(View view) {
        // A fast repeat click is still tracked but neither dismisses nor calls onOk; the cancel
        // button has no such check.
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

    public View getCancelView() {
        return cancelView;
    }

    public View getOkView() {
        return okView;
    }

    /**
     * 引导指向的按钮（确定按钮）
     */
    public View getAnchorView() {
        // Returns the same view as getOkView.
        return okView;
    }

    /**
     * 两个按钮使用同一背景
     */
    public void setButtonBackground(int drawableRes) {
        cancelView.setBackgroundResource(drawableRes);
        okView.setBackgroundResource(drawableRes);
    }

    public void setOkBackground(int drawableRes) {
        okView.setBackgroundResource(drawableRes);
    }
}
