/*
 * Carries text messages over a TLS socket: it queues outgoing strings, writes them one at a time
 * from the Worker loop, and reads incoming text on a separate thread that hands it to an
 * IoHandler. The constructor builds a socket factory from a BKS trust store named in GMConfig.
 * connect then opens the socket, wraps its streams with the chosen charset and starts the reader
 * thread. send adds entries to pendingWriteMessages, and each execute pass tries to write the head
 * entry. The queue is guarded by its own monitor, the socket and writer by the channel's monitor,
 * and connectionState is volatile because the worker, the reader thread and callers all change it.
 */
package com.green.messenger.core.service.transport.impl;

import android.content.Context;
import android.util.Log;

import com.green.framework.util.net.http.Stream;
import com.green.framework.util.thread.Worker;
import com.green.framework.util.xml.Element;
import com.green.framework.util.xml.impl.NSElement;
import com.green.messenger.core.service.config.impl.GMConfig;
import com.green.messenger.core.service.event.MessageCallback;
import com.green.messenger.core.service.event.NotifyCallback;
import com.green.messenger.core.service.log.GMLog;
import com.green.messenger.core.service.transport.IoHandler;
import com.green.messenger.core.service.transport.TCPChannel;
import com.green.messenger.model.Message;
import com.green.messenger.model.MessageInfo;
import com.green.messenger.model.Notify;
import com.green.messenger.util.GMCode;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.security.KeyStore;
import java.util.LinkedList;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

/**
 * TCP-IP通道。
 */
public class StreamChannel extends Worker implements TCPChannel{

	/** log记录类前缀 */
	private String TAG = StreamChannel.class.getSimpleName();

	/** 流方式，默认是utf-8。 */
	private String charset = "UTF-8";

	/** 消息缓冲池。 */
	private LinkedList<MsgData> pendingWriteMessages = new LinkedList<MsgData>();

	/** socket的连接状态，true为连接状态，false为断开状态。 */
	private volatile boolean connectionState = false;

	/** socket的ssl连接上下文。 */
	private SSLContext sslContext = null;

	/** socket的ssl连接的socketFactory。 */
	private SSLSocketFactory sslSocketFactory = null;

	/** socket的ssl连接套接字。 */
	private SSLSocket sslSocket = null;

	/** 输入流。 */
	private InputStream in = null;

	/** 输出流。 */
	private OutputStream out = null;

	/** 输入流读取器。 */
	private InputStreamReader inReader = null;

	/** 输出流写入器。 */
	private OutputStreamWriter outWriter = null;

	/** 流网络类型的IO传输处理句柄类。 */
	private IoHandler handler = null;

	/**
	 * StreamChannel的构造方法。<br/>
	 * @param charset 流方式编码集
	 */
	public StreamChannel(String charset) {

		// The same charset is used for both the reader and the writer that connect creates, so
		// both ends of the link must agree on it.
		this.charset = charset;
		//获取连接套接字的上下文对象
		this.sslContext = getSslContext(GMConfig.getInstance().getContext() , GMConfig.getInstance().getBksFilename(), GMConfig.getInstance().getBksKey());
		//获取连接套接字工厂
		this.sslSocketFactory = sslContext.getSocketFactory();
	}

	/**
	 * 获取ssl连接的上下文对象。<br/>
	 * @param context 安卓上下文
	 * @param bksFilename 证书文件名
	 * @param key 证书key
	 * @return ssl连接的上下文对象。
	 */
	public SSLContext getSslContext (Context context, String bksFilename ,String key) {

		// Any exception while loading is only printed, and then the method returns null.
		SSLContext sslContext = null;
		InputStream ins = null;

		try{
			//创建将用于管理 Key
			KeyStore ts = KeyStore.getInstance("BKS");
			//从指定目录文件加载证书密码
			ins = context.getResources().getAssets().open(bksFilename);
			// The trust store is read from the app's assets, using the key's characters as the
			// store password, so key must not be null.
			ts.load(ins, key.toCharArray());
			//用信任管理器初始化 TMF
			TrustManagerFactory tmf = TrustManagerFactory.getInstance("X509");
			// The context is set up with trust managers only, with no key managers and the default
			// random source, so no client certificate is presented.
			tmf.init(ts);
			//得到信任管理器
			TrustManager[] tm = tmf.getTrustManagers();
			//创建SSLContext
			sslContext =  SSLContext.getInstance("TLS");
			//初始化
			sslContext.init(null, tm, null);
		}catch(Exception ex){
			ex.printStackTrace();
		}finally{
			//关闭流对象
			Stream.streamClose(ins);
		}
		return sslContext;
	}

