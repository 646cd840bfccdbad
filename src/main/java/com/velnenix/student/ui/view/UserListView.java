package com.velnenix.student.ui.view;

import com.velnenix.common.entity.UserInfoEntity;
import com.velnenix.common.ui.feedback.LoadingToastView;

import java.util.List;

/**
 * Shows the current user, and a list of users that can be hidden.
 */
public interface UserListView extends LoadingToastView {

    void showUserInfo(String name, String avatar, int level);

    void hideUserList();

    void showUserList(List<UserInfoEntity> list);

    void showUserName(String label);
}
