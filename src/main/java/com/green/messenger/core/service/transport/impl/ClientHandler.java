/*
 * Handles one TCP session. When the session opens, it sends a stream login element carrying the
 * current token and offline message id. Each received string is parsed, with onParsed receiving
 * the resulting elements. onParsed dispatches on the element name: stream carries the login
 * verdict, Message delivers an incoming message or notify to listeners, Result completes a pending
 * send from the message pool, and Service with action kick ends the session. Connection outcomes
 * go to GMCloudService's connection listeners as codes, 0 after a successful login and 405, 406 or
 * 407 otherwise. setChannel must be called before the session opens.
 */
package com.green.messenger.core.service.transport.impl;

import android.util.Log;

import com.green.framework.util.share.DateUtil;
import com.green.framework.util.xml.Element;
import com.green.framework.util.xml.SaxParseEvent;
import com.green.framework.util.xml.impl.NSElement;
import com.green.messenger.core.service.auth.impl.GMAuthService;
import com.green.messenger.core.service.config.impl.GMConfig;
import com.green.messenger.core.service.event.ConnectionListener;
import com.green.messenger.core.service.event.MessageCallback;
import com.green.messenger.core.service.event.MessageListener;
import com.green.messenger.core.service.event.NotifyCallback;
import com.green.messenger.core.service.event.NotifyListener;
import com.green.messenger.core.service.log.GMLog;
import com.green.messenger.core.service.message.impl.GMMessageService;
import com.green.messenger.core.service.notify.impl.GMNotifyService;
import com.green.messenger.core.service.resource.impl.GMResourceService;
import com.green.messenger.core.service.transport.IoHandler;
import com.green.messenger.core.service.transport.TCPChannel;
import com.green.messenger.core.service.util.impl.GMCloudService;
import com.green.messenger.model.Message;
import com.green.messenger.model.MessageInfo;
import com.green.messenger.model.Notify;
import com.green.messenger.model.impl.GMMessage;
import com.green.messenger.model.impl.GMNotify;

import java.util.List;

public class ClientHandler implements IoHandler, SaxParseEvent{

	private final static String TAG = ClientHandler.class.getSimpleName();

	private TCPChannel channel;
	/**
	 * Parser that receives this handler as the target of its parse events.
	 */
	Element cp = new NSElement();

	@Override
	public void exceptionCaught(Throwable throwable) {
		// String.valueOf turns a null exception message into the text null.
		Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
	}

	@Override
	public void messageReceived(String message) {
		// Each incoming string is passed to the parser with this handler as the receiver of its
		// events.
		cp.parse(message, this);
	}

	@Override
	public void messageSent(String message) {
	}

	@Override
	public void sessionClosed() {
		Log.i(TAG,"通道已关闭");
		List<ConnectionListener> connectionListeners = GMCloudService.getInstance().getConnectionListeners();
		// Listeners are iterated while holding the list's own lock, so code that changes the list
		// must lock the same object to avoid concurrent modification.
		synchronized(connectionListeners) {
			for (ConnectionListener connectionListener : connectionListeners) {
				connectionListener.onDisconnect();
			}
		}
	}

	@Override
	public void sessionCreated() {
		List<ConnectionListener> connectionListeners = GMCloudService.getInstance().getConnectionListeners();
		synchronized(connectionListeners) {
			for (ConnectionListener connectionListener : connectionListeners) {
				connectionListener.onConnect();
			}
		}
	}

	@Override
	public void sessionOpened() {
		Log.i(TAG,"连接成功");
		// The token and offline message id are inserted between single quotes exactly as given.
		String strText = "<stream token='" + GMAuthService.getInstance().getCurrentPoint().getToken() + "' " +
				"ofid='" + GMMessageService.getInstance().getOfflineLocationMessageId() + "' " +
				"dt='Android' " +
				"from='Android客户端'>";
		// One retry only. If sendLogin returns false, this thread sleeps 3 seconds and tries once
		// more. A second failure reports 407 to the connection listeners and closes the channel.
		if (false == getChannel().sendLogin(strText)) 
		{
			try {
		        Thread.sleep(3000, 0);
		    } catch (InterruptedException e) {
		        Log.e(TAG,e.getMessage());
		    }
			
			if (false == getChannel().sendLogin(strText)) 
			{
				Log.i(TAG,"发送验证信息失败.");
				List<ConnectionListener> connectionListeners = GMCloudService.getInstance().getConnectionListeners();
				synchronized(connectionListeners) {
					for (ConnectionListener connectionListener : connectionListeners) {
						connectionListener.onConnected(407);
					}
				}
				
				getChannel().close();
			}
		}
	}

