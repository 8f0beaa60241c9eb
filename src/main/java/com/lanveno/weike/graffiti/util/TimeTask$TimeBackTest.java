/*
 * Declares a callback taking current time parts and a readiness signal.
 */
package com.lanveno.weike.graffiti.util;

// 带返回的自定义接口
public interface TimeTask$TimeBackTest {
	public void NowTime(int h, String minutes, String s, String time);

	public void IsReady();
}
