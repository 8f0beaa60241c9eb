package com.green.messenger.core.service.transport;

import com.green.messenger.model.Message;
import com.green.messenger.model.MessageInfo;
import com.green.messenger.model.Notify;

/**
 * Text channel to the message server. sendLogin returns false when the login text could not be
 * sent. The connection state is set to true by the handler only after the server accepts the
 * login.
 */
public interface TCPChannel {
	/**
	 * 连接IP和端口对应的服务器
	 * @param ip
	 * @param port
	 * @param handler
	 */
	void connect(String ip, int port, IoHandler handler);
	/**
	 * 关闭连接
	 */
	void close();
	/**
	 * 刷新通道
	 */
	void flush();
	/**
	 * 发送消息
	 * @param message
	 */
	void send(String message, MessageInfo request);
	/**
	 * 发送登录消息
	 * @param message
	 */
	boolean sendLogin(String message);
	/**
	 * 发送ACK信息
	 * @param msg
	 */
	void sendACK(Message msg);
	/**
	 * 发送ACK信息
	 * @param notify
	 */
	void sendACK(Notify notify);
	/**
	 * 判断当前连接是否正常
	 * @return
	 */
	boolean checkConnectionState();
	/**
	 * 设置当前连接状态
	 * @param connectionState
	 */
	void setConnectionState(boolean connectionState);
}
