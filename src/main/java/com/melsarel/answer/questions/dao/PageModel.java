/*
 * Maps one row of the ORMLite table pages to a serializable object, with one annotated field per
 * column and a plain getter and setter for each.
 */
package com.melsarel.answer.questions.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "pages")
public class PageModel implements Serializable {
	
	/**
	 * With generatedId set, the database assigns this id when a row is created.
	 */
	@DatabaseField(generatedId = true)
	private int id;
	
	@DatabaseField(columnName = "book_nid")
	private int bookNid;
	
	/**
	 * The Java field is page but the column is page_number, so column-based queries must use
	 * page_number.
	 */
	@DatabaseField(columnName = "page_number")
	private int page;
	
	@DatabaseField(columnName = "file_id")
	private int fileId;
	
	/**
	 * The field is page_sync while the column is en_page_sync; queries by column need the en_
	 * prefix.
	 */
	@DatabaseField(columnName = "en_page_sync")
	private int page_sync;
	
	public int getId() {
		return id;
	}
	public void setId(int id){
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
