/*
 * Creates pool threads named GwWorkerThread #1, #2 and so on in creation order, each lowering
 * itself to background priority before running its task.
 */
package com.lanveno.weike;

import android.os.Process;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * GwThreadFactory 线程池的线程：按序号命名，以后台优先级运行
 */
public class GwWorkerThreadFactory implements ThreadFactory {

	/**
	 * Atomic so that threads created at the same time still get distinct numbers.
	 */
	private final AtomicInteger count = new AtomicInteger(1);

	@Override
	public Thread newThread(final Runnable r) {
		return new Thread(new Runnable() {
			@Override
			public void run() {
				// Called inside the new thread because setThreadPriority without a thread id
				// applies to the calling thread.
				Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
				r.run();
			}
		}, "GwWorkerThread #" + count.getAndIncrement());
	}
}
