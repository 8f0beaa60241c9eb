/*
 * Declares the connection client: starting and stopping a background auto-connect loop, reading
 * and setting the flag that loop checks, sending a message or notify with a callback, and access
 * to the channel.
 */
package com.green.messenger.core.service.transport;

import android.content.Context;

import com.green.messenger.core.service.event.MessageCallback;
import com.green.messenger.core.service.event.NotifyCallback;
import com.green.messenger.model.Message;
import com.green.messenger.model.Notify;

public interface MessageClient {
	/**
	 * 启动案例服务，并创建连接服务器守护线程
	 * @param context
	 */
	void startService(Context context);
	
	/**
	 * 会关闭连接，关闭守护线程
	 */
	void stopService();
	
	/**
	 * 获取自动连接状态
	 */
	boolean getAutoConnectState();
	void setAutoConnectState(boolean autoConnect);

	void send(Message message, MessageCallback callback, boolean isFirstSend);
	void send(Notify notify, NotifyCallback callBack, boolean isFirstSend);
	TCPChannel getChannel();
}
