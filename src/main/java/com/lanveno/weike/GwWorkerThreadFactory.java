package com.lanveno.weike;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * GwThreadFactory 线程池的线程：按序号命名
 */
public class GwWorkerThreadFactory implements ThreadFactory {

	private final AtomicInteger count = new AtomicInteger(1);

	@Override
	public Thread newThread(Runnable r) {
		return new Thread(r, "GwWorkerThread #" + count.getAndIncrement());
	}
}
