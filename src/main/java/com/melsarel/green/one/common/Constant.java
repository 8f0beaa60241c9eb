package com.melsarel.green.one.common;

/**
 * 常量
 */
public class Constant {

	/** 老师布置作业的引导页是否已看过（偏好键） */
	public static final String TEA_GUIDE_TYPE = "tea_guide_type";
}
