package com.velnenix.student.ui.view;

import com.velnenix.common.ui.feedback.LoadingToastView;
import com.velnenix.student.entity.UpdateEntity;

/**
 * The home screen: the version update and its download, the IM status banner, the teacher's
 * message alert and the kick by a login on another device.
 */
public interface UpdateView extends LoadingToastView {

    void showUpdate(UpdateEntity entity);

    void alertTeacherMessage();

    void onDownloadComplete();

    void onDownloadFail();

    void onDownloadStart();

    void onOtherDeviceLogin();

    void showDownloadProgress(int percent);

    void showImReconnectTick(Long tick);

    void showImStatus(int status);
}
