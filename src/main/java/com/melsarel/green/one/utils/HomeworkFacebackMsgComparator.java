/*
 * Orders homework feedback entries newest first: the larger push time compares as smaller, so it
 * sorts earlier, and equal times return 0.
 */
package com.melsarel.green.one.utils;

import com.melsarel.green.one.entity.HomeWorkFeedbackEntity;

import java.util.Comparator;

public class HomeworkFacebackMsgComparator implements Comparator<HomeWorkFeedbackEntity> {

    @Override
 	public int compare(HomeWorkFeedbackEntity lastMessage,HomeWorkFeedbackEntity currentMessage) {
 		return lastMessage.getPushTime() > currentMessage.getPushTime() ? -1 : (lastMessage.getPushTime() < currentMessage.getPushTime() ? 1 : 0);
 	}
}
