/*
 * Sums up a finished study run and formats its numbers for display. Level ints are turned into
 * names by AppConfig.getLevelName with 级 added, and the challenge count gets 道 added.
 * getPromote_grade works its value out from two levels instead of reading the promote_grade field,
 * which only toString shows.
 */
package com.velnenix.student.entity;

import com.velnenix.student.util.AppConfig;

public class StudyFinishEntity {

    private int grade_level;
    private int challenge_cnt;
    private int except_level;
    private int upgrade_level;
    private int endright_number;
    private int promote_grade;
    private String target_option_name;

    public String getTargetOptionName() {
        return target_option_name;
    }
    public String getDetermineLevel() {
        return AppConfig.getLevelName(grade_level) + "级";
    }

    public String getExploreCnt() {
        return challenge_cnt + "道";
    }


    public String getPredictLevel() {
        return AppConfig.getLevelName(except_level) + "级";
    }

    public String getUpgrade_level() {
        return AppConfig.getLevelName(upgrade_level) + "级";
    }

    public int getEndright_number() {
        return endright_number;
    }

    /**
     * Counts the levels inclusively: grade_level 3 and upgrade_level 5 give 5 - 3 + 1 = 3, and
     * equal levels give 1.
     */
    public int getPromote_grade() {
        return upgrade_level - grade_level + 1;
    }

    public void setGrade_level(int grade_level) {
        this.grade_level = grade_level;
    }

    /**
     * Stores into challenge_cnt, which getExploreCnt then formats, so 12 becomes 12道.
     */
    public void setChallage_cnt(int challage_cnt) {
        this.challenge_cnt = challage_cnt;
    }

    public void setExcept_level(int except_level) {
        this.except_level = except_level;
    }

    public void setUpgrade_level(int upgrade_level) {
        this.upgrade_level = upgrade_level;
    }

    @Override
    public String toString() {
        return "StudyFinishEntity{" +
                "grade_level=" + grade_level +
                ", challenge_cnt=" + challenge_cnt +
                ", except_level=" + except_level +
                ", upgrade_level=" + upgrade_level +
                ", endright_number=" + endright_number +
                ", promote_grade=" + promote_grade +
                ", target_option_name='" + target_option_name + '\'' +
                '}';
    }
}
