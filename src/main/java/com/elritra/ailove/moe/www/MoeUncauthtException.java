/*
 * Installs itself as the process-wide default uncaught-exception handler, logs each uncaught
 * throwable with its thread name, then hands it to whichever handler was the default before init
 * ran.
 */
package com.elritra.ailove.moe.www;

import android.content.Context;
import android.util.Log;

/**
 * 未捕获异常: 记录日志后交给原来的处理器.
 */
public class MoeUncauthtException implements Thread.UncaughtExceptionHandler {

    private Thread.UncaughtExceptionHandler defaultHandler;

    public void init(Context context) {
        // Captured before replacing it so the chain continues; when no default existed it stays
        // null and the exception is only logged.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        Log.e("MoeUncauthtException", "uncaught exception in " + t.getName(), e);
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(t, e);
        }
    }
}
