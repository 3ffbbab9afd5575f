/*
 * Wraps android.util.Log so that each call writes its message at the chosen level between two
 * separator lines. Each level has one overload taking a tag and one using the fixed "SkinLoader"
 * tag. All output is gated by the DEBUG constant, which is false, so as shown every method returns
 * without logging.
 */
package com.um.skin.manager.util;

import android.util.Log;

/**
 * Logger utils
 */
public class L {
    /**
     * Compile-time constant, so every if (DEBUG) body below is skipped; setting it to true turns
     * on all eight methods at once.
     */
    private static final boolean DEBUG = false;

    private static final String TAG = "SkinLoader";
    private static final String LINE = "________________________________________________________";

    private L() {
        // Throwing also blocks creation by reflection, not just by ordinary calls.
        throw new AssertionError();
    }

    public static void d(String tag, String message) {
        if (DEBUG) {
            Log.d(tag, LINE);
            Log.d(tag, message);
            Log.d(tag, LINE);
        }
    }

    public static void e(String tag, String message) {
        if (DEBUG) {
            Log.e(tag, LINE);
            Log.e(tag, message);
            Log.e(tag, LINE);
        }
    }

    public static void w(String tag, String message) {
        if (DEBUG) {
            Log.w(tag, LINE);
            Log.w(tag, message);
            Log.w(tag, LINE);
        }
    }

    public static void i(String tag, String message) {
        if (DEBUG) {
            Log.i(tag, LINE);
            Log.i(tag, message);
            Log.i(tag, LINE);
        }
    }

    /**
     * Tagless overloads log under TAG with the same three-line pattern.
     */
    public static void d(String message) {
        if (DEBUG) {
            Log.d(TAG, LINE);
            Log.d(TAG, message);
            Log.d(TAG, LINE);
        }
    }

    public static void e(String message) {
        if (DEBUG) {
            Log.e(TAG, LINE);
            Log.e(TAG, message);
            Log.e(TAG, LINE);
        }
    }

    public static void w(String message) {
        if (DEBUG) {
            Log.w(TAG, LINE);
            Log.w(TAG, message);
            Log.w(TAG, LINE);
        }
    }

    public static void i(String message) {
        if (DEBUG) {
            Log.i(TAG, LINE);
            Log.i(TAG, message);
            Log.i(TAG, LINE);
        }
    }
}
