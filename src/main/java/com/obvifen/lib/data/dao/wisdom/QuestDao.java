/*
 * Reads and writes OneQuest rows in a local table named after the class, keyed by id.
 */
package com.obvifen.lib.data.dao.wisdom;

import android.content.Context;
import android.database.DatabaseUtils;

import com.obvifen.lib.classroom.student.core.model.OneQuest;
import com.obvifen.lib.data.local.DBDataSource;

import java.util.List;

public class QuestDao extends DBDataSource<OneQuest> {

    private static final String TABLE_NAME = OneQuest.class.getSimpleName();

    public QuestDao(Context context) {
        super(TABLE_NAME, context);
    }

    /**
     * 通过id查询试题信息
     */
    public OneQuest getById(String id) {
        OneQuest data = null;
        try {
            // When no row matches, get(0) throws, the exception is caught, and the method returns
            // null.
            List<OneQuest> ds = query(null, "id = ?", new String[] { id }, null, null, null, null);
            data = ds.get(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * 通过id先删除相关试题信息然后再添加
     */
    public long append(OneQuest d) {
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
