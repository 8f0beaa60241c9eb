/*
 * Reports an upload result: the saved favorite-emoji path model, or a failure message.
 */
package com.melsarel.green.one.custom.inteface;

import com.melsarel.green.one.entity.db.FavEmojiPathModel;

public interface IFileUploadCallBack {
	public void onSuccess(FavEmojiPathModel model);
	
	public void onFail(String msg);
}
