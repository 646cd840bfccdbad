/*
 * Study-finish callbacks: the summary, null when loading fails, and whether the course may start
 * yet.
 */
package com.velnenix.student.ui.view;

import com.velnenix.student.entity.StudyFinishEntity;

public interface StudyFinishView extends CountdownView {

    void showStudyFinish(StudyFinishEntity data);

    void showCourseStart(boolean isStart, int beforeDuration);
}
