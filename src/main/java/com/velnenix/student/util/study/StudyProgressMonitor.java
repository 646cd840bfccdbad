/*
 * Compares playback position with elapsed server time for the current stage and calls the listener
 * when they drift more than 3 seconds apart. start records the planned duration and the start
 * time. onStageChanged then runs the study check for the determine, upgrade, review and explore
 * stages, and the rest check for the rest stage.
 */
package com.velnenix.student.util.study;

import com.velnenix.student.constant.ReportStage;
import com.velnenix.student.util.PracticeTextUtil;
import com.velnenix.utils.AppUtils;

//跟踪播放进度，如果播放进度与实际经过的时间差距超过3秒，则通知刷新
public class StudyProgressMonitor {

    public void onStageChanged(int currentPlayTime, ReportStage stage) {

        switch (stage) {
            case DETERMINE:
            case UPGRADE:
            case REVIEW:
            case EXPLORE:
                checkStudyProgress(currentPlayTime);
                break;
            case REST:
                checkRestProgress(currentPlayTime);
                break;
            default:
                break;
        }
    }

    private void checkRestProgress(int currentPlayTime) {
        int countDown = PracticeTextUtil.calcRemainSeconds(AppUtils.getServerTime());
        int differ = currentPlayTime - countDown;

        // Only a gap above 3 fires; a zero or negative differ is ignored.
        if (differ <= 3) {
            return;
        }
        if (listener != null) listener.onUpdate(countDown, differ); //差距太大，更新显示状态
    }

    /**
     * 比较播放进度与实际经过的时间，判定学习进度是否有问题
     */
    private void checkStudyProgress(int currentPlayTime) {
        // Example: planned 600 s and played 100 s leave 500 s; with 505 s elapsed, differ is 5,
        // which is above 3, so onUpdate gets 600 - 505 = 95 and 5.
        int countDown = plannedDuration - currentPlayTime;
        int elapsed = (int) ((AppUtils.getServerTime() - startTime) / 1000);
        int differ = elapsed - countDown;

        if (differ <= 3) {
            return;
        }
        if (listener != null) listener.onUpdate(plannedDuration - elapsed, differ); //差距太大，更新显示状态
    }



    public interface ProgressListener {
        void onUpdate(int countDown, int differ);
    }

    private ProgressListener listener;
    //记录时间
    private long startTime;

    //本节课程计划时长
    private int plannedDuration;

    public StudyProgressMonitor(ProgressListener listener) {
        this.listener = listener;
    }

    /**
     * Must run before any stage check, since both values start at 0.
     */
    public void start(int duration) {
        this.plannedDuration = duration;
        startTime = AppUtils.getServerTime();
    }


}
