package com.melsarel.answer.questions.dao;

import android.content.Context;

/**
 * 与 com.melsarel.green.one.dao.BaseDao 同一个类
 */
public class BaseDao<T> extends com.melsarel.green.one.dao.BaseDao<T> {

	public BaseDao(Context context, Class<T> clazz) {
		super(context, clazz);
	}
}
