/*
 * One shared handler. init makes it the process's default uncaught-exception handler and keeps the
 * handler it replaced, so each crash is passed on.
 */
package com.pelronor.hybird.md.engine.util;

import android.content.Context;
import android.util.Log;

/**
 * The default uncaught-exception handler: logs the crash, then hands it to the handler it
 * replaced.
 */
public class MDUncatchExHandler implements Thread.UncaughtExceptionHandler {

    private static final MDUncatchExHandler INSTANCE = new MDUncatchExHandler();
    private Thread.UncaughtExceptionHandler previous;

    public static MDUncatchExHandler getAppExceptionHandler() {
        return INSTANCE;
    }

    public void init(Context context) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // A second init does nothing, so the handler never becomes its own previous handler and
        // loops.
        if (current != this) {
            previous = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e("MDModule", "crash in " + thread.getName(), ex);
        // With no earlier handler, the crash is only logged.
        if (previous != null) {
            previous.uncaughtException(thread, ex);
        }
    }
}
