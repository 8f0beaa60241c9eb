/*
 * Holds a single GroupsModel under imGroup; unlike most of its neighbours it extends no base
 * entity.
 */
package com.melsarel.green.one.entity;

import com.melsarel.green.one.entity.db.GroupsModel;

public class GroupCardReceiveEntity {
	private GroupsModel imGroup;

	public GroupsModel getImGroup() {
		return imGroup;
	}

	public void setImGroup(GroupsModel imGroup) {
		this.imGroup = imGroup;
	}
}
