/*
 * Checked exception whose message is "no layout named " followed by the given name.
 */
package com.melsarel.green.one.lib.thinkandroid.exception;

/**
 * 按名称找不到布局
 */
public class TANoSuchNameLayoutException extends Exception {

	public TANoSuchNameLayoutException(String layoutName) {
		super("no layout named " + layoutName);
	}
}
