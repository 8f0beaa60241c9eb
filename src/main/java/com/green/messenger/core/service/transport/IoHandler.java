package com.green.messenger.core.service.transport;

/**
 * Callbacks a TCPChannel raises for session and message events. The handler also holds the channel
 * so it can reply on it or close it.
 */
public interface IoHandler {
	/**
	 * 当连接出现异常时调用该事件方法
	 * @param cause 抛出的异常
	 */
	public void exceptionCaught(Throwable cause);
	/**
	 * 主动发送消息后，触发该事件调用
	 * @param message
	 */
	public void messageSent(String message);
	/**
	 * 接收到消息时，触发该事件调用
	 * @param message
	 */
	public void messageReceived(String message);
	/**
	 * 当通道创建时调用
	 */
	public void sessionCreated();
	/**
	 * 当通道关闭时调用
	 */
	public void sessionClosed();
	/**
	 * 当连接打开时调用
	 */
	public void sessionOpened();
	/**
	 * 设置当前处理器的消息传输通道
	 * @param channel
	 */
	public void setChannel(TCPChannel channel);
	/**
	 * 获取参照当前处理器的消息传输通道
	 * @return
	 */
	public TCPChannel getChannel();
}
