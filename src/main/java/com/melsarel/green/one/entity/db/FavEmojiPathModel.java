/*
 * Maps one favourite emoji to a row in fav_emoji_path, pairing its remote URL with a local path,
 * and emoji_id is unique so an emoji is stored at most once. The checked flag is not a column and
 * lives only in memory.
 */
package com.melsarel.green.one.entity.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName="fav_emoji_path")
public class FavEmojiPathModel {
	@DatabaseField(generatedId=true)
	protected int id;
	
	@DatabaseField(columnName="local_url")
	private String loaclUrl;
	/**
	 * Unique column, so saving another row with the same emojiId fails instead of adding a
	 * duplicate.
	 */
	@DatabaseField(columnName="emoji_id", unique = true)
	private int emojiId;
	@DatabaseField(columnName="emoji_url")
	private String emojiUrl;

	

	public String getLoaclUrl() {
		return loaclUrl;
	}



	public void setLoaclUrl(String loaclUrl) {
		this.loaclUrl = loaclUrl;
	}



	public int getEmojiId() {
		return emojiId;
	}



	public void setEmojiId(int emojiId) {
		this.emojiId = emojiId;
	}


	private boolean isChecked;
	
	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public FavEmojiPathModel() {
		super();
	}


	/**
	 * Leaves emojiId at 0, so two such objects saved unchanged would both use 0 and collide on the
	 * unique emoji_id.
	 */
	public FavEmojiPathModel(String loaclUrl) {
		super();
		this.loaclUrl = loaclUrl;
	}



	public String getEmojiUrl() {
		return emojiUrl;
	}



	public void setEmojiUrl(String emojiUrl) {
		this.emojiUrl = emojiUrl;
	}
	
}
