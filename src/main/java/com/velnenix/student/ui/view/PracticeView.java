/*
 * Callbacks for a practice screen that a countdown presenter can drive, covering the commit result
 * and the correction outcome: right, wrong, not sure, timeout, failure or end with a status code.
 * The view also answers queries from the presenter, such as whether correction is needed and which
 * question is current.
 */
package com.velnenix.student.ui.view;

import com.velnenix.student.entity.PracticeEntity;

/**
 * Extends CountdownView so a BaseCountdownPresenter can drive practice screens.
 */
public interface PracticeView extends CountdownView {

    void showCommitFailDialog();

    void onCommitResult(boolean success);

    void showRight(int growthValue, int raiseScore);

    //是否需要批改
    boolean needsCorrection();

    void showCorrectTimeout();

    void showNotSure();

    int getTrackPointCount();

    //更新成长值
    void updateGrowthValue(int growthValue);

    // 显示批改错误
    void showWrong(String wrongMsg, String imgUrl, boolean showWrongImage, boolean trackUnchanged);

    //显示批改中
    void showCorrecting();

    void showFail();

    void onCorrectionEnd(int correctStatus);

    PracticeEntity.QuestionsBean getCurrentQuestion();
}
