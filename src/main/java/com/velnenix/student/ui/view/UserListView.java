package com.velnenix.student.ui.view;

import com.velnenix.common.entity.UserInfoEntity;
import com.velnenix.common.ui.feedback.LoadingToastView;

import java.util.List;

/**
 * The login screen: the retry dialog, login success, the user chooser and the Qinglang entry.
 */
public interface UserListView extends LoadingToastView {

    void showRetryDialog(String message, String okText, int tag);

    void onLoginSuccess();

    void showUserList(List<UserInfoEntity> list);

    void updateQinglangEntry(String qinglangUrl);
}
