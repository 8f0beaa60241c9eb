/*
 * Logging contract with one method per level taking a tag and message, a priority-based println,
 * and open and close calls.
 */
package com.melsarel.green.one.lib.thinkandroid.util.log;

/**
 * 输出日志的接口
 */
public interface ILogger {

	void d(String tag, String msg);

	void v(String tag, String msg);

	void e(String tag, String msg);

	void i(String tag, String msg);

	void w(String tag, String msg);

	void println(int priority, String tag, String msg);

	void open();

	void close();
}
