package com.velnenix.student.ui.view;

import com.velnenix.common.ui.feedback.LoadingToastView;
import com.velnenix.student.entity.UpdateEntity;

/**
 * Contract for update screens covering update data, connection, battery and status feedback.
 */
public interface UpdateView extends LoadingToastView {

    void showUpdate(UpdateEntity entity);

    void showConnectWidget();

    void retryUpdate();

    void enableUpdate();

    void disableUpdate();

    void handleConnectTimeout();

    void showUpdateStatus(int status);

    void showUpdateTime(Long updatedTime);

    void showLowBatteryWarning(int battery);
}
