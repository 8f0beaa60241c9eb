/*
 * Singleton notification service that passes start, stop and send to the GMCloudService singleton,
 * using the same start and stop calls as the message service. It keeps its own listener list,
 * separate from the message service's list, and changes that list only while synchronized on it.
 */
package com.green.messenger.core.service.notify.impl;

import android.content.Context;

import com.green.messenger.core.service.event.NotifyCallback;
import com.green.messenger.core.service.event.NotifyListener;
import com.green.messenger.core.service.notify.CloudNotifyService;
import com.green.messenger.core.service.util.impl.GMCloudService;
import com.green.messenger.model.Notify;

import java.util.ArrayList;
import java.util.List;

/**
 * 此类是通知服务的实现类。
 *
 */
public class GMNotifyService implements CloudNotifyService{
	/**通知服务实例*/
	private static CloudNotifyService instance = new GMNotifyService();
	/** 通知监听器集合*/
	private List<NotifyListener> listeners = new ArrayList<NotifyListener>();
	
	/**
	 * 返回通知服务单实例。
	 * 
	 * @return 通知服务单实例。
	 */
	public static CloudNotifyService getInstance(){
		return instance;
	}

	@Override
	public void start(Context applicationContext) {
		// Calls the same GMCloudService.startMessageService as GMMessageService.start does, and
		// stop likewise calls the same stopMessageService.
		GMCloudService.getInstance().startMessageService(applicationContext);
	}
	
	@Override
	public void stop() {
		GMCloudService.getInstance().stopMessageService();
	}
	
	@Override
	public void send(Notify notifyObj, NotifyCallback callBack) {
		// The two-argument form treats the notification as a resend by passing false.
		send(notifyObj, callBack, false);
	}

	@Override
	public void send(Notify notifyObj, NotifyCallback callBack, boolean isFirstSend) {
		GMCloudService.getInstance().send(notifyObj, callBack, isFirstSend);
	}

	@Override
	public void addListener(NotifyListener ln) {
		// The scan and the add happen under one lock, so a listener equal to one already in the
		// list is ignored.
		synchronized (listeners) {
			for (NotifyListener l : listeners) {
				if(l.equals(ln)) return;
			}
			listeners.add(ln);
		}
	}

	@Override
	public void removeListener(NotifyListener ln) {
		synchronized (listeners) {
			listeners.remove(ln);
		}
	}

	@Override
	public List<NotifyListener> getListeners() {
		// Returns the live list, so callers that iterate it should lock on it as the mutators do.
		return listeners;
	}

	@Override
	public void clearListeners() {
		synchronized (listeners) {
			listeners.clear();
		}
	}
}
