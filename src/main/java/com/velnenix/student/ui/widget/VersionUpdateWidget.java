/*
 * Update prompt dialog built on FragDialogWidget's title, OK and cancel views. The constructor
 * styles the buttons and title, hides cancel when the update is forced, and passes OK taps to the
 * caller's listener only while the network is available. Callers switch between the prompt
 * (setUpdateState) and a progress view (setDownloadingState plus updateProgress).
 */
package com.velnenix.student.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnenix.common.customview.CustomProgressBar;
import com.velnenix.common.utils.ToastUtils;
import com.velnenix.student.R;
import com.velnenix.utils.DensityUtil;
import com.velnenix.utils.NetworkUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class VersionUpdateWidget extends FragDialogWidget {

    private boolean isForce;
    private CustomProgressBar progressBar;
    private TextView tvDesc;

    public VersionUpdateWidget(Context ctx, ViewGroup rootView, boolean forceUpdate, String msg, OnDialogClickListener clickListener) {
        super(ctx, rootView);
        // Assigned before initUI because initUI and setUpdateState read it to decide whether
        // cancel is shown.
        this.isForce = forceUpdate;
        initUI(msg, clickListener);
    }

    private void initUI(String msg, OnDialogClickListener clickListener) {
        tvCancel.setBackgroundResource(R.drawable.btn_dialog_passive_bg);
        tvOk.setBackgroundResource(R.drawable.btn_dialog_blue_bg);
        progressBar = findView(R.id.progressBar);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The dp margins are converted to pixels for the current screen density, giving 20 dp
        // above the title and 15 dp below it.
        layoutParams.setMargins(0, DensityUtil.dp2px(mContext, 20), 0, DensityUtil.dp2px(mContext, 15));
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        tvTitle.setLayoutParams(layoutParams);

        tvDesc = findView(R.id.tvDesc);
        progressBar.setProgressColor(mContext.getResources().getColor(R.color.color_FDB726));
        tvOk.setOnClickListener(v -> {
            // Offline taps show a failure toast and return without notifying the listener; the
            // click is tracked on both paths.
            if (!NetworkUtil.isNetworkAvailable()) {
                ToastUtils.showFailureToast(getString(R.string.net_unavailable));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }

            clickListener.onOk();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);

        });

        // A forced update passes an empty cancel text, and setUpdateState also hides the cancel
        // view.
        setDialogData(getString(R.string.new_version), isForce ? "":getString(R.string.not_upgrade), getString(R.string.now_upgrade), clickListener);
        tvDesc.setText(msg);
        // The dialog opens in the prompt state, with the progress bar hidden.
        setUpdateState();

    }

    public void setDownloadingState() {
        tvTitle.setText(R.string.downloading);
        tvDesc.setVisibility(View.GONE);
        // Both buttons are hidden during the download, so the dialog offers no button until
        // setUpdateState is called again.
        tvOk.setVisibility(View.GONE);
        tvCancel.setVisibility(View.GONE);

        progressBar.setVisibility(View.VISIBLE);
    }

    public void setUpdateState() {
        progressBar.setVisibility(View.GONE);
        tvTitle.setText(R.string.new_version);
        tvDesc.setVisibility(View.VISIBLE);
        tvOk.setVisibility(View.VISIBLE);
        // Cancel appears only for optional updates.
        tvCancel.setVisibility(isForce ? View.GONE : View.VISIBLE);
    }

    public void updateProgress(int progress) {
        progressBar.setProgress(progress);
    }

}
