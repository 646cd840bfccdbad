/*
 * Spells a non-negative int in Chinese numerals. toChinese cuts the number into four-digit
 * sections from the low end and has sectionToChinese spell each one. It appends 万 or 亿 according
 * to the section's position, and puts a 零 between sections when a lower section lacks its
 * thousands digit. Finally it shortens a leading 一十 to 十.
 */
package com.velnenix.utils;

import android.util.Log;

public class ChineseNumbers {
    private static String[] digits = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
    private static String[] units = {"", "十", "百", "千"};
    private static String[] bigUnits = {"", "万", "亿"};

    public static String toChinese(int num) {
        int sectionIndex = 0;
        // Zero is the only input spelled as a lone 零; a negative num skips the loop and returns an
        // empty string.
        if (num == 0) {
            return "零";
        }
        String result = "";
        boolean needZero = false;
        while (num > 0) {
            int section = num % 10000;
            if (needZero) {
                result = digits[0] + result;
            }
            String sectionStr = sectionToChinese(section);
            if (section != 0) {
                sectionStr = sectionStr + bigUnits[sectionIndex];
            }
            result = sectionStr + result;
            Log.d("TAG", "");
            // a section below one thousand needs a leading zero before the higher section
            needZero = section < 1000 && section > 0;
            num /= 10000;
            sectionIndex++;
        }
        // "一十" at the start is read as "十"
        if ((result.length() == 2 || result.length() == 3) && result.contains("一十")) {
            result = result.substring(1, result.length());
        }
        // 10 and 15 become 十 and 十五 in the step above; this catches longer results that still
        // start with 一十, so 110000, spelled 一十一万, becomes 十一万.
        if (result.indexOf("一十") == 0) {
            return result.replaceFirst("一十", "十");
        }
        return result;
    }

    /**
     * Expects 0 to 9999, since a nonzero fifth digit would index past units. Digits are read from
     * the low end. A run of zeros adds a single 零 and trailing zeros add none, so 1010 gives 一千零一十
     * and 0 gives an empty string.
     */
    public static String sectionToChinese(int section) {
        StringBuilder sb = new StringBuilder();
        int unitPos = 0;
        boolean zero = true;
        while (section > 0) {
            int v = section % 10;
            if (v == 0) {
                if (!zero) {
                    zero = true;
                    sb.insert(0, digits[0]);
                }
            } else {
                zero = false;
                sb.insert(0, units[unitPos]);
                sb.insert(0, digits[v]);
            }
            unitPos++;
            section /= 10;
        }
        return sb.toString();
    }
}
