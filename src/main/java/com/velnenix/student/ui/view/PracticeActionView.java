package com.velnenix.student.ui.view;

/**
 * CommitPresenter calls showCorrectAction on success, and also on failure when correctAction is
 * set.
 */
public interface PracticeActionView extends CountdownView {

    void showCorrectAction();

}
