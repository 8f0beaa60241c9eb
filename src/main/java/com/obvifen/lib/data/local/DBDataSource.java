/*
 * Gives DAOs built on the shared DataBaseDao base one common database setup: a fixed file name,
 * version 1 and a model list. The static config is built once when the class loads and is reused
 * by every instance. Each instance only supplies its table name and context.
 */
package com.obvifen.lib.data.local;

import android.content.Context;

import com.obvifen.base.database.AbstractBaseModel;
import com.obvifen.base.database.DBConfig;
import com.obvifen.base.database.DataBaseDao;
import com.obvifen.lib.classroom.student.core.model.OneAnswer;
import com.obvifen.lib.classroom.student.core.model.OneExam;
import com.obvifen.lib.classroom.student.core.model.OneQuest;
import com.obvifen.lib.classroom.student.core.model.OneTopic;

import java.io.Serializable;
import java.util.ArrayList;

public class DBDataSource<T extends AbstractBaseModel> extends DataBaseDao<T, Serializable> {
    private static final int DB_VERSION = 1;
    private static final String DB_NAME = "gnw_zxk.db";
    private static DBConfig config;
    private static ArrayList<Class<? extends AbstractBaseModel>> mBeanList = new ArrayList<>();

    static {
        // The list is handed to DBConfig first, and that same list object is then filled with the
        // four classroom model classes.
        config = new DBConfig(DB_NAME, DB_VERSION, mBeanList);
        mBeanList.add(OneAnswer.class);
        mBeanList.add(OneExam.class);
        mBeanList.add(OneQuest.class);
        mBeanList.add(OneTopic.class);
    }

    public DBDataSource(String table, Context ctx) {
        super(table, ctx, config);
    }
}
