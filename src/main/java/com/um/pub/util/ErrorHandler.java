/*
 * Logs every message at error level. showError and showErrorLong also post a toast to the main
 * thread when PathHelper.context is set, so they can be called from any thread.
 */
package com.um.pub.util;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

/**
 * Reports errors to the log, and as a toast when PathHelper.initPahtHelper has given a context.
 */
public class ErrorHandler {
    private static final String TAG = "ErrorHandler";

    public static void showError(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void showErrorLong(String msg) {
        show(msg, Toast.LENGTH_LONG);
    }

    public static void writeCrashErrorLog(String msg) {
        Log.e(TAG, msg);
    }

    public static void writeLog(String tag, String msg) {
        // String.valueOf makes a null message print as the text null.
        Log.e(tag, String.valueOf(msg));
    }

    private static void show(final String msg, final int duration) {
        Log.e(TAG, msg);
        if (PathHelper.context != null) {
            // A Handler on the main looper, because a toast must be shown from the UI thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(PathHelper.context, msg, duration).show();
                }
            });
        }
    }
}
