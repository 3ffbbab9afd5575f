/*
 * Lazily creates one shared wrapper over the um_pub_cache preferences, using PathHelper.context at
 * the first getInstance call, so that context must be set first. Reads return the given default
 * when a key is absent, and put stores asynchronously through apply.
 */
package com.um.pub.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value cache kept in SharedPreferences of the context given to PathHelper.initPahtHelper.
 */
public class CacheUtil {
    private static CacheUtil instance;
    private final SharedPreferences sp;

    private CacheUtil(Context context) {
        sp = context.getSharedPreferences("um_pub_cache", Context.MODE_PRIVATE);
    }

    public static synchronized CacheUtil getInstance() {
        if (instance == null) {
            // The context is captured once; setting PathHelper.context later does not change an
            // existing instance.
            instance = new CacheUtil(PathHelper.context);
        }
        return instance;
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void put(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public void put(String key, String value) {
        sp.edit().putString(key, value).apply();
    }
}
