package com.melsarel.green.one.entity;

import com.melsarel.green.one.entity.db.GroupsModel;

import java.util.List;

/**
 * 群组列表 实体类
 */
public class GetGroupsListResponseEntity extends BaseResponseEntity {

	private List<GroupsModel> content;
	private int updateTime;

	public List<GroupsModel> getContent() {
		return content;
	}

	public void setContent(List<GroupsModel> content) {
		this.content = content;
	}

	/**
	 * The field is int but the overridden base getter returns long, so the value is widened here.
	 * The setter still takes int.
	 */
	@Override
	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(int updateTime) {
		this.updateTime = updateTime;
	}

}
