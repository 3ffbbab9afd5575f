/*
 * Checks whether a string is an eleven-digit mobile number that starts with 1.
 */
package com.evbelor.student.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegularUtil {

    /**
     * 判断手机号格式是否正确
     * @param mobile 要检测的手机号
     * @return 是否为合法手机号
     */
    public static boolean isMobile(String mobile) {
        // Exactly 11 digits with a leading 1: "12345678901" passes, "22345678901" and ten-digit
        // strings fail.
        String regex = "^[1][0-9]{10}$";
        Pattern p1 = Pattern.compile(regex);
        Matcher m1 = p1.matcher(mobile);
        return m1.matches();
    }
}
