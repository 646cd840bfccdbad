/*
 * Wraps a single map from integer keys to summary strings, returned as-is by its getter.
 */
package com.velnenix.student.entity;

import java.util.Map;

/**
 * 功能：基础
 */
public class BasicEntity {
    private Map<Integer, String> basic_summary;

    public Map<Integer, String> getBasic_summary() {
        return basic_summary;
    }
}
