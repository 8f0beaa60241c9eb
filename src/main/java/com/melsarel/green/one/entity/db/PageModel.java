/*
 * Maps one page of a notebook to a row of the pages table. book_nid ties it to the NotebookModel
 * with the same value, page_number gives its position and file_id points to a stored file. The
 * column is not unique, so many pages share one book.
 */
package com.melsarel.green.one.entity.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 笔记页
 */
@DatabaseTable(tableName = "pages")
public class PageModel implements Serializable {

    /**
     * id
     */
    @DatabaseField(generatedId = true)
    private int id;

    /**
     * bookId
     */
    @DatabaseField(columnName = "book_nid")
    private int bookNid;


    /**
     * Plain int column with no constraint; what it refers to is not defined here.
     */
    @DatabaseField(columnName = "file_id")
    private int fileId;

    /**
     * pNumber
     */
    @DatabaseField(columnName = "page_number")
    private int page;

    /**
     * 笔记页同步标志
     */
    @DatabaseField(columnName = "en_page_sync")
    private int page_sync;


    /**
     * Stays 0 until ORMLite assigns the generated key on insert.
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

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getFileId() {
        return fileId;
    }

    public void setFileId(int fileId) {
        this.fileId = fileId;
    }

    public int getPage_sync() {
        return page_sync;
    }

    public void setPage_sync(int page_sync) {
        this.page_sync = page_sync;
    }

}
