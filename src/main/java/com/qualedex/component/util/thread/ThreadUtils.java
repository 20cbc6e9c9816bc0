/*
 * Posts a runnable to the main thread's looper after a delay in milliseconds.
 */
package com.qualedex.component.util.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程延时执行
 */
public final class ThreadUtils {

    private ThreadUtils() {
    }

    public static void runDelayed(Runnable runnable, long delayMillis) {
        // Each call makes its own Handler, but all of them feed the same main-thread queue.
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }
}
