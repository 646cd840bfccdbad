/*
 * Lists the stages of a lesson report. Each stage is paired with an int code and a lowercase
 * string name, and getValue maps a code back to its constant. Codes rise by 100 in declaration
 * order, from 1000 for UNLOGIN to 2100 for UNFINISH.
 */
package com.velnenix.student.constant;

public enum ReportStage {
    /**
     * 未登陆
     */
    UNLOGIN(1000, "unlogin"),
    /**
     * 已登陆且未开始
     */
    WAITING(1100, "waiting"),
    /**
     * 目标
     */
    TARGET(1200, "target"),
    /**
     * 复习课
     */
    REVIEW(1300, "review"),
    /**
     * 测定
     */
    DETERMINE(1400, "determine"),
    /**
     * 自学
     */
    PLAN(1500, "plan"),
    /**
     * 难点探索
     */
    EXPLORE(1600, "explore"),
    /**
     * 活动休息
     */
    REST(1700, "rest"),
    /**
     * 升级攻关
     */
    UPGRADE(1800, "upgrade"),
    /**
     * 技法总结
     */
    SUMMARY(1900, "summary"),
    /**
     * 正常进行完成
     */
    FINISH(2000, "finish"),
    /**
     * 未完成结束
     */
    UNFINISH(2100, "unfinish");

    private int code;
    private String name;

    ReportStage(int code, String name) {
        this.code = code;
        this.name = name;
    }

    /**
     * Scans values() in order and returns the first constant whose code matches. Any other int
     * gives null, e.g. 1300 gives REVIEW but 1250 gives null, so callers must handle null.
     */
    public static ReportStage getValue(int code) {
        ReportStage[] reportStages = ReportStage.values();
        for (ReportStage reportStage : reportStages) {
            if (reportStage.getCode() == code) {
                return reportStage;
            }
        }
        return null;
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