	@Override
	public void onParsed(Element response) {
		Log.d(TAG,"服务器：" + response.getDesc());
		if (response.getName().equals("stream")) {
			if (response.getAttributeValue("code").equals("200")) {
				// Clears the offline message id that sessionOpened puts in the login element.
				GMMessageService.getInstance().setOfflineLocationMessageId("");
				GMLog.d(TAG,"服务器验证成功.");
				// 更新验证时间
				String strTime = response.getAttributeValue("time");
				// The server time is recorded only when the attribute is non-empty, and it is
				// parsed with the pattern yyyy-MM-dd HH:mm:ss.SSS.
				if (false == strTime.equals("")) {
					GMConfig.getInstance().setServerAuthTime(DateUtil.getDate(strTime, "yyyy-MM-dd HH:mm:ss.SSS"));
				}
				// The channel is marked connected only after the server accepts the login, before
				// the flush and before listeners receive 0.
				getChannel().setConnectionState(true);
				getChannel().flush();
				List<ConnectionListener> connectionListeners = GMCloudService.getInstance().getConnectionListeners();
				synchronized(connectionListeners) {
					for (ConnectionListener connectionListener : connectionListeners) {
						connectionListener.onConnected(0);
					}
				}
			} else {
				// Any code other than 200 counts as a rejection: listeners receive 405 and the
				// channel is closed.
				GMLog.d(TAG,"无法通过服务器验证.");
				// 更新验证时间
				String strTime = response.getAttributeValue("time");
				if (false == strTime.equals("")) {
					GMConfig.getInstance().setServerAuthTime(DateUtil.getDate(strTime, "yyyy-MM-dd HH:mm:ss.SSS"));
				}
				List<ConnectionListener> connectionListeners = GMCloudService.getInstance().getConnectionListeners();
				synchronized(connectionListeners) {
					for (ConnectionListener connectionListener : connectionListeners) {
						connectionListener.onConnected(405);
					}
				}
				
				getChannel().close();
			}
		} else if (response.getName().equals("Message")) {
			// 获取附加数据，有可能是空字符串
			String content = "";
			// A non-empty resid means the extension body is fetched with the blocking syncGet,
			// which can hold this thread for several seconds. If the fetch fails, the body stays
			// an empty string.
			String strResourceId = response.getAttributeValue("resid");
			if (false == strResourceId.equals("")) {
				content = GMResourceService.getInstance().syncGet(strResourceId);
			}

			// A notify value of 1 selects Notify; any other value, including empty, yields a
			// Message.
			if (response.getAttributeValue("notify").equals("1")) {
				// Notify
				Notify notify = GMNotify.notifyFrom(response);
				notify.setExtBody(content);

				onNotifyProc(notify);
			} else {
				// Message
				Message message = GMMessage.messageFrom(response);
				message.setExtBody(content);

				onMessageProc(message);
			}
		} else if (response.getName().equals("Result")) {
			// 处理发送消息回执
			String id = response.getAttributeValue("id");
			// Receipts are matched to pending sends by id, ignoring case; a receipt with no match
			// is ignored.
			MessageInfo messageInfo = GMCloudService.getInstance().getMessagePool().get(id);
			if (null != messageInfo) {
				GMCloudService.getInstance().getMessagePool().remove(messageInfo);

				// As the casts show, type 0 is a Message request and type 1 a Notify. The
				// receipt's server time is stamped on the request before success is called.
				// Entries of any other type are removed from the pool without a callback.
				switch (messageInfo.getType()) {
					case 0:
					{
						((Message)messageInfo.getRequest()).setTime(DateUtil.getDate(response.getAttributeValue("time"), "yyyy-MM-dd HH:mm:ss.SSS"));
						((MessageCallback)messageInfo.getCallback()).success((Message)messageInfo.getRequest());
						break;
					}
					case 1:
					{
						((Notify)messageInfo.getRequest()).setTime(DateUtil.getDate(response.getAttributeValue("time"), "yyyy-MM-dd HH:mm:ss.SSS"));
						((NotifyCallback)messageInfo.getCallback()).success((Notify)messageInfo.getRequest());
						break;
					}
					default:
						break;
				}
			}
		}
		else if (response.getName().equals("Service")) {
			// Only the kick action is handled: listeners receive 406, and then the channel is
			// closed.
			String action = response.getElementValue("action");
			if (action.equalsIgnoreCase("kick")) {
				// 形成系统通知，系统被踢下线
				List<ConnectionListener> connectionListeners = GMCloudService.getInstance().getConnectionListeners();
				synchronized(connectionListeners) {
					for (ConnectionListener connectionListener : connectionListeners) {
						connectionListener.onConnected(406);
					}
				}
				// 关闭连接
				getChannel().close();
			}
		}
	}

	/**
	 * Hands the notify, along with this handler's channel, to every notify listener while holding
	 * that list's lock.
	 */
	private void onNotifyProc(Notify notify) {
		List<NotifyListener> notifyListeners = GMNotifyService.getInstance().getListeners();
		synchronized(notifyListeners) {
			for (NotifyListener notifyListener : notifyListeners) {
				notifyListener.onNotify(notify, channel);
			}
		}
	}

	/**
	 * Hands the message, along with this handler's channel, to every message listener while
	 * holding that list's lock.
	 */
	private void onMessageProc(Message message) {
		List<MessageListener> messageListeners = GMMessageService.getInstance().getListeners();
		synchronized(messageListeners) {
			for (MessageListener messageListener : messageListeners) {
				messageListener.onMessage(message, channel);
			}
		}
	}

	@Override
	public TCPChannel getChannel() {
		return channel;
	}

	@Override
	public void setChannel(TCPChannel channel) {
		this.channel = channel;
	}
}
