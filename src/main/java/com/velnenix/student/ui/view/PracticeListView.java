/*
 * A practice view that also receives the list of questions from a practice to display.
 */
package com.velnenix.student.ui.view;

import com.velnenix.student.entity.PracticeEntity;

import java.util.List;

public interface PracticeListView  extends PracticeView {

    void showQuestionList(List<PracticeEntity.QuestionsBean> questions);
}
