/*
 * Builds one shared ThreadPoolExecutor sized from the count of CPU entries under
 * /sys/devices/system/cpu. It uses GwWorkerThreadFactory for threads and a work queue holding at
 * most 10 tasks.
 */
package com.lanveno.weike.task;

import com.lanveno.weike.CpuFileFilter;
import com.lanveno.weike.GwWorkerThreadFactory;

import java.io.File;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程工厂类，提供可编程线程池
 */
public class GwThreadFactory {
	
	private static final ThreadFactory threadFactory = new GwWorkerThreadFactory();
	private static final BlockingQueue workQueue = new LinkedBlockingQueue(10);
	public static Executor mExecutorService = null;

	/**
	 * 获取核心数
	 */
	public static int getNumCores() {
		int cores = 1;
		try {
			File dir = new File("/sys/devices/system/cpu/");
		    File[] files = dir.listFiles(new CpuFileFilter());
		    // If listFiles returns null, the length access throws and is caught, and cores stays
		    // 1.
		    cores = files.length;
		} catch(Exception e) {
			e.printStackTrace();
		}
	    return cores;
	}
	
	/**
	 * 获取执行器
	 */
	public static Executor getExecutorService() {
		if(mExecutorService == null) {
			int cores = getNumCores();
			// With 4 cores there are 20 core threads and up to 256 threads in all, and idle extra
			// threads are kept for 20 seconds. Once 20 threads are busy and 10 tasks wait, new
			// threads are added; beyond 256 the default policy rejects the task.
			mExecutorService = new ThreadPoolExecutor(
					cores * 5, cores * 64, cores * 5, 
					TimeUnit.SECONDS, workQueue, threadFactory);
		}
		return mExecutorService;
	}
}