	/**
	 * Empty messages are dropped, though notice() is still called. A first-send entry is put at
	 * the head of the queue, ahead of entries being retried. If the head is already a first-send
	 * entry, the new one is rejected through its callback with code 666 and is not queued.
	 * Example: with queue [A(first), B], sending C as a first send leaves the queue unchanged and
	 * reports 666 for C. Entries with null info, such as ACKs, go to the tail.
	 */
	@Override
	public void send(String message, MessageInfo info) {
		//同步缓冲池
		synchronized(pendingWriteMessages)
		{
			//判断消息不为空
			if(message.length() > 0)
			{
				//判断是否第一次发送该消息
				if(info != null && info.isFirstSend()){
					//缓冲池消息列表不为空
					if(pendingWriteMessages.size() > 0){
						//获取缓冲池消息列表第一项
						MsgData data = pendingWriteMessages.get(0);
						//判断是否第一次发送该消息
						if(data.getInfo() != null && data.getInfo().isFirstSend()){
							//消息。
							if(info.getType() == 0)
								//调用消息回调的错误方法
								((MessageCallback) info.getCallback()).error(
										(Message) info.getRequest(), 666,GMCode.getMessage(666));
								//通知
							else if(info.getType() == 1)
								//调用通知回调的错误方法
								((NotifyCallback) info.getCallback()).error(
										(Notify) info.getRequest(), 666,GMCode.getMessage(666));
							// This return also skips the notice() call at the end.
							return;
						}
					}
					//加入至缓冲池消息列表的第一项
					pendingWriteMessages.add(0, new MsgData(message, info));
				}else {
					//不验证消息是否重发直接加入至缓冲池
					pendingWriteMessages.add(new MsgData(message, info));
				}
			}
		}
		//解除执行中
		notice();
	}

	@Override
	public void connect(String host, int port, IoHandler handler)
	{

		// The handler is stored and told about the channel before the socket exists, so
		// sessionCreated comes before any network work.
		try
		{

			//判断线程是否存活
			if (!this.isAlive())
				start();

			//设置流网络类型的IO传输处理句柄类
			this.handler = handler;
			//给流网络类型的IO传输处理句柄类加入通道
			this.handler.setChannel(this);
			GMLog.d(TAG, "connect to " + host + ":" + port + ".");
			//流网络类型的IO传输处理句柄类调用创建连接方法
			this.handler.sessionCreated();

			//同步线程
			synchronized(this)
			{
				//使用主机名和端口,创建有连接的 SSLSocket
				sslSocket = (SSLSocket) sslSocketFactory.createSocket(host, port);
				//打开输入流
				in = sslSocket.getInputStream();
				//字节转换为字符
				inReader = new InputStreamReader(in , charset);
				//获取输出流
				out = sslSocket.getOutputStream();
				//输入流为空或输出流为空
				if (in == null || out == null)
				{
					//设置连接状态为false
					connectionState = false;
					//其它异常回调
					this.handler.exceptionCaught(new Throwable("network error."));
					//连接关闭回调
					this.handler.sessionClosed();
					//关闭通道
					close();
					// On this early return the reader thread is never started.
					return;
				}
				//打开输出流
				outWriter = new OutputStreamWriter(out , charset);
				//设置连接状态为true
				connectionState = true;
			}

			GMLog.d(TAG, host + ":" + port + " connected.");
			//建立连接回调
			this.handler.sessionOpened();

			//读取线程
			new Thread(new Runnable() {

				// The reader buffers text and delivers it only when a read chunk ends with '>'.
				// Example: reads "<a/" then ">" deliver "<a/>" once. Two messages that arrive in
				// one chunk are delivered as one string.
				@Override
				public void run() {
					//临时存放容器
					StringBuffer sb = new StringBuffer();
					//临时基础读取对象
					char[] data = new char[8192];
					//临时变量数值
					int count = -1;

					try {
						//未读取完毕
						while ((count = inReader.read(data)) != -1) {
							if (count > 0) {
								//向容器添加数据
								sb.append(data, 0, count);
								//读取到以'>'结尾时
								if (sb.charAt(sb.length() - 1) == '>') {
									//获取容器消息
									String msg = sb.toString();
									GMLog.d(TAG, " received message: " + msg);
									//接收到消息回调
									handler.messageReceived(msg);
									//清空容器
									sb.setLength(0);
								}
							}
						}
						//设置连接状态为false
						connectionState = false;
						//连接关闭回调
						handler.sessionClosed();
					} catch (IOException e) {
						// An IOException here ends the link just as end-of-stream does: the
						// channel is marked disconnected and sessionClosed is called.
						connectionState = false;
						handler.sessionClosed();
						Log.e(TAG, "exception: " + e.getMessage());
					}
				}
			}).start();

		}
		catch (IOException e)
		{
			// This catches failures from socket creation or stream setup. The reader thread is not
			// started here, and the handler is told through exceptionCaught and then
			// sessionClosed.
			Log.e(TAG, "exception: " + e.getMessage());
			//设置连接状态为false
			connectionState = false;
			//其它异常回调
			handler.exceptionCaught(new Throwable("network error."));
			//连接关闭回调
			handler.sessionClosed();
		}
	}

