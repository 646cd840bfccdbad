/*
 * Holds self-plan settings: two durations, an image value and a map keyed by grade level, whose
 * keys are returned as a list.
 */
package com.velnenix.student.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SelfPlanEntity {

    private int self_plan_duration;
    private int brand_read_duration;
    private String read_img;
    private Map<Integer, String> grade_level;

    public String getReadImg() {
        return read_img;
    }

    public int getSelfPlanDuration() {
        return self_plan_duration;
    }

    /**
     * Builds a new list from the map's keys on each call, so changing that list leaves the map
     * untouched. The keys follow the map's own iteration order, and a null map throws
     * NullPointerException.
     */
    public List<Integer> getGradeLevelList() {
        return new ArrayList<>(grade_level.keySet());
    }

    public int getBrandReadDuration() {
        return brand_read_duration;
    }

    @Override
    public String toString() {
        return "SelfPlanEntity{" +
                "self_plan_duration=" + self_plan_duration +
                ", brand_read_duration=" + brand_read_duration +
                ", read_img='" + read_img + '\'' +
                '}';
    }
}
