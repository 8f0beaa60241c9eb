/*
 * Maps one notebook to a row of the notebooks table, with a generated id and a unique book_nid
 * plus course name and code, a page count and a sync flag. PageModel rows refer to a notebook
 * through their own book_nid int column. This is not an ORMLite foreign field, so the two tables
 * are tied only by matching values, and removing one row leaves the other table untouched.
 */
package com.melsarel.green.one.entity.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 笔记
 */
@DatabaseTable(tableName = "notebooks")
public class NotebookModel implements Serializable {

    /**
     * id
     */
    @DatabaseField(generatedId = true)
    private int id;
    /**
     * bookNid
     */
    @DatabaseField(columnName = "book_nid", unique = true)
    private int bookNid;

    /**
     * 课程名称
     */
    @DatabaseField(columnName = "course_name")
    private String course_name;
    /**
     * 课程编码
     */
    @DatabaseField(columnName = "course_code")
    private String course_code;

    /**
     * Stored as given and not checked here against how many PageModel rows share this book_nid.
     */
    @DatabaseField(columnName = "total_page")
    private int totalPage;

    /**
     * 笔记同步标志
     */
    @DatabaseField(columnName = "en_notebook_sync")
    private int notebook_sync;

    /**
     * The generated key is 0 until ORMLite inserts the row and fills it in.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getBookNid() {
        return bookNid;
    }

    public void setBookNid(int bookNid) {
        this.bookNid = bookNid;
    }

    public String getCourse_name() {
        return course_name;
    }

    public void setCourse_name(String course_name) {
        this.course_name = course_name;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public String getCourse_code() {
        return course_code;
    }

    public void setCourse_code(String course_code) {
        this.course_code = course_code;
    }

    public int getNotebook_sync() {
        return notebook_sync;
    }

    public void setNotebook_sync(int notebook_sync) {
        this.notebook_sync = notebook_sync;
    }
}