	@Override
	public boolean checkConnectionState()
	{
		return connectionState;
	}

	@Override
	public void setConnectionState(boolean state)
	{
		this.connectionState = state;
	}

	@Override
	public void close()
	{
		// The socket is closed on a new thread that locks the channel, so it waits for any write
		// already in progress. Setting sslSocket to null makes later writes return false. close
		// itself leaves connectionState unchanged.
		new Thread(new Runnable() {
			public void run() {
				synchronized (StreamChannel.this) {
					try {
						if (sslSocket != null) {
							sslSocket.close();
							sslSocket = null;
						}
					} catch (IOException e) {
						Log.e(TAG, e.getMessage());
					}
				}
			}
		}).start();
	}

	/**
	 * The ACK is a Result element with the message id, ofs set to 1 or 0 from allowOffline, sys 0
	 * and code 200. It is queued with null info, so it goes to the tail, no callback is made on
	 * failure, and it stays queued until a write succeeds.
	 */
	@Override
	public void sendACK(Message message) {
		Element result = new NSElement("Result");
		result.setAttributeValue("id", message.getId());
		if (message.getAllowOffline())
			result.setAttributeValue("ofs", "1");
		else
			result.setAttributeValue("ofs", "0");
		result.setAttributeValue("sys", "0");
		result.setAttributeValue("code", "200");
		String msg = result.getDesc();
		send(msg, null);
	}

	/**
	 * This builds the same Result ACK as for a Message, taking its id and allowOffline from the
	 * Notify.
	 */
	@Override
	public void sendACK(Notify kick) {
		Element result = new NSElement("Result");
		result.setAttributeValue("id", kick.getId());
		if (kick.getAllowOffline())
			result.setAttributeValue("ofs", "1");
		else
			result.setAttributeValue("ofs", "0");
		result.setAttributeValue("sys", "0");
		result.setAttributeValue("code", "200");
		String msg = result.getDesc();
		send(msg, null);
	}

	@Override
	public boolean sendLogin(String strText) {
		// Login text skips the queue and the retry logic and is written straight away; the caller
		// gets the write result.
		return write(strText);
	}

	@Override
	public void flush()
	{
		notice();
	}

	@Override
	public void execute()
	{
		// Each pass handles at most the head entry of the queue.
		checkWithWrite();
	}

