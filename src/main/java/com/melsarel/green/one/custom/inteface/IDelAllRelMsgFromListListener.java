/*
 * Two hooks taking a MessageEntity: one also receives the matching EMMessage, the other takes only
 * the entity.
 */
package com.melsarel.green.one.custom.inteface;

import com.easemob.chat.EMMessage;
import com.melsarel.green.one.entity.MessageEntity;

public interface IDelAllRelMsgFromListListener{
		
	public void delAllRelMsg(MessageEntity sendMessage,
			EMMessage rm);
	
	public void iterateAndDelFromList(MessageEntity sendMessage);
}
