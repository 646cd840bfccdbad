/*
 * Collects one lesson's stage contents: seven PracticeEntity slots, a BasicEntity and a
 * SelfPlanEntity, each with a getter and a setter. Several accessor names differ from their
 * fields. The score field is read and written as Determine, basic as Basics, and self_plan through
 * getSelfPlan and setSelf_plan.
 */
package com.velnenix.student.entity;

public class LessonEntity {
    // 难点探索
    private PracticeEntity explore;
    // 训练休息
    private PracticeEntity rest;
    // 训练升级
    private PracticeEntity upgrade;
    //技法总结
    private PracticeEntity summary;
    // 基础
    private BasicEntity basic;
    // 复习课
    private PracticeEntity review;
    // 目标
    private PracticeEntity target;
    // 测定实体类
    private PracticeEntity score;
    // 自学C阶段
    private SelfPlanEntity self_plan;

    public PracticeEntity getTarget() {
        return target;
    }

    public void setTarget(PracticeEntity target) {
        this.target = target;
    }

    public PracticeEntity getReview() {
        return review;
    }

    public void setReview(PracticeEntity review) {
        this.review = review;
    }

    public BasicEntity getBasics() {
        return basic;
    }

    public PracticeEntity getSummary() {
        return summary;
    }

    public void setSummary(PracticeEntity summary) {
        this.summary = summary;
    }

    public void setBasics(BasicEntity basic) {
        this.basic = basic;
    }

    /**
     * getDetermine and setDetermine map to the score field; there is no field named determine.
     */
    public PracticeEntity getDetermine() {
        return score;
    }

    public void setDetermine(PracticeEntity score) {
        this.score = score;
    }

    public SelfPlanEntity getSelfPlan() {
        return self_plan;
    }

    public void setSelf_plan(SelfPlanEntity self_plan) {
        this.self_plan = self_plan;
    }

    public PracticeEntity getExplore() {
        return explore;
    }

    public void setExplore(PracticeEntity explore) {
        this.explore = explore;
    }

    public PracticeEntity getRest() {
        return rest;
    }

    public void setRest(PracticeEntity rest) {
        this.rest = rest;
    }

    public PracticeEntity getUpgrade() {
        return upgrade;
    }

    public void setUpgrade(PracticeEntity upgrade) {
        this.upgrade = upgrade;
    }


    /**
     * Prints seven of the nine fields; target and review are left out.
     */
    @Override
    public String toString() {
        return "LessonEntity{" +
                "score=" + score +
                ", self_plan=" + self_plan +
                ", explore=" + explore +
                ", rest=" + rest +
                ", upgrade=" + upgrade +
                ", summary=" + summary +
                ", basic=" + basic +
                '}';
    }
}
