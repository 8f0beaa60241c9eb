/*
 * Response wrapper whose content is a ShareCount, holding three int counters and two WeikeModel
 * lists.
 */
package com.melsarel.green.one.entity;

import java.io.Serializable;
import java.util.List;

public class WeikeShareResponseEntity extends BaseResponseEntity implements Serializable {

	private ShareCount content;

	public ShareCount getContent() {
		return content;
	}

	public void setContent(ShareCount content) {
		this.content = content;
	}

	public static class ShareCount implements Serializable {

		/**
		 * The counters are stored values, not computed from the lists, so for example newCount
		 * need not equal weikeNewList.size().
		 */
		private int shareCount;
		private int newCount;
		private int oldCount;
		private List<WeikeModel> weikeNewList;
		private List<WeikeModel> weikeOldList;

		public int getShareCount() {
			return shareCount;
		}

		public void setShareCount(int shareCount) {
			this.shareCount = shareCount;
		}

		public int getNewCount() {
			return newCount;
		}

		public void setNewCount(int newCount) {
			this.newCount = newCount;
		}

		public int getOldCount() {
			return oldCount;
		}

		public void setOldCount(int oldCount) {
			this.oldCount = oldCount;
		}

		/**
		 * The two lists have getters but no setters, so in this code they stay null unless
		 * something writes the fields directly.
		 */
		public List<WeikeModel> getWeikeNewList() {
			return weikeNewList;
		}

		public List<WeikeModel> getWeikeOldList() {
			return weikeOldList;
		}
	}
}
