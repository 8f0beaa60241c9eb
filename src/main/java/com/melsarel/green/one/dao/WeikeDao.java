/*
 * BaseDao specialised to Weike records; the constructor passes the context and class straight up.
 */
package com.melsarel.green.one.dao;

import android.content.Context;

import com.obvifen.micro.record.model.Weike;

public class WeikeDao extends BaseDao<Weike> {

	@SuppressWarnings("rawtypes")
	public WeikeDao(Context context, Class<Weike> clazz) {
		super(context, clazz);
	}
}
