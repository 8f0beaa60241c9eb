/*
 * Keeps a single StreamChannel connected while auto-connect is on. startService creates one
 * background HandlerThread, whose looper runs a polling loop. About once a second, if the device
 * has a network, auto-connect is set and the channel reports no connection, the loop checks the
 * server and calls connect with a new ClientHandler. stopService clears the flag and closes the
 * channel; the loop keeps polling but skips connecting while the flag is false. Both send methods
 * register the request in the shared message pool before writing it, so ClientHandler can match
 * the server's Result receipt.
 */
package com.green.messenger.core.service.transport.impl;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.green.framework.util.net.service.NetworkUtil;
import com.green.messenger.core.service.event.MessageCallback;
import com.green.messenger.core.service.event.NotifyCallback;
import com.green.messenger.core.service.transport.MessageClient;
import com.green.messenger.core.service.transport.TCPChannel;
import com.green.messenger.core.service.util.impl.GMCloudService;
import com.green.messenger.model.CloudServer;
import com.green.messenger.model.Message;
import com.green.messenger.model.MessageInfo;
import com.green.messenger.model.Notify;
import com.green.messenger.model.impl.GMMessageInfo;

/**
 * 本类实现了与服务器的自动重连逻辑，连接断开后由后台线程自动重新连接。
 * */

public class GMMessageClient implements MessageClient {

	/**
	 * Checked by the polling loop on every pass; startService and stopService flip it.
	 */
	boolean autoConnect = false;
	/**
	 * The one channel this client uses, constructed with UTF-8.
	 */
	TCPChannel channel = new StreamChannel("UTF-8");
	private Handler mHandler = null;
	Runnable mBackgroundRunnable = null;
	private boolean mRunning = false;

	@Override
	public boolean getAutoConnectState(){
		return autoConnect;
	}

	@Override
	public void setAutoConnectState(boolean state){
		this.autoConnect = state;
	}

	@Override
	public void startService(final Context context) {
		// A second startService while auto-connect is on does nothing. After stopService, calling
		// it again only sets the flag, since mHandler already exists and the loop is still
		// running.
		if(!autoConnect){
			autoConnect = true;
			if (mHandler == null) {
				final HandlerThread thread = new HandlerThread("Auto_Connect_Thread");
				//启动thread
				thread.start();
				//创建Handler
				mHandler = new Handler(thread.getLooper());
				//实现Runnable接口
				mBackgroundRunnable = new Runnable() {
					@Override
					public void run() {
						// The loop occupies the looper thread for as long as it runs, so nothing
						// else posted to mHandler runs meanwhile.
						while (!Thread.currentThread().isInterrupted())
						{
							if (NetworkUtil.hasNetwork(context)) {
								if (getAutoConnectState()) {
									TCPChannel channel = getChannel();
									if (channel != null) {
										if (!channel.checkConnectionState()) {
											if (((GMCloudService)GMCloudService.getInstance()).checkServer(false)) {
												CloudServer server = ((GMCloudService)GMCloudService.getInstance()).getServer();
												if (null != server) {
													// Each connect attempt gets a fresh ClientHandler,
													// so no handler state carries over from one session
													// to the next.
													channel.connect(server.getHost(), server.getPort(), new ClientHandler());
												}
											}
										}
									}
								}
							}
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				};
				mHandler.post(mBackgroundRunnable);
			}
		}
	}

	@Override
	public void stopService() {
		if(autoConnect) {
			autoConnect = false;
			TCPChannel _channel = getChannel();
			if (null != _channel) {
				_channel.close();
			}
			mHandler.removeCallbacks(mBackgroundRunnable);
		}
	}

	@Override
	public void send(Message message, MessageCallback callback, boolean isFirstSend) {
		TCPChannel _channel = getChannel();
		if (null != _channel) {
			MessageInfo messageInfo = new GMMessageInfo(message, callback);
			messageInfo.setFirstSend(isFirstSend);
			// The entry is pooled before the write, so a receipt that arrives quickly can still
			// find it; isFirstSend travels with it.
			GMCloudService.getInstance().getMessagePool().add(messageInfo);
			_channel.send(message.getContent().getDesc(), messageInfo);
		}
	}

	@Override
	public void send(Notify notify, NotifyCallback callback, boolean isFirstSend) {
		TCPChannel _channel = getChannel();
		if (null != _channel) {
			MessageInfo messageInfo = new GMMessageInfo(notify, callback);
			messageInfo.setFirstSend(isFirstSend);
			GMCloudService.getInstance().getMessagePool().add(messageInfo);
			_channel.send(notify.getContent().getDesc(), messageInfo);
		}
	}

	@Override
	public TCPChannel getChannel() {
		return channel;
	}

	public void setChannel(TCPChannel channel) {
		this.channel = channel;
	}

}
