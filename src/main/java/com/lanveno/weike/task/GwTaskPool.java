/*
 * A lazily created singleton that wraps each GwTaskItem, together with the pool, in a
 * GwTaskPoolRunnable and hands it to the executor from GwThreadFactory. The task map and executor
 * are static and set by the constructor, so getTasks returns null until getInstance has run once.
 */
package com.lanveno.weike.task;

import android.os.Handler;

import com.lanveno.weike.GwTaskPoolHandler;
import com.lanveno.weike.GwTaskPoolRunnable;

import java.util.HashMap;
import java.util.concurrent.Executor;

/**
 * 异步任务池，可进行异步任务处理
 */
public class GwTaskPool {
	
	private static GwTaskPool instance = null;
	private static HashMap tasks;
	public static Executor mExecutorService = null;
	private static Handler handler = new GwTaskPoolHandler();
	
	protected GwTaskPool() {
		tasks = new HashMap();
		mExecutorService = GwThreadFactory.getExecutorService();
	}
	
	public static Handler getHandler() {
		return handler;
	}
	
	public static HashMap getTasks() {
		return tasks;
	}
	
	/**
	 * 获取任务池实例
	 */
	public static GwTaskPool getInstance() {
		if(instance == null)  {
			instance = new GwTaskPool();
		}
		return instance;
	}
	
	/**
	 * 执行任务
	 */
	public void execute(GwTaskItem item) {
		mExecutorService.execute(new GwTaskPoolRunnable(this, item));
	}
}
