/*
 * Shows a list dialog of debug actions: an environment switch in beta or debug builds, the log
 * viewer, any extra items and a cancel entry. Titles and listeners share one LinkedHashMap, so the
 * dialog's item index maps to a listener through the map's insertion order. The context is held
 * weakly, and show builds no dialog once it has been collected.
 */
package com.velnenix.debugtool.menu;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.velnenix.common.dialog.AlertListDialog;
import com.velnenix.debugtool.R;
import com.velnenix.debugtool.activity.ToggleEnvActivity;
import com.velnenix.debugtool.activity.WatchLogActivity;
import com.velnenix.utils.AppUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;

public class DebugMenu {

    private AlertDialog dialog;
    private WeakReference<Context> contextRef;
    /**
     * Entries persist across show calls. Putting a key again keeps its first position, so extra
     * items added after the first show land after the cancel entry.
     */
    private final LinkedHashMap<String, OptionSelectListener> items = new LinkedHashMap<>();

    private final LinkedHashMap<String, OptionSelectListener> extraItems = new LinkedHashMap<>();

    public DebugMenu(Context context) {
        contextRef = new WeakReference<>(context);
    }

    public void addExtraItem(String text, OptionSelectListener listener) {
        // Adding the same text twice keeps one entry, with the later listener.
        extraItems.put(text, listener);
    }

    public void show() {
        if (AppUtils.isBeta() || AppUtils.isDebug()) {
            items.put("切换环境", () -> {
                openEnvSwitch();
            });
        }

        items.put("查看日志", () -> {
            openLogWatch();
        });

        if (extraItems.size() > 0) {
            items.putAll(extraItems);
        }

        items.put("取消", () -> {
            dismiss();
        });
        if (contextRef.get() == null) return;
        dialog = new AlertListDialog.Builder(contextRef.get()).setDividerColor(R.color.gray).setDividerHeight(R.dimen.debug_divider_height)
                .setItems(items.keySet().toArray(new String[0]), (dialog, which) -> {
                    onItemClick(dialog, which);
                }).setOnCancelListener(dialog -> {
                    onCancel(dialog);
                }).setCancelable(false).create();
        dialog.show();
    }

    private void openEnvSwitch() {
        ToggleEnvActivity.start(contextRef.get());
    }

    private void openLogWatch() {
        WatchLogActivity.start(contextRef.get());
    }

    private void dismiss() {
        if (dialog != null) dialog.dismiss();
    }

    @SensorsDataInstrumented
    private void onItemClick(DialogInterface dialog, int which) {
        // Index which follows the key order used in show, since both views of the same map iterate
        // in insertion order.
        OptionSelectListener listener = items.values().toArray(new OptionSelectListener[0])[which];
        listener.onOptionSelected();
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }

    private void onCancel(DialogInterface dialog) {
        this.dialog = null;
    }
}
