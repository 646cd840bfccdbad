/*
 * Adds two callbacks to the loading and toast view: one for the remaining seconds of a countdown
 * and one for its end.
 */
package com.velnenix.student.ui.view;

import com.velnenix.common.ui.feedback.LoadingToastView;

public interface CountdownView extends LoadingToastView {

    void onCountdownFinish();

    void showRemaining(int remainingSeconds);

}
