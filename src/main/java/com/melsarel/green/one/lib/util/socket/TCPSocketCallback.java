package com.melsarel.green.one.lib.util.socket;

/**
 * TCPSocket回调
 *
 */
public interface TCPSocketCallback
{
	/**
	 * TCP 未连接
	 */
	public int TCP_DISCONNECTED = 0;
	/**
	 * TCP 已连接
	 */
	public int TCP_CONNECTED = 1;
	
	/**
	 * TCP 有数据响应
	 */
	public int TCP_DATA = 2;
	
	/**
	 * TCP连接响应
	 */
	public void tcp_connected();
	/**
	 * TCP取消连接响应
	 */
	public void tcp_disconnect();
	/**
	 * TCP接收到数据响应
	 */
	public void tcp_receive(byte[] data);
}
