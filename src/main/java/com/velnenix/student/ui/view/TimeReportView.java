/*
 * A loading and toast feedback view that also receives a TimeReportEntity to display.
 */
package com.velnenix.student.ui.view;

import com.velnenix.student.entity.TimeReportEntity;

import com.velnenix.common.ui.feedback.LoadingToastView;

public interface TimeReportView extends LoadingToastView {

    void showTimeReport(TimeReportEntity entity);

}
