/*
 * Response wrapper for a group search. content is a SearchGroups object whose groups field holds
 * GroupsModel items.
 */
package com.melsarel.green.one.entity;

import com.melsarel.green.one.entity.db.GroupsModel;

import java.io.Serializable;
import java.util.List;

public class SearchGroupResponseEntity extends BaseResponseEntity implements Serializable {

	private SearchGroups content;

	public SearchGroups getContent() {
		return content;
	}

	public void setContent(SearchGroups content) {
		this.content = content;
	}

	public static class SearchGroups implements Serializable {

		/**
		 * Has no initializer, so it is null until setGroups is called.
		 */
		private List<GroupsModel> groups;

		public List<GroupsModel> getGroups() {
			return groups;
		}

		public void setGroups(List<GroupsModel> groups) {
			this.groups = groups;
		}
	}
}
