/*
 * Binds BaseDao to MessageEntity; the constructor only forwards the context and entity class to
 * BaseDao.
 */
package com.melsarel.answer.questions.dao;

import com.melsarel.green.one.dao.BaseDao;

import android.content.Context;

import com.melsarel.answer.questions.entity.MessageEntity;

public class MessagesDao extends BaseDao<MessageEntity> {

	public MessagesDao(Context context, Class<MessageEntity> clazz) {
		super(context, clazz);
	}

}
