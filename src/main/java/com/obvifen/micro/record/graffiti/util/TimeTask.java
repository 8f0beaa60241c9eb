/*
 * Counts time upward in 200 ms ticks and reports each whole second to a TimeBack as zero-padded
 * hour, minute and second strings. Start posts runnable; each tick adds 200 to time, sends message
 * 0 and reposts itself unless IsStop is set. If time is negative, message 1 is sent instead, which
 * reports 00:00:00, calls IsReady and ends the chain.
 */
package com.obvifen.micro.record.graffiti.util;

import android.os.Handler;
import android.os.Message;

import java.io.Serializable;

public class TimeTask implements Serializable {

	private static final int TIME_OFFSET = 200;// 时间间隔的微调基数

	private boolean IsStop; // 是否停止时间累计
	/**
	 * Time only changes in 200 ms steps, so whole-second reports need a start value that is a
	 * multiple of 200: a start of 100 steps to 300, 500, and so on, and never reaches a multiple
	 * of 1000.
	 */
	long time = 0; // 记录当前时间
	/**
	 * True from Start until message 1; Start checks it so that it does not post a second chain.
	 */
	boolean IsRead = false; // 时间记录是否已经启动

	private Handler handler;

	TimeBack timecallback; // 时间的回调的接口

	String hourstr; // 时间显示格式为时分秒在这里分别对应它们的字符串型
	String minutesstr;
	String secondclockstr;

	/** 
	* 获取秒 
	* @return Returns the secondclock. 
	*/
	public String getSecondclockstr() {
		return secondclockstr;
	}

	/** 
	* 设置时间 
	*  
	*/
	public void setTime(long times) {
		time = times;
	}

	/** 
	* 构造方法 
	*/
	public TimeTask() {
		inItHandler();
	}

	public TimeTask(long times) {
		time = times;
		inItHandler();
	}

	private void inItHandler() {
		// The no-argument Handler binds to the Looper of the calling thread, so the object must be
		// built on a thread that has one, and callbacks run there.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					CallBack(time);
					break;
				case 1:
					timecallback.NowTime("00", "00", "00");
					timecallback.IsReady();
					IsRead = false;
					break;

				}
			}
		};
	}

	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if (time < 0) {
				time += TIME_OFFSET;
				handler.sendEmptyMessage(1);
			} else {
				if (!IsStop) {
					time += TIME_OFFSET;
					handler.sendEmptyMessage(0);
					handler.postDelayed(this, TIME_OFFSET);
				}
			}
		}
	};

	/** 
	* 启动方法 
	*  
	* @param time 
	*            设置开始时间 
	* @param timecallback 
	*            时间时实现回调的方法 
	*/

	public void Start(long time, TimeBack timecallback) {
		this.time = time;
		this.timecallback = timecallback;
		// A second Start while running only resets time and callback; no extra chain is posted.
		// After Stop a new chain replaces any still queued.
		if (!IsRead || IsStop) {
			IsStop = false;
			handler.removeCallbacks(runnable);
			handler.postDelayed(runnable, TIME_OFFSET);
			IsRead = true;
		}
	}

	/** 
	* 停止方法 
	*  
	*/
	public void Stop() {
		// Only sets the flag. The pending tick then leaves time unchanged and does not repost.
		IsStop = true;
	}

	/** 
	* 时间继续
	*  
	*/

	public void reStart() {
		if (IsStop) {
			IsStop = false;
			// Removing the pending run first keeps a quick Stop followed by reStart from running
			// two chains at once.
			handler.removeCallbacks(runnable);
			handler.postDelayed(runnable, TIME_OFFSET);
		}
	}

	/**
	 * 获取格式化的时间的展示形式
	 */
	public String getTime() {
		// Before the first whole-second report the three strings are null, and StringBuffer
		// appends each as "null".
		StringBuffer buffer = new StringBuffer();
		buffer.append(hourstr).append(":").append(minutesstr).append(":")
				.append(secondclockstr).append(" 待抢中");
		return buffer.toString();
	}

	/**
	 * 获取当前累计的毫秒数
	 */
	public int getInTime() {
		// The cast keeps only the low 32 bits, so values above Integer.MAX_VALUE ms, about 24.8
		// days, wrap.
		return (int) time;
	}

	/** 
	* 计算时间来实现回调方法 
	*  
	* @param time 
	*/
	protected void CallBack(long time) {
		// Reports only on whole seconds, every fifth tick. For example, 3,723,000 ms becomes 3723
		// s, which is reported as "01", "02", "03"; hours do not wrap at 24.
		if (time % 1000 == 0) {
			time = time / 1000;
			int hour = (int) (time / 3600);
			int minutes = (int) ((time - (hour * 3600)) / 60);
			int secondclock = (int) (time - (hour * 3600) - (minutes * 60));
			if (hour < 10) {
				hourstr = "0" + hour;
			} else {
				hourstr = hour + "";
			}
			if (minutes < 10) {
				minutesstr = "0" + minutes;
			} else {
				minutesstr = minutes + "";
			}
			if (secondclock < 10) {
				secondclockstr = "0" + secondclock;
			} else {
				secondclockstr = secondclock + "";
			}
			timecallback.NowTime(hourstr, minutesstr, secondclockstr);
		}
	}

	/**
	 * A variant of TimeBack whose NowTime also receives the hour as an int.
	 */
	public interface TimeBackTest {

		/**
		 * 设置当前时间
		 * 
		 * @param hour_str
		 *            时
		 * @param minutes_str
		 *            分
		 * @param secondclock_str
		 *            秒
		 */
		public void NowTime(int hour, String hour_str, String minutes_str,
				String secondclock_str);

		/**
		 * 倒计时结束
		 */
		public void IsReady();
	}
}
