/*
 * Response wrapper that carries one GroupsModel in imGroup rather than in a field named content.
 */
package com.melsarel.green.one.entity;

import com.melsarel.green.one.entity.db.GroupsModel;

import java.io.Serializable;

public class GroupStateChangeResponseEntity extends BaseResponseEntity implements Serializable {

	private GroupsModel imGroup;

	public GroupsModel getImGroup() {
		return imGroup;
	}

	public void setImGroup(GroupsModel imGroup) {
		this.imGroup = imGroup;
	}
}
