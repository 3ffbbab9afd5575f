package com.evbelor.student.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * An id of this device: ANDROID_ID, or a random one when the system gives none.
 */
public class DeviceUtils {

    public static String getUniqueId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return TextUtils.isEmpty(id) ? UUID.randomUUID().toString().replace("-", "") : id;
    }
}
