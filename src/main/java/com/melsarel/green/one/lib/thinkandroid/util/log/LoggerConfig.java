package com.melsarel.green.one.lib.thinkandroid.util.log;

/**
 * 配置LOG的类
 */
public class LoggerConfig {
	/**
	 * 是否启用log
	 */
	public static final boolean DEBUG = true;
}
