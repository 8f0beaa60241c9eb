/*
 * Singleton message service that hands start, stop, send and channel reset to the GMCloudService
 * singleton and keeps its own listener list. Changes to that list are made while synchronized on
 * the list, so adds, removes and clears do not interleave. getHistoryMessage checks the server on
 * the caller's thread, then fetches the history over HTTP on a new thread and reports it through
 * the callback. The offline location message ID is a plain field with no locking.
 */
package com.green.messenger.core.service.message.impl;

import android.content.Context;

import com.green.framework.util.net.http.WebService;
import com.green.framework.util.share.ShareUtil;
import com.green.messenger.core.service.event.HistoryCallback;
import com.green.messenger.core.service.event.MessageCallback;
import com.green.messenger.core.service.event.MessageListener;
import com.green.messenger.core.service.message.CloudMessageService;
import com.green.messenger.core.service.util.GMService;
import com.green.messenger.core.service.util.impl.GMCloudService;
import com.green.messenger.model.CloudServer;
import com.green.messenger.model.Message;
import com.green.messenger.util.GMCode;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 此类是消息服务的实现类。
 *
 */
public class GMMessageService extends GMService implements CloudMessageService {
	/**
	 * Created eagerly when the class loads, so getInstance always returns this same object.
	 */
	private static CloudMessageService instance = new GMMessageService();
    /** 消息监听器集合*/
	private List<MessageListener> listeners = new ArrayList<MessageListener>();

	/** 离线中最新消息的ID*/
	private String offlineLocationMsgId = "";

	/**
	 * 返回消息服务单实例。
	 * 
	 * @return 消息服务单实例。
	 */
	public static CloudMessageService getInstance(){
		return instance;
	}

	@Override
	public void start(Context context) {
		GMCloudService.getInstance().startMessageService(context);
	}
	
	@Override
	public void stop() {
		GMCloudService.getInstance().stopMessageService();
	}
	
	@Override
	public void send(Message messageObj, MessageCallback callBack) {
		// The two-argument form treats the message as a resend by passing false for isFirstSend.
		send(messageObj, callBack, false);
	}

	@Override
	public void send(Message messageObj, MessageCallback callBack, boolean isFirstSend) {
		GMCloudService.getInstance().send(messageObj, callBack, isFirstSend);
	}

	@Override
	public void addListener(MessageListener ln) {
		// Holding the list's lock makes the equals scan and the add one step against remove and
		// clear, so a listener that is already present is never added a second time.
		synchronized (listeners) {
			for (MessageListener l : listeners) {
				if(l.equals(ln)) return;
			}
			listeners.add(ln);
		}
	}

	@Override
	public void removeListener(MessageListener ln) {
		synchronized (listeners) {
			listeners.remove(ln);
		}

	}
	
	@Override
	public List<MessageListener> getListeners() {
		// Returns the live list, not a copy, so a caller that iterates it while others add or
		// remove should synchronize on the list.
		return listeners;
	}

	@Override
	public void clearListeners() {
		synchronized (listeners) {
			listeners.clear();
		}
	}

	@Override
	public void resetChannel() {
		GMCloudService.getInstance().resetChannel();
	}

	@Override
	public void getHistoryMessage(final String token, final HistoryCallback callback) {
		// When checkServer(false) fails, the callback gets code 4 right away on the caller's
		// thread, and no request or thread is started.
		if(!checkServer(false)){
			callback.error(4, GMCode.getMessage(4));
			return;
		}
		// The authorization header and the server are read on the caller's thread, before the
		// worker thread starts.
		final WebService ws = new WebService(getAuthorizationHead());
		final CloudServer server = getServer();
		final HistoryCallback cb = callback;

		// Both success and error callbacks run on this new thread, not on the caller's thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				//access to web service
				String url = WebService.buildUrl(server, "/message/history/" + token);
				String strResult = ws.get(url);

				//handle response
				if(strResult == null){
					cb.error(2, GMCode.getMessage(2));
				} else {
					try {
						JSONObject js = new JSONObject(strResult);
						JSONObject reason = ShareUtil.getObject(js, "reason");
						JSONArray data = ShareUtil.getArray(js, "data");

						if (reason != null) {
							String code = ShareUtil.getValue(reason, "code");
							// The code is compared as a string, so a reason of code "500" with
							// message "busy" gives error(405, "busy(500)"); a response with no
							// reason object goes straight to success.
							if(!code.equals("200")){
								cb.error(405, ShareUtil.getValue(reason, "message") + "(" + code + ")");
								return ;
							}
						}
						cb.success(data);
					} catch (JSONException e) {
						e.printStackTrace();
						// Unparseable JSON is reported with code 2, the same code as a null
						// response.
						cb.error(2, GMCode.getMessage(2));//数据转换失败
					}
				}
			}
		}).start();
	}

	@Override
	public void setOfflineLocationMessageId(String offlineLocationMsgId){
		this.offlineLocationMsgId = offlineLocationMsgId;
	}

	@Override
	public String getOfflineLocationMessageId(){
		return this.offlineLocationMsgId;
	}
	
	@Override
	public String getServerGroupName() {
		return "webservers";
	}
}
