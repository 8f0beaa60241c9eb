/*
 * Response wrapper returning the single FavEmojiPathModel record created by a successful favourite
 * upload.
 */
package com.melsarel.green.one.entity;

import com.melsarel.green.one.entity.db.FavEmojiPathModel;

/**
 * 收藏上传成功
 * 
 */
public class FavEmojiUploadEntity extends BaseResponseEntity{
	
	private FavEmojiPathModel content;

	public FavEmojiPathModel getContent() {
		return content;
	}

	public void setContent(FavEmojiPathModel content) {
		this.content = content;
	}

}
