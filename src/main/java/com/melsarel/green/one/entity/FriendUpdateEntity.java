/*
 * Response wrapper for a friend-list sync. It splits the changes into separate lists of
 * UserDetailInfosModel entries to add, delete and update, held in a nested
 * FriendUpdateDataContent. Any of the three lists stays null when it is not set.
 */
package com.melsarel.green.one.entity;

import com.melsarel.green.one.entity.db.UserDetailInfosModel;

import java.util.List;

/**
 * 好友更新
 * 
 */
public class FriendUpdateEntity extends BaseResponseEntity{
	private FriendUpdateDataContent content;

	public FriendUpdateDataContent getContent() {
		return content;
	}

	public void setContent(FriendUpdateDataContent content) {
		this.content = content;
	}
	
    /**
     * This is a non-static inner class, so each instance needs an enclosing FriendUpdateEntity to
     * exist and keeps a reference to it.
     */
    public class FriendUpdateDataContent{

        private List<UserDetailInfosModel> addList;
        private List<UserDetailInfosModel> deleteList;
        private List<UserDetailInfosModel> updateList;
		public List<UserDetailInfosModel> getAddList() {
			return addList;
		}
		public void setAddList(List<UserDetailInfosModel> addList) {
			this.addList = addList;
		}
		public List<UserDetailInfosModel> getDeleteList() {
			return deleteList;
		}
		public void setDeleteList(List<UserDetailInfosModel> deleteList) {
			this.deleteList = deleteList;
		}
		public List<UserDetailInfosModel> getUpdateList() {
			return updateList;
		}
		public void setUpdateList(List<UserDetailInfosModel> updateList) {
			this.updateList = updateList;
		}
    }
}
