/*
 * Main-looper Handler bound to one TimeTask, so the once-a-second ticks posted on it run on the UI
 * thread.
 */
package com.lanveno.weike;

import android.os.Handler;
import android.os.Looper;

import com.lanveno.weike.graffiti.util.TimeTask;

/**
 * TimeTask 的计时 Handler（主线程），每秒的 tick 投递在它上面
 */
public class TimeTaskHandler extends Handler {

	final TimeTask timeTask;

	public TimeTaskHandler(TimeTask timeTask) {
		super(Looper.getMainLooper());
		this.timeTask = timeTask;
	}
}
