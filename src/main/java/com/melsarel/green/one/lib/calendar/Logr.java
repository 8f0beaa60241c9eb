/*
 * Logging calls with empty bodies, so every message passed in is discarded.
 */
package com.melsarel.green.one.lib.calendar;

/**
 * 空的类
 * @ClassName: Logr 
 * 
 */
final class Logr {

	public static void d(String message, Object... args) {
	}

	public static void d(String message) {
	}
}
