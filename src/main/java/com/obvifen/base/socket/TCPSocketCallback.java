/*
 * Receives TCP socket events: connect, disconnect and each incoming data frame, plus int codes for
 * those states.
 */
package com.obvifen.base.socket;

public interface TCPSocketCallback {
	
	/**未连接*/
	public final static int TCP_DISCONNECTED = 0;
	
	/**已连接*/
	public final static int TCP_CONNECTED = 1;
	
	/**接受到一帧数据*/
	public final static int TCP_DATA = 2;
	
	public void tcp_connected();

	public void tcp_disconnect();

	public void tcp_receive(byte[] data);

}
