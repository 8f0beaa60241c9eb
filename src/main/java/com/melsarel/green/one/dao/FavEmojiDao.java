/*
 * BaseDao bound to FavEmojiPathModel records; the constructor just forwards the context and entity
 * class to BaseDao.
 */
package com.melsarel.green.one.dao;

import android.content.Context;

import com.melsarel.green.one.entity.db.FavEmojiPathModel;

/**
 * 收藏表情
 * 
 *
 */
public class FavEmojiDao extends BaseDao<FavEmojiPathModel>{
	@SuppressWarnings("rawtypes")
	public FavEmojiDao(Context context, Class<FavEmojiPathModel> clazz) {
		super(context, clazz);
	}
}
