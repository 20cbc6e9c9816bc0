/*
 * Runs tasks on a shared cached thread pool, or posts them to the main thread through ThreadUtils.
 */
package com.qualedex.component.util.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台线程执行，主线程回调
 */
public final class ThreadExecutor {

    /**
     * The cached pool reuses idle threads and creates new ones as needed, with no upper bound.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    private ThreadExecutor() {
    }

    public static void executeInBackground(Runnable runnable) {
        executor.execute(runnable);
    }

    public static void executeOnMainThread(Runnable runnable) {
        // A zero delay queues the task, so it runs later even when called from the main thread.
        ThreadUtils.runDelayed(runnable, 0);
    }
}
