/*
 * Immutable point for a step display: its position as horizontal and vertical fractions, a name,
 * status, tip and subtitle, plus a title built once in the constructor.
 */
package com.velnenix.student.entity;

public class CheckPointEntity {
    private float horWeight;//点在横轴的比例
    private float verWeight;//点在纵轴的比例
    private String name;
    private int status;
    private String tip;
    private String title;
    private String subTitle;

    public CheckPointEntity(float horWeight, float verWeight, String name,
                            int status, String tip, String step, String subTitle) {
        this.horWeight = horWeight;
        this.verWeight = verWeight;
        this.name = name;
        this.status = status;
        this.tip = tip;
        this.subTitle = subTitle;
        // Builds the title from the step label and the name with newlines removed, e.g. step "2"
        // and name "A\nB" give 第2步：AB. The step itself is not stored, and a null name throws here.
        this.title = "第" + step + "步：" + name.replace("\n", "");
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getTitle() {
        return title;
    }

    public String getTip() {
        return tip;
    }

    public String getName() {
        return name;
    }

    public int getStatus() {
        return status;
    }

    public float getHorWeight() {
        return horWeight;
    }

    public float getVerWeight() {
        return verWeight;
    }
}
