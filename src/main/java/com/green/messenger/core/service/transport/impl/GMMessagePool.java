/*
 * Keeps pending requests in a list guarded by the list's own lock. get scans linearly and returns
 * the first entry whose id matches ignoring case, or null if none does; remove drops the first
 * equal entry.
 */
package com.green.messenger.core.service.transport.impl;

import com.green.messenger.core.service.transport.MessagePool;
import com.green.messenger.model.MessageInfo;

import java.util.ArrayList;
import java.util.List;

public class GMMessagePool implements MessagePool {
	List<MessageInfo> list = new ArrayList<MessageInfo>();

	@Override
	public void add(MessageInfo messageInfo) {
		synchronized(list) {
			list.add(messageInfo);
		}
	}

	@Override
	public void remove(MessageInfo messageInfo) {
		synchronized(list) {
			list.remove(messageInfo);
		}
	}

	@Override
	public void clear() {
		synchronized(list) {
			list.clear();
		}
	}

	@Override
	public MessageInfo get(String id) {
		synchronized(list) {
			for (MessageInfo messageInfo : list) {
				if (messageInfo.getId().equalsIgnoreCase(id)) {
					return messageInfo;
				}
			}

			return null;
		}
	}
}
