/*
 * A single shared instance is installed by init as the process-wide default handler. On a crash it
 * formats the stack trace, logs it with the thread name and passes the throwable to the handler
 * that was the default before init.
 */
package com.evbelor.student.application;

import com.evbelor.student.util.ErrorHandler;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Writes an uncaught exception to the crash log, then hands it on to the previous handler.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final CrashHandler instance = new CrashHandler();
    private Thread.UncaughtExceptionHandler defaultHandler;

    public static CrashHandler getInstance() {
        return instance;
    }

    public void init() {
        // Skips a repeat call, which would otherwise store this handler as its own predecessor and
        // make it call itself endlessly on a crash.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        StringWriter sw = new StringWriter();
        e.printStackTrace(new PrintWriter(sw));
        ErrorHandler.writeLogDirectly("thread: " + t.getName() + "\n" + sw);
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(t, e);
        }
    }
}
