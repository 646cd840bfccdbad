/*
 * Index n gives the numeral for stage n + 1, covering indices 0 to 9.
 */
package com.velnenix.student.constant;

/**
 * 阶段序号（中文数字），下标 0 为“一”
 */
public class StageNumerals {

    public static final String[] numerals = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};
}