	/**
	 * 验证和发送消息。<br/>
	 */
	private void checkWithWrite()
	{
		//同步结构体
		synchronized(pendingWriteMessages)
		{
			//判断连接状态为true并且消息缓冲池的消息列表数大于0
			if(connectionState && pendingWriteMessages.size() > 0){
				//获取消息缓冲池的消息列表第一项
				MsgData data = pendingWriteMessages.get(0);
				//发送时的消息
				String message = data.getMsg();
				// If the write succeeds, the entry is reported through messageSent, removed, and
				// the retry count is reset.
				Log.d(TAG, "客户端：" + message);
				//直接发出
				if(write(message))
				{
					//应用层的发送函数
					handler.messageSent(message);
					//移除消息数组的第一条数据
					pendingWriteMessages.remove(0);
					//再发送默认为0次
					setTryCount(0);
				}else{
					//消息请求内容不为空
					if(data.getInfo() != null){
						//重发判断
						boolean retry = false;
						//消息
						if(data.getInfo().getType() == 0){
							//调用消息管理器的错误回调
							retry = ((MessageCallback)data.getInfo().getCallback()).error((Message)data.getInfo().getRequest(), 2, GMCode.getMessage(2));
							//通知
						}else if(data.getInfo().getType() == 1){
							//调用通知管理器的错误回调
							retry = ((NotifyCallback)data.getInfo().getCallback()).error((Notify)data.getInfo().getRequest(), 2, GMCode.getMessage(2));
						}
						//不重发消息
						if(!retry){
							// The error callback's return value decides whether a failed entry is
							// kept for another try. false drops it and sets tryCount to -1, so the
							// increment below brings it to 0. Entries with null info are never
							// dropped here.
							GMLog.i(TAG, "丢掉消息：" + data.getInfo().getId());
							//移除消息数组的第一条数据
							pendingWriteMessages.remove(0);
							//重置尝试次数，下面加1后为0
							setTryCount(-1);
						}
					}
					//重发大于5次
					if(getTryCount() > 5){
						/**
						 * 如果网络异常，出现多次失败直接断开连接。
						 */
						//关闭通道
						close();
					}
					//休眠1秒后再次发送
					try {
						//重发次数加1次
						setTryCount(getTryCount() + 1);
						// The check happens before the increment. Starting from 0, the seventh
						// failure in a row finds tryCount at 6, which is more than 5, and closes
						// the channel. Each later failure closes it again. The sleep holds the
						// queue lock, so send() blocks for that second.
						Thread.sleep(1 * 1000L);
					} catch (InterruptedException e) {
						Log.e(TAG, e.getMessage());
					}
				}
				//解除执行中
				notice();
			}else {
				// With no connection or an empty queue, the worker waits a second while holding
				// the queue lock, then returns.
				try{
					//默认休眠1秒
					Thread.sleep(1 * 1000L);
				}catch(InterruptedException e){
					Log.e(TAG, e.getMessage());
				}
			}
		}
	}

	/**
	 * 写入流到socket中。</br>
	 * @param message 流的字符串
	 * @return 返回写入结果
	 */
	private boolean write(String message) {

		//返回结果
		boolean flag = true; // 假设写入成功

		//同步线程
		synchronized(this)
		{
			// The socket's monitor is held while writing, so close() cannot null the socket
			// halfway through a write.
			if (sslSocket != null) // 若SSLSocket对象不空则进行写入
			{
				try
				{
					outWriter.write(message);
					outWriter.flush();
					GMLog.d(TAG, "send message: " + message);
				}
				catch (IOException e)
				{
					// A failed write leaves the connection state unchanged; the caller decides
					// what to do next.
					flag = false; // 发送失败，写入异常
					Log.e(TAG, "exception: " + e.getMessage());
				}
			} else {
				flag = false; // 发送失败，SSLSocket对象为空
			}
		}
		return flag;
	}

	/**
	 * 尝试发送的次数
	 */
	private int tryCount = 0;

	/**
	 * 获取尝试发送的次数.</br>
	 * @return tryCount 尝试发送的次数
	 */
	public int getTryCount() {
		return tryCount;
	}

	/**
	 * 设置尝试发送的次数.</br>
	 * @param tryCount 尝试发送的次数
	 */
	public void setTryCount(int tryCount) {
		this.tryCount = tryCount;
	}

	/**
	 * 消息数据结构。</br>
	 */
	public class MsgData {
		/**
		 * info is null for entries queued without request details, such as ACKs.
		 */
		private String msg; //字符串消息
		private MessageInfo info; //消息请求内容
		/**
		 * MsgData的构造方法。</br>
		 * @param msg 字符串消息
		 * @param msgInfo 消息请求内容
		 */
		public MsgData(String msg, MessageInfo msgInfo) {
			setMsg(msg);
			setInfo(msgInfo);
		}
		/**
		 * 获取字符串消息。
		 * @return 字符串消息
		 */
		public String getMsg() {
			return msg;
		}
		/**
		 * 设置字符串消息。
		 * @param msg 字符串消息
		 */
		public void setMsg(String msg) {
			this.msg = msg;
		}
		/**
		 * 获取字符串消息的请求内容。
		 * @return 字符串消息的请求内容
		 */
		public MessageInfo getInfo() {
			return info;
		}
		/**
		 * 设置字符串消息的请求内容。
		 * @param msgInfo 字符串消息的请求内容
		 */
		public void setInfo(MessageInfo msgInfo) {
			this.info = msgInfo;
		}
		
	}
}
