/*
 * Wraps one task executor, chosen by Type at construction, plus a scheduled executor for delayed
 * and repeating tasks. The scheduled executor is created on the first scheduling call and created
 * again after it has been shut down. Its thread count is corePoolSize whatever the type.
 */
package com.obvifen.base.thread.async;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 线程池：按类型建立执行任务的线程池，定时任务另用一个同样大小的定时线程池
 */
public class ThreadPoolUtils {

	public enum Type {
		CachedThread, FixedThread, SingleThread
	}

	private final ExecutorService mExecutor;
	private final int mCorePoolSize;
	private ScheduledExecutorService mScheduledExecutor;

	/**
	 * @param corePoolSize FixedThread 的线程数，以及定时任务线程池的线程数
	 */
	public ThreadPoolUtils(Type type, int corePoolSize) {
		mCorePoolSize = corePoolSize;
		// CachedThread and SingleThread ignore corePoolSize for the task executor; FixedThread
		// gets a pool of exactly that many threads.
		switch (type) {
			case CachedThread:
				mExecutor = Executors.newCachedThreadPool();
				break;
			case SingleThread:
				mExecutor = Executors.newSingleThreadExecutor();
				break;
			case FixedThread:
			default:
				// newFixedThreadPool throws IllegalArgumentException when corePoolSize is 0 or
				// less.
				mExecutor = Executors.newFixedThreadPool(corePoolSize);
				break;
		}
	}

	public void execute(Runnable command) {
		mExecutor.execute(command);
	}

	public ScheduledFuture<?> schedule(Runnable command, long delay, TimeUnit unit) {
		return getScheduledExecutor().schedule(command, delay, unit);
	}

	/**
	 * At a fixed rate, runs start every period counted from the first start; with a fixed delay,
	 * each wait begins when the previous run ends.
	 */
	public ScheduledFuture<?> scheduleWithFixedRate(Runnable command, long initialDelay, long period, TimeUnit unit) {
		return getScheduledExecutor().scheduleAtFixedRate(command, initialDelay, period, unit);
	}

	public ScheduledFuture<?> scheduleWithFixedDelay(Runnable command, long initialDelay, long delay, TimeUnit unit) {
		return getScheduledExecutor().scheduleWithFixedDelay(command, initialDelay, delay, unit);
	}

	public boolean isShutDown() {
		// This check, like isTerminated, reflects only the task executor, not the scheduled one.
		return mExecutor.isShutdown();
	}

	public boolean isTerminated() {
		return mExecutor.isTerminated();
	}

	/**
	 * 取消一个定时任务（正在运行的也中断）
	 */
	public static void shutdownScheduleTask(ScheduledFuture<?> future) {
		if (future != null && !future.isCancelled()) {
			// cancel(true) interrupts the task if it is running. A null or already cancelled
			// future is left alone.
			future.cancel(true);
		}
	}

	/**
	 * 关闭定时任务线程池（正在运行的任务也中断）；之后再安排定时任务时重新建立
	 */
	public synchronized void shutdownScheduledExecutor() {
		if (mScheduledExecutor != null) {
			// The field keeps the executor after shutdown; on the next scheduling call,
			// getScheduledExecutor sees isShutdown and builds a new one.
			mScheduledExecutor.shutdownNow();
		}
	}

	/**
	 * Synchronized together with shutdownScheduledExecutor, so creating the executor and shutting
	 * it down never interleave.
	 */
	private synchronized ScheduledExecutorService getScheduledExecutor() {
		if (mScheduledExecutor == null || mScheduledExecutor.isShutdown()) {
			mScheduledExecutor = Executors.newScheduledThreadPool(mCorePoolSize);
		}
		return mScheduledExecutor;
	}
}
