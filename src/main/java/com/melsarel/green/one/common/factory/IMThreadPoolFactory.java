/*
 * Creates threads for an IM pool, naming each with the given prefix and a running number and
 * giving all of them one fixed priority.
 */
package com.melsarel.green.one.common.factory;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * IM 线程池的线程：按名称编号并设置优先级
 */
public class IMThreadPoolFactory implements ThreadFactory {

	private final String name;
	private final int priority;
	private final AtomicInteger count = new AtomicInteger(1);

	public IMThreadPoolFactory(String name, int priority) {
		this.name = name;
		this.priority = priority;
	}

	@Override
	public Thread newThread(Runnable r) {
		// The counter starts at 1 and is atomic, so threads get "name-1", "name-2" and so on
		// without duplicates, even when created concurrently.
		Thread thread = new Thread(r, name + "-" + count.getAndIncrement());
		thread.setPriority(priority);
		return thread;
	}
}
