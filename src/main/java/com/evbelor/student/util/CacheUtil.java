/*
 * Process-wide singleton that wraps the private "cache" preferences for boolean values.
 * getInstance is synchronized, so concurrent first calls create a single instance. The constructor
 * takes preferences from the application context, so the context passed in is not kept.
 */
package com.evbelor.student.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small key-value store kept in SharedPreferences.
 */
public class CacheUtil {

    private static CacheUtil instance;
    private final SharedPreferences sp;

    private CacheUtil(Context context) {
        sp = context.getApplicationContext().getSharedPreferences("cache", Context.MODE_PRIVATE);
    }

    public static synchronized CacheUtil getInstance(Context context) {
        if (instance == null) {
            instance = new CacheUtil(context);
        }
        return instance;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void put(String key, boolean value) {
        // apply updates memory at once and writes to disk in the background.
        sp.edit().putBoolean(key, value).apply();
    }
}
