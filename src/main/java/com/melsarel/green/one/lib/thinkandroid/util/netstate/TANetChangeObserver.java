/*
 * Base observer whose connect and disconnect callbacks do nothing until a subclass overrides them.
 */
package com.melsarel.green.one.lib.thinkandroid.util.netstate;

public class TANetChangeObserver {
	public void onConnect(TANetWorkUtil.netType type) {

	}
	
	public void onDisConnect() {
	
	}
}
