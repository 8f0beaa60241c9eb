/*
 * Pairs an outgoing Message or Notify with its callback and id. Each constructor sets type to
 * MESSAGE or NOTIFY. Because request and callback are typed as Object, a reader checks type before
 * casting them back.
 */
package com.green.messenger.model.impl;

import com.green.messenger.core.service.event.MessageCallback;
import com.green.messenger.core.service.event.NotifyCallback;
import com.green.messenger.model.Message;
import com.green.messenger.model.MessageInfo;
import com.green.messenger.model.Notify;

/**
 * A pending send in the message pool: the request, its callback and its id, until the Result
 * receipt with that id comes back.
 */
public class GMMessageInfo implements MessageInfo {

	private String id = "";
	/**
	 * Stays null until setResult is called.
	 */
	private Object result;
	/**
	 * Starts false; only setFirstSend changes it.
	 */
	private boolean firstSend = false;
	/**
	 * A Message when type is MESSAGE and a Notify when type is NOTIFY, as long as no setter has
	 * replaced it.
	 */
	private Object request;
	/**
	 * A MessageCallback or a NotifyCallback, matching type in the same way as request.
	 */
	private Object callback;
	private int type;

	public GMMessageInfo(Message message, MessageCallback callback) {
		// The id is read from the message once, here; a later change to the message's id is not
		// reflected in this object.
		this.id = message.getId();
		this.request = message;
		this.callback = callback;
		this.type = MESSAGE;
	}

	public GMMessageInfo(Notify notify, NotifyCallback callback) {
		this.id = notify.getId();
		this.request = notify;
		this.callback = callback;
		this.type = NOTIFY;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public Object getResult() {
		return result;
	}

	@Override
	public void setResult(Object result) {
		this.result = result;
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}

	@Override
	public boolean isFirstSend() {
		return firstSend;
	}

	@Override
	public void setFirstSend(boolean firstSend) {
		this.firstSend = firstSend;
	}

	@Override
	public Object getRequest() {
		return request;
	}

	@Override
	public void setRequest(Object request) {
		this.request = request;
	}

	@Override
	public Object getCallback() {
		return callback;
	}

	@Override
	public void setCallback(Object callback) {
		this.callback = callback;
	}

	@Override
	public int getType() {
		return type;
	}

	@Override
	public void setType(int type) {
		this.type = type;
	}
}
