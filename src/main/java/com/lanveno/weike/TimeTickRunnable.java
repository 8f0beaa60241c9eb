/*
 * Each run adds one to the TimeTask's second count, reports it, and reposts itself one second
 * later until the task is stopped.
 */
package com.lanveno.weike;

import com.lanveno.weike.graffiti.util.TimeTask;

/**
 * TimeTask 的每秒 tick：未停止时秒数加一、回调，再约定下一秒
 */
public class TimeTickRunnable implements Runnable {

	private final TimeTask timeTask;

	public TimeTickRunnable(TimeTask timeTask) {
		this.timeTask = timeTask;
	}

	@Override
	public void run() {
		// Stopping ends the chain: nothing is reposted and running is cleared.
		if (TimeTask.isStopped(timeTask)) {
			timeTask.running = false;
			return;
		}
		timeTask.inTime += 1;
		timeTask.CallBack(timeTask.inTime);
		TimeTask.getHandler(timeTask).postDelayed(this, 1000);
	}
}
