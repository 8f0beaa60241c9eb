/*
 * One shared executor for image work with three fixed threads. Tasks beyond three wait in its
 * queue, and the pool is never shut down here.
 */
package com.melsarel.green.one.lib.util.image;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 加载图片的线程池
 */
public class ImageThreadPoolManager {

	private static final ImageThreadPoolManager INSTANCE = new ImageThreadPoolManager();
	private final ExecutorService pool = Executors.newFixedThreadPool(3);

	public static ImageThreadPoolManager getInstance() {
		return INSTANCE;
	}

	public void execute(Runnable runnable) {
		pool.execute(runnable);
	}
}
