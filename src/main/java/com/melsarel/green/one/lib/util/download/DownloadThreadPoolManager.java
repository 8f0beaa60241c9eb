/*
 * Lazily created singleton holding two executors. A fixed pool of three threads runs the normal
 * tasks promoted by DownloadTaskManager. A single thread runs advanced tasks one at a time in the
 * order they were submitted.
 */
package com.melsarel.green.one.lib.util.download;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池管理，负责下载线程的创建与加入等待队列
 * 
 */
public class DownloadThreadPoolManager {
	
    private ExecutorService mThreadPool;
    private ExecutorService mAdvanceThreadPool;
    private static DownloadThreadPoolManager mThreadPoolManager;

    static synchronized DownloadThreadPoolManager getInstance() {
        if (mThreadPoolManager == null) {
            mThreadPoolManager = new DownloadThreadPoolManager();
        }
        return mThreadPoolManager;
    }

    private DownloadThreadPoolManager() {
        //用以限制下载线程的数量
        mThreadPool = Executors.newFixedThreadPool(3);
        // Advanced tasks wait behind each other here, never behind normal tasks.
        mAdvanceThreadPool = Executors.newSingleThreadExecutor();
    }

    void execute(Runnable runnable) {
        mThreadPool.execute(runnable);
    }
    void executeAdvanceRunnable(Runnable runnable) {
    	mAdvanceThreadPool.execute(runnable);
	}

}
