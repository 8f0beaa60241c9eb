/*
 * Typed BaseDao for MessageEntity rows; the constructor only forwards its context and entity class
 * to BaseDao.
 */
package com.melsarel.green.one.dao;

import android.content.Context;

import com.melsarel.green.one.entity.MessageEntity;

/**
 * 消息表
 * 
 * 
 */
public class MessagesDao extends BaseDao<MessageEntity> {

	@SuppressWarnings("rawtypes")
	public MessagesDao(Context context, Class<MessageEntity> clazz) {
		super(context, clazz);
	}
}
