package com.velnenix.student.ui.view;

import com.velnenix.common.ui.feedback.LoadingToastView;

/**
 * Independent of CountdownView. It only takes seconds to show and a visibility flag.
 */
public interface TimerView extends LoadingToastView {

    // 定时器的状态
    void showTimer(int seconds);

    // 定时器的可见性
    void setTimerVisible(boolean visible);
}
