/*
 * Holds one process-wide cached thread pool: each task starts at once on an idle or new thread,
 * and idle threads are later let go.
 */
package io.dcloud.common.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One background executor shared by the feature modules.
 */
public class ThreadPool {
    private static final ThreadPool sInstance = new ThreadPool();
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();

    public static ThreadPool self() {
        return sInstance;
    }

    public void addThreadTask(Runnable task) {
        mExecutor.execute(task);
    }
}
