/*
 * BaseDao specialised to OnlineEmojiDetailModel records; the constructor simply forwards the
 * context and entity class to BaseDao.
 */
package com.melsarel.green.one.dao;

import android.content.Context;

import com.melsarel.green.one.entity.db.OnlineEmojiDetailModel;

/**
 * 在线表情包中的表情对应的Dao
 * 
 * 
 */
public class OnlineEmojiDao extends BaseDao<OnlineEmojiDetailModel> {
	@SuppressWarnings("rawtypes")
	public OnlineEmojiDao(Context context, Class<OnlineEmojiDetailModel> clazz) {
		super(context, clazz);
	}
}
