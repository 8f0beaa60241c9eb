package com.obvifen.micro.record.graffiti.util;

/**
 * 时间的回调接口
 *
 */
public interface TimeBack {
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
	public void NowTime(String hour_str, String minutes_str, String secondclock_str);

	/**
	 * 倒计时结束
	 */
	public void IsReady();
}
