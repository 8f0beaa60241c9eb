/*
 * Reads and writes OneExam rows in a local table named after the class, keyed by id.
 */
package com.obvifen.lib.data.dao.wisdom;

import android.content.Context;
import android.database.DatabaseUtils;

import com.obvifen.lib.classroom.student.core.model.OneExam;
import com.obvifen.lib.data.local.DBDataSource;

import java.util.List;

public class ExamDao extends DBDataSource<OneExam> {

    private static final String TABLE_NAME = OneExam.class.getSimpleName();

    public ExamDao(Context context) {
        super(TABLE_NAME, context);
    }

    /**
     * 根据id查询数据
     */
    public OneExam getById(String id) {
        OneExam data = null;
        try {
            // When no row matches, get(0) throws, the exception is caught, and the method returns
            // null.
            List<OneExam> ds = query(null, "id = ?", new String[] { id }, null, null, null, null);
            data = ds.get(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * 向数据库中添加数据，先删除相同id的数据，然后再添加
     */
    public long append(OneExam d) {
        long index = -1;
        try {
            // Deleting any row with the same id before adding keeps at most one row per id; the id
            // is escaped as a SQL string and -1 is returned on failure.
            delete("id = " + DatabaseUtils.sqlEscapeString(String.valueOf(d.getId())));
            index = add(d);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return index;
    }
}
