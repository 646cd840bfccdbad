package com.velnenix.student.ui.view;

import com.velnenix.common.ui.feedback.LoadingToastView;

/**
 * Declares its own loading and toast methods alongside those from LoadingToastView.
 */
public interface QuestionView extends LoadingToastView {

    void showQuestion(String content, boolean correctOnly);

    void showOption(String content, boolean isPreset);

    void showMessage(String message);

    void onImageReady(String path, boolean isPreset);

    void onCommitResult(String errorMsg, boolean isSuccess, boolean hasQuestion);

    void showLoading();

    void hideLoading();

    void showToast(String msg);
}
