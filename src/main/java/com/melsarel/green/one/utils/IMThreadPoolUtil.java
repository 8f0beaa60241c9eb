/*
 * Holds one shared executor for IM work, built lazily through a holder class. It uses named,
 * max-priority threads from IMThreadPoolFactory, and callers hand it tasks through submit.
 */
package com.melsarel.green.one.utils;

import com.melsarel.green.one.common.factory.IMThreadPoolFactory;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class IMThreadPoolUtil {

	/**
	 * 线程池的线程数量
	 */
	private static final int POOL_SIZE = 4;

	/**
	 * 最大线程数量
	 */
	private static final int MAX_POOL_SIZE = 6;

	/**
	 * 存活时间
	 */
	private static final int KEEP_ALIVE_TIME = 4;

	/**
	 * 优先级
	 */
	private static final int THREAD_PRIORITY = Thread.MAX_PRIORITY;

	/**
	 * 线程池名字
	 */
	private static final String THREAD_NAME = "im_thread-pool";

	private final Executor mExecutor;

	private IMThreadPoolUtil() {
		ThreadFactory factory = new IMThreadPoolFactory(THREAD_NAME, THREAD_PRIORITY);
		BlockingQueue<Runnable> workQueue = new LinkedBlockingDeque<Runnable>();
		// The deque is unbounded, so once four threads are busy, new tasks wait in the queue and
		// the pool never grows toward six threads. The four-second keep-alive applies only to
		// threads above the core count.
		mExecutor = new ThreadPoolExecutor(POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_TIME, TimeUnit.SECONDS, workQueue, factory);
	}

	public static IMThreadPoolUtil getInstance() {
		return Signature.instance;
	}

	/**
	 * The JVM initialises this holder class on the first getInstance call, once and under
	 * class-initialisation locking, so the executor is built exactly once.
	 */
	private static class Signature {
		private static IMThreadPoolUtil instance = new IMThreadPoolUtil();
	}

	public void submit(Runnable command) {
		mExecutor.execute(command);
	}

}
