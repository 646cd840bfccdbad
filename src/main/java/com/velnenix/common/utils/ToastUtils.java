/*
 * Shows custom toasts from any thread by posting the building work to the main thread through
 * MainThreadPoster. The icon toasts inflate a layout with an icon and a text and sit at the screen
 * centre. The positive toast uses a text-only layout near the top. Both paths share one static
 * currentToast, so a new toast cancels the one still showing before it appears.
 */
package com.velnenix.common.utils;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velnenix.common.R;
import com.velnenix.utils.AppUtils;
import com.velnenix.utils.DensityUtil;
import com.velnenix.utils.LogUtils;
import com.velnenix.utils.MainThreadPoster;
import com.tencent.bugly.crashreport.CrashReport;

public class ToastUtils {

    public static void showFailureToast(String msg) {
        showToast(msg, R.mipmap.common_icon_failure, Toast.LENGTH_SHORT);
    }

    public static void showSuccessToast(String msg) {
        showToast(msg, R.mipmap.common_icon_success, Toast.LENGTH_SHORT);
    }

    public static void showWarningToast(String msg) {
        showToast(msg, R.mipmap.common_icon_warning, Toast.LENGTH_SHORT);
    }

    /**
     * Unlike the other icon toasts, this one stays up for the long duration.
     */
    public static void showTimeToast(String msg) {
        showToast(msg, R.mipmap.common_icon_time, Toast.LENGTH_LONG);
    }

    /**
     * Only errors raised while posting are caught here and sent to the log and to Bugly. Errors
     * inside displayToast happen later on the main thread, outside this try block.
     */
    private static void showToast(final String msg, final int icon, final int duration) {
        try {
            MainThreadPoster.getInstance().post(() -> displayToast(icon, msg, duration));
        } catch (Exception e) {
            LogUtils.logError("Exception:" + e.getMessage());
            CrashReport.postCatchedException(e.fillInStackTrace());
        }
    }

    /**
     * Holds the last toast shown by either display method. It is read and replaced only in code
     * posted to the main thread.
     */
    private static Toast currentToast;

    private static void displayToast(final int icon, final String msg, int duration) {
        // Dropping the previous toast first means rapid calls show just the newest message and do
        // not queue behind older ones.
        cancelToast();
        currentToast = new Toast(AppUtils.getContext());
        // The null root means the layout's root parameters are not applied to a parent. The toast
        // takes the whole view as its content.
        View layout = LayoutInflater.from(AppUtils.getContext()).inflate(R.layout.common_toast, null);
        ImageView ivToastIcon = layout.findViewById(R.id.ivToastIcon);
        TextView tvToastText = layout.findViewById(R.id.tvToastText);
        ivToastIcon.setImageResource(icon);
        tvToastText.setText(msg);
        currentToast.setView(layout);
        currentToast.setGravity(Gravity.CENTER, 0, 0);
        currentToast.setDuration(duration);
        currentToast.show();
    }

    /**
     * Safe to call when no toast exists. It clears the field so a cancelled toast is not cancelled
     * a second time.
     */
    private static void cancelToast() {
        if (null != currentToast) {
            currentToast.cancel();
            currentToast = null;
        }
    }

    public static void showPositiveToast(String msg) {
        try {
            MainThreadPoster.getInstance().post(() -> displayPositiveToast(msg));
        } catch (Exception e) {
            LogUtils.logError("Exception:" + e.getMessage());
            CrashReport.postCatchedException(e.fillInStackTrace());
        }
    }

    private static void displayPositiveToast(String msg) {
        cancelToast();
        currentToast = new Toast(AppUtils.getContext());
        // The root of this layout must be a TextView, or the cast fails.
        TextView toastLayout = (TextView) LayoutInflater.from(AppUtils.getContext()).inflate(R.layout.im_toast_layout, null);
        toastLayout.setText(msg);
        toastLayout.setBackgroundResource(R.drawable.shape_positive_corner);
        currentToast.setView(toastLayout);
        // Centred horizontally at the top, pushed down by 15 dp converted to pixels for the
        // current screen density.
        currentToast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, DensityUtil.dp2px(AppUtils.getContext(), 15.0F));
        currentToast.setDuration(Toast.LENGTH_LONG);
        currentToast.show();
    }
}
