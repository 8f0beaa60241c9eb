/*
 * Acts as the single process-wide entry point for messaging. One instance is built eagerly and
 * obtained through getInstance. It keeps a lock-guarded list of connection listeners and forwards
 * service start, stop and every send to a swappable MessageClient. The two-argument send overloads
 * pass isFirstSend as false, so the client always receives the three-argument form. A separate
 * MessagePool is held alongside and handed out unchanged.
 */
package com.green.messenger.core.service.util.impl;

import android.content.Context;

import com.green.messenger.core.service.event.ConnectionListener;
import com.green.messenger.core.service.event.MessageCallback;
import com.green.messenger.core.service.event.NotifyCallback;
import com.green.messenger.core.service.transport.MessageClient;
import com.green.messenger.core.service.transport.MessagePool;
import com.green.messenger.core.service.transport.impl.GMMessageClient;
import com.green.messenger.core.service.transport.impl.GMMessagePool;
import com.green.messenger.core.service.util.CloudService;
import com.green.messenger.core.service.util.GMService;
import com.green.messenger.model.Message;
import com.green.messenger.model.Notify;

import java.util.ArrayList;
import java.util.List;

public class GMCloudService extends GMService implements CloudService {

	/**
	 * Created during class initialisation, so every getInstance call returns this same object.
	 */
	private static CloudService instance = new GMCloudService();

	List<ConnectionListener> list = new ArrayList<ConnectionListener>();
	private MessageClient client = new GMMessageClient();
	private MessagePool pool = new GMMessagePool();

	public static CloudService getInstance() {
		return instance;
	}

	/**
	 * Skips the add when any registered listener is equal to the argument, so registering twice
	 * leaves one entry; the scan and the add run together under the list's lock.
	 */
	public void addConnectionListener(ConnectionListener listener) {
		synchronized (list) {
			for (ConnectionListener ln : list) {
				if (ln.equals(listener))
					return;
			}
			list.add(listener);
		}
	}

	public void removeConnectionListener(ConnectionListener listener) {
		synchronized (list) {
			list.remove(listener);
		}
	}

	public void clearConnectionListeners() {
		synchronized (list) {
			list.clear();
		}
	}

	public List<ConnectionListener> getConnectionListeners() {
		return list;
	}

	@Override
	public void startMessageService(Context context) {
		client.startService(context);
	}

	@Override
	public void stopMessageService() {
		client.stopService();
	}

	@Override
	public void send(Message message, MessageCallback callBack) {
		send(message, callBack, false);
	}

	@Override
	public void send(Message message, MessageCallback callBack, boolean isFirstSend) {
		client.send(message, callBack, isFirstSend);
	}

	@Override
	public void send(Notify notify, NotifyCallback callBack) {
		send(notify, callBack, false);
	}

	@Override
	public void send(Notify notify, NotifyCallback callBack, boolean isFirstSend) {
		client.send(notify, callBack, isFirstSend);
	}

	@Override
	public MessagePool getMessagePool() {
		return this.pool;
	}

	public MessageClient getClient() {
		return client;
	}

	/**
	 * Later starts, stops, sends and resetChannel go to the replacement client; the previous
	 * client is not stopped here.
	 */
	public void setClient(MessageClient client) {
		this.client = client;
	}

	public String getServerGroupName() {
		return "imservers";
	}
	
	/**
	 * Closes the channel of whichever client is current at the time of the call.
	 */
	public void resetChannel() {
		this.getClient().getChannel().close();
	}
}
