package com.velnenix.student.ui.view;

import com.velnenix.student.entity.PracticeEntity;

/**
 * Extends CountdownView so a BaseCountdownPresenter can drive practice screens.
 */
public interface PracticeView extends CountdownView {

    void refreshOptions();

    void setSubmitEnabled(boolean enabled);

    void showProgress(int count, int current);

    //是否已经回答
    boolean isAnswered();

    void showNext();

    void showPrevious();

    int getCurrentIndex();

    //展示问题的编号， 几/几
    void showQuestionIndex(int index);

    // 显示问题的详情
    void showQuestionContent(String des, String imgUrl, boolean correct, boolean isMainQuestion);

    //隐藏问题预览界面
    void hideQuestion();

    void showFail();

    void showCountdown(int second);

    PracticeEntity.QuestionsBean getCurrentQuestion();
}
