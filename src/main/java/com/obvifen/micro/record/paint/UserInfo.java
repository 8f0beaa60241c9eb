/*
 * Process-wide pen colour and width written by PaintView; both stay 0 until set.
 */
package com.obvifen.micro.record.paint;

/**
 * 当前画笔设置（录制时记入笔画）
 */
public class UserInfo {

	public static int PaintColor;

	public static int PaintWidth;
}
