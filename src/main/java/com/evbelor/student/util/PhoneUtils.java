/*
 * Phone-number helper whose single lookup returns null for any context.
 */
package com.evbelor.student.util;

import android.content.Context;

public class PhoneUtils {

    public static String getPhoneNumber(Context context) {
        return null;
    }
}
