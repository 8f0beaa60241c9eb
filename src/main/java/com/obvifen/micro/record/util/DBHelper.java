/*
 * Lazily creates one LiteOrm database holder on the first getInstance call. The constructor reads
 * the context from BaseApplication, so that must already be available. synchronized keeps two
 * threads from creating two holders.
 */
package com.obvifen.micro.record.util;

import com.litesuits.orm.LiteOrm;
import com.obvifen.base.BaseApplication;

/**
 * 微课本地数据库（LiteOrm，库名 weike.db），进程内单例
 */
public class DBHelper {

	private static final String DB_NAME = "weike.db";
	private static DBHelper instance;
	private final LiteOrm liteOrm;

	private DBHelper() {
		liteOrm = LiteOrm.newSingleInstance(BaseApplication.getInstance().getContext(), DB_NAME);
	}

	public static synchronized DBHelper getInstance() {
		if (instance == null) {
			instance = new DBHelper();
		}
		return instance;
	}

	public LiteOrm getLiteOrm() {
		return liteOrm;
	}
}
