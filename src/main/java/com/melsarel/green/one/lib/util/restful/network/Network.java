package com.melsarel.green.one.lib.util.restful.network;

/**
 * 网络
 *
 */
public interface Network
{
	/**
	 * 是否在线
	 * @return
	 */
	boolean isOnline();
	
	/**
	 * 是否离线
	 * @return
	 */
	boolean isOffline();
}
