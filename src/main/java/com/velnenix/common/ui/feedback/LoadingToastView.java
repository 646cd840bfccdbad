/*
 * Contract for views that toggle a floating loading indicator and show error, success or warning
 * messages.
 */
package com.velnenix.common.ui.feedback;

public interface LoadingToastView {
    void showFloatLoading();

    void hideFloatLoading();

    void showErrorToast(String content);

    void showSuccessToast(String content);

    void showWarningToast(String content);
}
