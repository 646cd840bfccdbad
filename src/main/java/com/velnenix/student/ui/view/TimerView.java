package com.velnenix.student.ui.view;

import com.velnenix.common.ui.feedback.LoadingToastView;

/**
 * Independent of CountdownView. It takes the battery level and the storage-permission result.
 */
public interface TimerView extends LoadingToastView {

    // 电池电量
    void showBatteryLevel(int batteryLevel);

    // 存储权限申请结果
    void onStoragePermissionResult(boolean granted);
}
