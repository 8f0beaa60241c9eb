/*
 * Runs tasks on two shared static executors. execute queues them on one worker thread, so they run
 * one at a time in submission order, while executeMore runs them concurrently on a cached pool.
 */
package com.melsarel.green.one.lib.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtil {
    private static ExecutorService executorService;
    private static ExecutorService moreExecutorService;

    static {
        executorService = Executors.newFixedThreadPool(1);
        moreExecutorService = Executors.newCachedThreadPool();
    }

    public static void execute(Runnable runnable){
        executorService.execute(runnable);
    }

    public static void executeMore(Runnable runnable){
        moreExecutorService.execute(runnable);
    }

}
