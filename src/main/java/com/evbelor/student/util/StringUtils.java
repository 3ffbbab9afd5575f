/*
 * Lists every position at which one string occurs inside another, counting overlapping matches,
 * either as zero-based start indexes or shifted by one.
 */
package com.evbelor.student.util;

import java.util.ArrayList;
import java.util.List;

public class StringUtils {

    /**
     * <p> 查找字符串（str1）中所有子串（str2）的索引  </p>
     *
     * @return List<Integer>
     */
    public static List<Integer> checkAllIndexFirst(String str1, String str2) {
        List<Integer> result = new ArrayList<>(3);
        int position = str1.indexOf(str2);
        while (position != -1) {
            result.add(position);
            // Resuming one past the last hit counts overlaps: "aaa" with "aa" gives [0, 1]; an
            // empty str2 matches at every index 0..length and the length guard ends the loop.
            position = position < str1.length() ? str1.indexOf(str2, position + 1) : -1;
        }
        return result;
    }

    // 与 checkAllIndexFirst 相同，但每个索引加 1
    public static List<Integer> checkAllIndexLast(String str1, String str2) {
        List<Integer> result = new ArrayList<>(3);
        int position = str1.indexOf(str2);
        while (position != -1) {
            // Shift before storing and search on from the shifted index, so "abab" with "b" gives
            // [2, 4].
            position++;
            result.add(position);
            position = position <= str1.length() ? str1.indexOf(str2, position) : -1;
        }
        return result;
    }
}
