/*
 * A practice view that also receives one whole PracticeEntity to display.
 */
package com.velnenix.student.ui.view;

import com.velnenix.student.entity.PracticeEntity;

public interface PracticeDetailView  extends PracticeView {

    void showPractice(PracticeEntity practice);
}
