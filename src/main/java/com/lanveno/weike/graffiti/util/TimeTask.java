/*
 * Counts time in seconds and formats it as two-digit hours, minutes and seconds for a TimeBack
 * listener. Start stores the seconds and listener, then posts the first tick one second later
 * through the task's own handler. getHandler and isStopped expose the handler and the stopped flag
 * to other classes. Stop only raises the flag, and reStart clears it and reschedules.
 */
package com.lanveno.weike.graffiti.util;

import com.obvifen.micro.record.graffiti.util.TimeBack;

import android.os.Handler;

import com.lanveno.weike.TimeTaskHandler;
import com.lanveno.weike.TimeTickRunnable;

import java.io.Serializable;

public class TimeTask implements Serializable {
	String hours;
	String minutes;
	String seconds;
	private boolean stopped;
	public boolean running = false;
	private Handler handler;
	public TimeBack timeBack;
	public double inTime = 0;

	public TimeTask() {
		super();
		initHandler();
	}

	public TimeTask(double inTime) {
		super();
		this.inTime = inTime;
		initHandler();
	}

	public static Handler getHandler(TimeTask timeTask) {
		return timeTask.handler;
	}

	// 处理定时时间
	private void initHandler() {
		handler = new TimeTaskHandler(this);
	}

	public static boolean isStopped(TimeTask timeTask) {
		return timeTask.stopped;
	}

	Runnable tick = new TimeTickRunnable(this);

	/**
	 * 回调
	 * 
	 * @param time
	 *            秒数
	 */
	public void CallBack(double time) {
		double tempTime = time;
		// Splits seconds into whole parts: 3725 gives h 1.03 with 125 left, then m 2.08 with 5
		// left, formatted as 01, 02, 05.
		double h = tempTime / 3600;
		tempTime = tempTime - ((int) h) * 3600;

		double m = tempTime / 60;
		tempTime = tempTime - ((int) m) * 60;

		double s = tempTime;
		if (((int) h) < 10) {
			hours = "0" + ((int) h);
		} else {
			hours = (int) h + "";
		}
		if (((int) m) < 10) {
			minutes = "0" + ((int) m);
		} else {
			minutes = (int) m + "";
		}
		if (((int) s) < 10) {
			seconds = "0" + ((int) s);
		} else {
			seconds = (int) s + "";
		}
		// Needs a listener set by Start; the padded parts also stay in the fields that getTime and
		// getSecondclockstr read.
		timeBack.NowTime(hours, minutes, seconds);// 通过自建接口的CallBack把各时间参数传递出去
	}

	public void Start(double inTime, TimeBack timeBack) {
		this.inTime = inTime;
		this.timeBack = timeBack;
		// Repeated Start calls post no extra ticks; nothing in this class clears running, so later
		// calls only update the time and listener.
		if (!running) {
			handler.postDelayed(tick, 1000);
			running = true;
		}
	}

	public void Stop() {
		stopped = true;
	}

	/**
	 * 获取当前计时的秒数
	 * 
	 * @return 秒数
	 */
	public int getInTime() {
		return (int) inTime;
	}

	/**
	 * 获取当前时钟秒单位
	 * 
	 * @return 秒
	 */
	public String getSecondclockstr() {
		return seconds;
	}

	/**
	 * 获取当前时间字符串
	 * 
	 * @return 时间字符串
	 */
	public String getTime() {
		// Before the first CallBack the parts are null and print as "null".
		return new StringBuffer().append(hours).append(":").append(minutes)
		        .append(":").append(seconds).append(" 待抢中").toString();
	}

	/**
	 * 重启计时器
	 */
	public void reStart() {
		// Posts a tick one second out, and only when the timer was stopped; a tick still queued
		// from before the stop is dropped.
		if (stopped == true) {
			stopped = false;
			handler.removeCallbacks(tick);
			handler.postDelayed(tick, 1000);
		}
	}

	public void setTime(double time) {
		this.inTime = time;

	}

}
