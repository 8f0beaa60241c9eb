/*
 * Binds BaseDao to PageModel, forwarding the context and entity class to the BaseDao constructor.
 */
package com.melsarel.answer.questions.dao;

import com.melsarel.green.one.dao.BaseDao;

import android.content.Context;

public class PagesDao extends BaseDao<PageModel> {

	public PagesDao(Context context, Class<PageModel> clazz) {
		super(context, clazz);
	}

}
