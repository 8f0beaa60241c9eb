/*
 * Response whose content is a single GroupsModel, stored and returned unchanged, and null until
 * setContent is called.
 */
package com.melsarel.green.one.entity;

import com.melsarel.green.one.entity.db.GroupsModel;

public class ScanGroupQrResponseEntity extends BaseResponseEntity {

	private GroupsModel content;

	public GroupsModel getContent() {
		return content;
	}

	public void setContent(GroupsModel content) {
		this.content = content;
	}
}
