/*
 * Orders conversations so that the one with the latest last-speak time comes first; equal times
 * compare as 0.
 */
package com.melsarel.green.one.utils;

import com.melsarel.green.one.entity.MessageEntity;

import java.util.Comparator;

public class MessageComparator implements Comparator<MessageEntity> {

	@Override
	public int compare(MessageEntity lastMessage, MessageEntity currentMessage) {
		return lastMessage.getLastSpeakTime() > currentMessage
				.getLastSpeakTime() ? -1 : (lastMessage.getLastSpeakTime() < currentMessage
				.getLastSpeakTime() ? 1 : 0);
	}

}
