/*
 * Response wrapper whose content is the list of favourite emoji records as FavEmojiPathModel
 * entries.
 */
package com.melsarel.green.one.entity;

import com.melsarel.green.one.entity.db.FavEmojiPathModel;

import java.util.List;

public class FavEmojiListEntity extends BaseResponseEntity{
	
	private List<FavEmojiPathModel> content;

	public List<FavEmojiPathModel> getContent() {
		return content;
	}

	public void setContent(List<FavEmojiPathModel> content) {
		this.content = content;
	}

}
