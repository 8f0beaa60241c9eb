/*
 * Tracks sent requests that await a reply, so replies can be matched to them by id.
 */
package com.green.messenger.core.service.transport;

import com.green.messenger.model.MessageInfo;

public interface MessagePool {
	void add(MessageInfo messageInfo);
	void remove(MessageInfo messageInfo);
	void clear();
	MessageInfo get(String id);
}
