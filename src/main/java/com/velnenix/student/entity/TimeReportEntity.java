/*
 * Holds timing data for a lesson report: the current stage with its name and description, the
 * reported question as a ReportQuestionEntity, time costs at stage, level and question scope, a
 * rest start time and a list of grow values. It only stores and returns values and does no
 * arithmetic. stage_name, stage_desc and grow have no setters here.
 */
package com.velnenix.student.entity;

import java.util.List;

public class TimeReportEntity {
    /**
     * 阶段
     */
    private int stage;
    /**
     * 阶段描述主要给用户看
     */
    private String stage_desc;
    /**
     * 阶段名称
     */
    private String stage_name;
    private long lesson_id;
    /**
     * getQuestion returns the stored object itself, so changes made through it affect this report.
     */
    private ReportQuestionEntity question;
    /**
     * The three cost times are longs that this class sets and returns without converting any
     * units.
     */
    private long stage_cost_time;
    private long level_cost_time;
    private long question_cost_time;

    /**
     * 休息开始时间
     */
    private long rest_start_at;

    /**
     * No method here assigns grow. getGrow returns the stored list itself, or null if it was never
     * filled.
     */
    private List<Integer> grow;

    public List<Integer> getGrow() {
        return grow;
    }

    public String getStage_desc() {
        return stage_desc;
    }

    public long getRestStartAt() {
        return rest_start_at;
    }

    public void setRestStartAt(long rest_start_at) {
        this.rest_start_at = rest_start_at;
    }

    @Override
    public String toString() {
        return "TimeReportEntity{" +
                "stage=" + stage +
                ", stage_desc='" + stage_desc + '\'' +
                ", stage_name='" + stage_name + '\'' +
                ", lesson_id=" + lesson_id +
                ", question=" + question +
                ", stage_cost_time=" + stage_cost_time +
                ", level_cost_time=" + level_cost_time +
                ", question_cost_time=" + question_cost_time +
                ", rest_start_at=" + rest_start_at +
                ", grow=" + grow +
                '}';
    }

    public int getStage() {
        return stage;
    }

    public void setStage(int stage) {
        this.stage = stage;
    }

    public long getLesson_id() {
        return lesson_id;
    }

    public void setLesson_id(long lesson_id) {
        this.lesson_id = lesson_id;
    }

    public ReportQuestionEntity getQuestion() {
        return question;
    }

    public void setQuestion(ReportQuestionEntity question) {
        this.question = question;
    }

    public long getStage_cost_time() {
        return stage_cost_time;
    }

    public void setStage_cost_time(long stage_cost_time) {
        this.stage_cost_time = stage_cost_time;
    }

    public long getLevel_cost_time() {
        return level_cost_time;
    }

    public void setLevel_cost_time(long level_cost_time) {
        this.level_cost_time = level_cost_time;
    }

    public long getQuestion_cost_time() {
        return question_cost_time;
    }

    public void setQuestion_cost_time(long question_cost_time) {
        this.question_cost_time = question_cost_time;
    }
}
