/*
 * Orders homework reminders newest first by push time: the larger time returns -1, the smaller
 * returns 1, and equal times return 0.
 */
package com.melsarel.green.one.utils;

import com.melsarel.green.one.entity.HomeWorkRemindEntity;

import java.util.Comparator;

public class HomeworkMsgComparator implements Comparator<HomeWorkRemindEntity> {

    @Override
 	public int compare(HomeWorkRemindEntity lastMessage,HomeWorkRemindEntity currentMessage) {
 		return lastMessage.getPushTime() > currentMessage.getPushTime() ? -1 : (lastMessage.getPushTime() < currentMessage.getPushTime() ? 1 : 0);
 	}
}
