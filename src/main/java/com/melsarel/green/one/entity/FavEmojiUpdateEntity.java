/*
 * Response wrapper for a favourite-emoji sync. It splits the changes into a list of entries to add
 * and a list of entries to delete, held in a nested FavEmojiUpdate.
 */
package com.melsarel.green.one.entity;

import com.melsarel.green.one.entity.db.FavEmojiPathModel;

import java.util.List;

/**
 * 收藏图片更新
 * 
 */
public class FavEmojiUpdateEntity extends BaseResponseEntity{
	private FavEmojiUpdate content;

	public FavEmojiUpdate getContent() {
		return content;
	}

	public void setContent(FavEmojiUpdate content) {
		this.content = content;
	}

    /**
     * This is a non-static inner class, so each instance holds a reference to an enclosing
     * FavEmojiUpdateEntity and can only be constructed through one.
     */
    public class FavEmojiUpdate{
    	/**
    	 * These fields are package-private rather than private, so code in this package can reach
    	 * them without going through the accessors.
    	 */
    	List<FavEmojiPathModel> addList;
    	List<FavEmojiPathModel> deleteList;
		public List<FavEmojiPathModel> getAddList() {
			return addList;
		}
		public void setAddList(List<FavEmojiPathModel> addList) {
			this.addList = addList;
		}
		public List<FavEmojiPathModel> getDeleteList() {
			return deleteList;
		}
		public void setDeleteList(List<FavEmojiPathModel> deleteList) {
			this.deleteList = deleteList;
		}
    }
}
