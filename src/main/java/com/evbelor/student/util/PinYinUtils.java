/*
 * Maps a name to the uppercase first letter of the pinyin of its first character, with "#" for
 * empty names, digits and anything that is not a letter.
 */
package com.evbelor.student.util;

import android.text.TextUtils;

import com.github.promeg.pinyinhelper.Pinyin;

public class PinYinUtils {
    /**
     * @Title: getLetter
     * @Description: 获取拼音字母
     * @param name
     * @return String
     */
    public static String getLetter(String name) {
        // 如果汉字是"重庆市"返回的应为 [C]
        if ("重庆市".equals(name)) {
            return "C";
        }

        // Null and "" both land here, so the charAt(0) below never sees an empty string.
        if (TextUtils.isEmpty(name)) {
            return "#";
        }
        char first = name.toLowerCase().charAt(0);
        if (Character.isDigit(first)) {
            return "#";
        }
        if (name.length() > 0) {
            // Pinyin.toPinyin gives a Chinese character's pinyin and other characters unchanged,
            // so a leading 'b' yields "B" just as a leading Chinese character yields its initial.
            String pinyin = Pinyin.toPinyin(first).substring(0, 1).toUpperCase();
            // Punctuation or other symbols fall through to "#".
            if (pinyin.charAt(0) >= 'A' && pinyin.charAt(0) <= 'Z') {
                return pinyin;
            }
        }
        return "#";
    }
}
