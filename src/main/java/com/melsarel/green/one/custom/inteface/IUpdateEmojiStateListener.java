/*
 * Callbacks for refreshing emoji UI: all favorites or one by icon id, showing a package with a
 * type string, online emoji details, default emojis, and initial favorites setup.
 */
package com.melsarel.green.one.custom.inteface;

import com.melsarel.green.one.entity.EmojiPackageEntity;
import com.melsarel.green.one.entity.db.OnlineEmojiDetailModel;

import java.util.List;

public interface IUpdateEmojiStateListener {
	public void updateFavoriteEmoji();
	
	public void updateFavoriteEmoji(String iconId);
	
	public void showEmojiPackage(EmojiPackageEntity entity, String typeStr);
	
	public void updateOnlineEmojiUi(List<OnlineEmojiDetailModel> listModel);
	
	public void updateDefaultEmojiUi();
	
	public void initFavEmojiUi();
}
