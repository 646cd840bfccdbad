/*
 * Holds one correction record: ids, status, scores, teacher remark, the question and a point URL.
 * It also keeps three timestamps from which the duration methods derive upload, wait, correction
 * and download times. Each duration is a plain difference of two values. Only the wait and
 * download durations guard against unset or negative results.
 */
package com.velnenix.student.entity;

import com.velnenix.utils.AppUtils;

/**
 * 功能：批改结果实体
 */
public class CorrectionResultEntity {
    // 批改时间
    private long teacher_get_time;
    // 收到任务时间
    private long server_get_time;
    // 批改完成时间
    private long teacher_set_time;
    // 修改第几次
    private int correct_times;
    // 记录Id
    private long id;
    // 教师Id
    private long teacher_id;
    // 学生Id
    private long student_id;
    // 当堂课id
    private long lesson_id;
    // 记录状态
    private int record_status;
    // 当前得分
    private int right_score;
    // 连续正确
    private int continue_right;
    // 是否加入笔记
    private int is_note;
    // 老师评语
    private String remark;
    // 题目
    private ReportQuestionEntity question;
    private String point_url;
    // 批改修改之前的分
    private int single_score;
    // 批改修改之后的分
    private int total_score;

    public int getCorrectTimes() {
        return correct_times;
    }

    public int getRightScore() {
        return right_score;
    }

    public int getContinueRight() {
        return continue_right;
    }

    /**
     * isNote and getIsNote read the same field: the first as a boolean that is true only for 1,
     * the second as the raw int.
     */
    public boolean isNote() {
        return is_note == 1;
    }

    public int getIsNote() {
        return is_note;
    }

    public String getRemark() {
        return remark;
    }

    public ReportQuestionEntity getQuestion() {
        return question;
    }

    public int getRecord_status() {
        return record_status;
    }

    public String getPoint_url() {
        return point_url;
    }

    public int getSingle_score() {
        return single_score;
    }

    public int getTotal_score() {
        return total_score;
    }

    /**
     * Time from the caller's start to server receipt, so start must use the same unit as
     * server_get_time. The result is not clamped, so a later start gives a negative value.
     */
    public long getUploadDuration(long start) {
        return server_get_time - start;
    }

    /**
     * A zero teacher_get_time is treated as unset and reported as 0 rather than a large negative.
     * For example, server 100 and teacher 130 give 30.
     */
    public long getWaitDuration() {
        if (teacher_get_time == 0) {
            return 0;
        }
        return teacher_get_time - server_get_time;
    }

    /**
     * Unguarded: if either timestamp is still 0, the difference can be negative or very large.
     */
    public long getCorrectDuration() {
        return teacher_set_time - teacher_get_time;
    }

    public long getDownloadDuration() {
        // Scales getServerTime() down by 1000 to match teacher_set_time. For example,
        // 1,000,050,000 / 1000 − 1,000,000 gives 50.
        long offset = AppUtils.getServerTime() / 1000 - teacher_set_time;
        // Negative offsets, where the finish time is ahead of the scaled server time, clamp to 0.
        if (offset < 0) {
            return 0;
        }
        return offset;
    }

    public long getId() {
        return id;
    }

    public long getTeacher_id() {
        return teacher_id;
    }

    public long getStudent_id() {
        return student_id;
    }

    public long getLesson_id() {
        return lesson_id;
    }

    @Override
    public String toString() {
        return "CorrectionResultEntity{" +
                "teacher_get_time=" + teacher_get_time +
                ", server_get_time=" + server_get_time +
                ", teacher_set_time=" + teacher_set_time +
                ", id=" + id +
                ", teacher_id=" + teacher_id +
                ", student_id=" + student_id +
                ", lesson_id=" + lesson_id +
                ", record_status=" + record_status +
                ", question=" + question +
                ", remark='" + remark + '\'' +
                ", point_url='" + point_url + '\'' +
                '}';
    }
}
