package com.velnenix.student.ui.view;

/**
 * CommitPresenter calls onTargetCommitted on success, and also on failure when isAuto is set.
 */
public interface PracticeActionView extends CountdownView {

    void onTargetCommitted();

}
