/*
 * Process-wide singleton that holds the logged-in user, the group currently opened and the user's
 * points. Nothing is kept across a restart except the user, which is reloaded from the local
 * database by the saved "userId" preference the first time it is asked for.
 */
package com.melsarel.green.one.common.control;

import com.melsarel.green.one.base.BaseApplication;
import com.melsarel.green.one.entity.db.GroupsModel;
import com.melsarel.green.one.entity.db.UserCenterBaseInfosModel;
import com.melsarel.green.one.lib.util.SharedPreferenceUtil;

/**
 * 当前登录用户的信息、当前打开的群和积分（进程内保存）
 */
public class UserCenterControl {

	private static UserCenterControl instance;

	private UserCenterBaseInfosModel userCenterEntity;
	private GroupsModel groupsModel;
	private int userPoint;

	public static synchronized UserCenterControl getInstance() {
		if (instance == null) {
			instance = new UserCenterControl();
		}
		return instance;
	}

	/**
	 * 进程重启后从本地库按保存的 userId 取回登录用户；没有时返回空的用户
	 */
	public UserCenterBaseInfosModel getUserCenterEntity() {
		// Loaded lazily. A null set through setUserCenterEntity makes the next call reload it.
		if (userCenterEntity == null) {
			int userId = SharedPreferenceUtil.getInt(BaseApplication.getInstance().getAppContext(), "userId", 0);
			// A saved id of 0 means no login was stored, and the database is not queried.
			IMDaoControl dao = userId == 0 ? null : IMDaoControl.getInstance();
			if (dao != null) {
				userCenterEntity = dao.getUserCenterInfosByUid(userId);
			}
			if (userCenterEntity == null) {
				// Falls back to an empty model, so callers always get an object, even when nothing
				// was found.
				userCenterEntity = new UserCenterBaseInfosModel();
			}
		}
		return userCenterEntity;
	}

	public void setUserCenterEntity(UserCenterBaseInfosModel userCenterEntity) {
		this.userCenterEntity = userCenterEntity;
	}

	public GroupsModel getGroupsModel() {
		return groupsModel;
	}

	public void setGroupsModel(GroupsModel groupsModel) {
		this.groupsModel = groupsModel;
	}

	public int getUserPoint() {
		return userPoint;
	}

	public void setUserPoint(int userPoint) {
		this.userPoint = userPoint;
	}
}
