/*
 * Builds video file names from a fixed prefix plus either a time string or a dash-free random
 * UUID.
 */
package com.lanveno.weike.videorecorder;

import com.synovan.videorecorder.DateTimeUtil;

import java.util.UUID;

/**
 * 录制视频辅助类
 */
public class VideoRecorderHelper {

	/**
	 * 生成视像文件的文件名，通过时间生成
	 */
	public static String generateVideoNameByTime() {
		return "gwvideo" + DateTimeUtil.getSimpleDate();
	}
	
	/**
	 * 生成视像文件的文件名，通过uuid生成
	 */
	public static String generateVideoNameByUUID() {
		// Removing the dashes leaves 32 hex digits after the prefix.
		return "gwvideo" + UUID.randomUUID().toString().replaceAll("-", "");
	}
}
