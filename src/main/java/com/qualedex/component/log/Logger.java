/*
 * Wraps android.util.Log and drops every message unless AppHolder has a context and reports
 * logging as enabled. The check runs on each call, so messages sent before AppHolder.init are
 * dropped.
 */
package com.qualedex.component.log;

import android.util.Log;

import com.qualedex.component.app.AppHolder;

/**
 * <b>Logger</b><br>
 * 日志输出，仅在 AppHolder.isLogEnabled() 时输出。
 */
public final class Logger {

    private Logger() {
    }

    private static boolean enabled() {
        // Checks the context first, so isLogEnabled is never asked before AppHolder has a context.
        return AppHolder.getContext() != null && AppHolder.isLogEnabled();
    }

    public static void d(String tag, String msg) {
        if (enabled()) {
            Log.d(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        if (enabled()) {
            Log.i(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        if (enabled()) {
            Log.e(tag, msg);
        }
    }

    public static void logResume(String tag) {
        if (enabled()) {
            // Logs the tag with a "resume " prefix.
            Log.i(tag, "resume " + tag);
        }
    }
}
