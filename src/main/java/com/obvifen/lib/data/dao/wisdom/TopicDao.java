/*
 * Reads and writes OneTopic rows in a local table named after the class, by id or by the exam they
 * belong to. Each single-row and batch append first deletes matching rows and then adds, so rows
 * are replaced rather than duplicated.
 */
package com.obvifen.lib.data.dao.wisdom;

import android.content.Context;
import android.database.DatabaseUtils;

import com.obvifen.lib.classroom.student.core.model.OneTopic;
import com.obvifen.lib.data.local.DBDataSource;

import java.util.ArrayList;
import java.util.List;

public class TopicDao extends DBDataSource<OneTopic> {

    private static final String TABLE_NAME = OneTopic.class.getSimpleName();

    public TopicDao(Context context) {
        super(TABLE_NAME, context);
    }

    /**
     * 根据id查询数据
     */
    public OneTopic getById(String id) {
        OneTopic data = null;
        try {
            // When no row matches, get(0) throws, the exception is caught, and the method returns
            // null.
            List<OneTopic> ds = query(null, "id = ?", new String[] { id }, null, null, null, null);
            data = ds.get(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * 根据examId查询数据
     */
    public List<OneTopic> getByExamId(String id) {
        List<OneTopic> datas = new ArrayList<>();
        try {
            // If the query throws, the empty list made above is returned, so callers never get
            // null.
            datas = query(null, "examId = ?", new String[] { id }, null, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return datas;
    }

    /**
     * 先删除相同examId和序号的数据，然后再添加
     */
    public long append(OneTopic d) {
        long index = -1;
        try {
            // The row's id column is compared with the topic's subSort value, so a topic replaces
            // the row with the same exam and sort number.
            delete("examId = " + DatabaseUtils.sqlEscapeString(String.valueOf(d.getExamId()))
                    + " and id = " + DatabaseUtils.sqlEscapeString(String.valueOf(d.getSubSort())));
            index = add(d);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return index;
    }

    /**
     * 先删除相同examId的数据，然后批量添加
     */
    public int append(List<OneTopic> datas) {
        int count = 0;
        try {
            // One clause is built per topic, so a batch of ten topics from one exam gives ten
            // identical clauses, all handed to deleteAll.
            List<String> whereCauses = new ArrayList<>();
            for (OneTopic topic : datas) {
                whereCauses.add("examId = " + DatabaseUtils.sqlEscapeString(String.valueOf(topic.getExamId())));
            }
            deleteAll(whereCauses);
            // Returns the count from addAll, or 0 if deleting or adding throws.
            count = addAll(datas);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return count;
    }

}
