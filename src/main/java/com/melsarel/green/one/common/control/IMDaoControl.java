/*
 * Keeps one shared access point to the app's local ORMLite tables: user details, friends, groups
 * and their members, areas, parents, friend requests, favourite and online emoji, notebooks, pages
 * and Weike records. getInstance builds the single instance lazily from the BaseApplication
 * context, and every method works through the DAO objects created once in the constructor. Many
 * writes replace a row by deleting on a key column and then adding the new model. Some writes run
 * on the caller's thread; others are wrapped in a Runnable handed to IMThreadPoolUtil, and a few
 * of those hand off further Runnables. Friend saves write the detail row and the friend row in one
 * ORMLite transaction. Group and member saves also write user detail rows.
 */
package com.melsarel.green.one.common.control;

import android.content.Context;
import android.text.TextUtils;

import com.j256.ormlite.misc.TransactionManager;
import com.obvifen.micro.record.model.Weike;
import com.melsarel.green.one.base.BaseApplication;
import com.melsarel.green.one.common.factory.MessageFactory;
import com.melsarel.green.one.dao.AreasDao;
import com.melsarel.green.one.dao.FavEmojiDao;
import com.melsarel.green.one.dao.FriendsDao;
import com.melsarel.green.one.dao.GroupMembersDao;
import com.melsarel.green.one.dao.GroupsDao;
import com.melsarel.green.one.dao.NewFriendsDao;
import com.melsarel.green.one.dao.NotebooksDao;
import com.melsarel.green.one.dao.OnlineEmojiDao;
import com.melsarel.green.one.dao.PagesDao;
import com.melsarel.green.one.dao.ParentInfosDao;
import com.melsarel.green.one.dao.UserCenterBaseInfosDao;
import com.melsarel.green.one.dao.UserDetailInfosDao;
import com.melsarel.green.one.dao.WeikeDao;
import com.melsarel.green.one.entity.FriendUpdateEntity;
import com.melsarel.green.one.entity.GetFriendsListResponseEntity;
import com.melsarel.green.one.entity.GetGroupMembersResponseEntity;
import com.melsarel.green.one.entity.db.AreasModel;
import com.melsarel.green.one.entity.db.FavEmojiPathModel;
import com.melsarel.green.one.entity.db.FriendsModel;
import com.melsarel.green.one.entity.db.GroupMembersModel;
import com.melsarel.green.one.entity.db.GroupsModel;
import com.melsarel.green.one.entity.db.NewFriendsModel;
import com.melsarel.green.one.entity.db.NotebookModel;
import com.melsarel.green.one.entity.db.OnlineEmojiDetailModel;
import com.melsarel.green.one.entity.db.PageModel;
import com.melsarel.green.one.entity.db.ParentsModel;
import com.melsarel.green.one.entity.db.UserCenterBaseInfosModel;
import com.melsarel.green.one.entity.db.UserDetailInfosModel;
import com.melsarel.green.one.lib.util.FileUtil;
import com.melsarel.green.one.lib.util.LLog;
import com.melsarel.green.one.lib.util.SharedPreferenceUtil;
import com.melsarel.green.one.lib.util.StringUtil;
import com.melsarel.green.one.utils.IMThreadPoolUtil;
import com.melsarel.green.one.utils.ImageUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class IMDaoControl {

	/**
	 * Tag for both LLog output and the file log written by getInstance.
	 */
	private static final String TAG = "IMDaoControl";
	/**
	 * Set only by getInstance and cleared by release; stays null while BaseApplication or its
	 * context is unavailable.
	 */
	private static IMDaoControl instance;
	private Context mContext;
	/**
	 * One DAO per table, each bound to its model class in the constructor; every query and write
	 * below goes through these fields.
	 */
	private UserDetailInfosDao mDetailInfosDao;
	private FriendsDao mFriendsDao;
	private GroupsDao mGroupsDao;
	private UserCenterBaseInfosDao mUserCenterBaseInfosDao;
	private AreasDao mAreasDao;
	private GroupMembersDao mGroupMembersDao;
	private ParentInfosDao mParentInfosDao;
	private NewFriendsDao mNewFriendsDao;
	private FavEmojiDao mFavEmojiDao;
	private OnlineEmojiDao mOnlineEmojiDao;
	private NotebooksDao mNotebooksDao;
	private PagesDao mPagesDao;
	private WeikeDao mWeikeDao;

	/**
	 * Private so that instances come only from getInstance, which passes the BaseApplication
	 * context.
	 */
	private IMDaoControl(Context context) {
		this.mContext = context;

		// 实例化各表的ormlite的Dao实现类
		mDetailInfosDao = new UserDetailInfosDao(context, UserDetailInfosModel.class);
		mFriendsDao = new FriendsDao(context, FriendsModel.class);
		mGroupsDao = new GroupsDao(context, GroupsModel.class);
		mUserCenterBaseInfosDao = new UserCenterBaseInfosDao(context, UserCenterBaseInfosModel.class);
		mAreasDao = new AreasDao(context, AreasModel.class);
		mGroupMembersDao = new GroupMembersDao(context, GroupMembersModel.class);
		mParentInfosDao = new ParentInfosDao(context, ParentsModel.class);
		mNewFriendsDao = new NewFriendsDao(context, NewFriendsModel.class);
		mFavEmojiDao = new FavEmojiDao(context, FavEmojiPathModel.class);
		mOnlineEmojiDao = new OnlineEmojiDao(context, OnlineEmojiDetailModel.class);
		mNotebooksDao = new NotebooksDao(context, NotebookModel.class);
		mPagesDao = new PagesDao(context, PageModel.class);
		// Weike's model class comes from a different package than the other models, but its DAO is
		// built the same way.
		mWeikeDao = new WeikeDao(context, Weike.class);
		
	}

	/**
	 * Returns null rather than throwing when the application or its context is missing, so callers
	 * must check the result. Every call writes at least two lines to the file log, and a
	 * first-time call writes four.
	 */
	public static IMDaoControl getInstance() {

		FileUtil.FileLogUtil.getInstant().writeLogtoSdcard(TAG, "instance 是否为空 ==== " + (instance == null ? "空" : "不为空"), true);

		if (instance == null) {
			FileUtil.FileLogUtil.getInstant().writeLogtoSdcard(TAG, "BaseApplication.getInstance() 是否为空==== " + (BaseApplication.getInstance() == null ? "空" : "不为空"), true);
			// The application and its context are each checked before use; if either is null,
			// nothing is built and the null instance is returned.
			if (BaseApplication.getInstance() != null) {
				FileUtil.FileLogUtil.getInstant().writeLogtoSdcard(TAG,
						"BaseApplication.getInstance().getAppContext()  是否为空==== " + (BaseApplication.getInstance().getAppContext() == null ? "空" : "不为空"), true);
				if (BaseApplication.getInstance().getAppContext() != null) {
					instance = new IMDaoControl(BaseApplication.getInstance().getAppContext());
				}
			}

		}
		FileUtil.FileLogUtil.getInstant().writeLogtoSdcard(TAG, "instance 是否为空 ==== " + (instance == null ? "空" : "不为空"), true);
		return instance;
	}

	// ========================用户详细信息表dao操作========================
	/**
	 * 保存好友信息到本地数据库，同时会保存到朋友表和用户详情表。
	 * 
	 * @param detailInfos
	 */
	public void saveFriend2Local(final UserDetailInfosModel detailInfos) {
		// The friend model is derived from the detail model before the transaction starts, so the
		// add below works with this precomputed object.
		final FriendsModel friend = MessageFactory.getInstance().getFriendFromDetailInfos(detailInfos);

		try {
			// ORMLite runs call() inside one transaction on the detail DAO's connection source and
			// rolls back if it throws. The SQLException is caught here and only logged, so the
			// caller gets no sign that the save failed.
			TransactionManager.callInTransaction(mDetailInfosDao.getHelper().getConnectionSource(), new Callable<Void>() {

				@Override
				public Void call() throws Exception {
					// The detail row is replaced: an existing row for this uid is deleted first,
					// so there is one current detail row per uid. The friend row is added without
					// a prior delete.
					UserDetailInfosModel oldDetail = getUserDetailInfosByUid(detailInfos.getUserId());
					if (oldDetail != null) {
						mDetailInfosDao.deleteBuilder("uid", detailInfos.getUserId());
					}
					mDetailInfosDao.add(detailInfos);
					// A missing huanxin id is filled in only for role 3, as "parent_" plus the
					// user id. For example, user 42 becomes "parent_42". Other roles keep the
					// empty id.
					if (TextUtils.isEmpty(friend.getHuanxinId())) {
						if (friend.getRoleId() == 3) {
							friend.setHuanxinId("parent" + "_" + friend.getUserId());
						}
					}
					mFriendsDao.add(friend);
					return null;
				}
			});
		} catch (SQLException e) {
			e.printStackTrace();
			LLog.i(TAG, "好友数据持久化失败");
		}
	}

	/**
	 * Each user in the response is stamped with the response's update time and saved through
	 * saveFriend2Local, so each user gets its own transaction. A null or empty content list writes
	 * nothing.
	 */
	public void saveFriends2Local(final GetFriendsListResponseEntity friendsListResponse) {
		IMThreadPoolUtil.getInstance().submit(new Runnable() {

			// This field initializer runs when the Runnable is constructed, so getContent is read
			// on the calling thread, not inside run().
			List<UserDetailInfosModel> users = friendsListResponse.getContent();

			@Override
			public void run() {
				if (users != null && users.size() > 0) {
					for (UserDetailInfosModel user : users) {
						user.setUpdateDate(String.valueOf(friendsListResponse.getUpdateTime()));// 把更新时间保存在这里为了取出最新时间
						saveFriend2Local(user);
					}
				}

			}
		});
	}

	/**
	 * Takes the update time of whichever row queryForAll lists first. Returns an empty string when
	 * there are no friends or when the query failed and getAllFriends returned null.
	 */
	public String getFriendUpdateTime() {
		List<FriendsModel> allFriends = getAllFriends();
		if (allFriends != null && allFriends.size() > 0) {
			return allFriends.get(0).getUpdateTime();
		}
		return "";
	}

	/**
	 * 保存详细用户信息
	 * 
	 * @param detail
	 */
	public void saveUserDetail(final UserDetailInfosModel detail) {
		// Same delete-by-uid-then-add replacement as saveFriend2Local, but without a transaction
		// and inside a Runnable given to IMThreadPoolUtil.
		IMThreadPoolUtil.getInstance().submit(new Runnable() {

			@Override
			public void run() {
				UserDetailInfosModel userDetail = getUserDetailInfosByUid(detail.getUserId());
				if (userDetail != null) {
					mDetailInfosDao.deleteBuilder("uid", detail.getUserId());
				}
				mDetailInfosDao.add(detail);
			}
		});
	}

	/**
	 * Returns null if the query throws. Otherwise it returns the list, which may be empty.
	 */
	public List<FriendsModel> getAllFriends() {
		List<FriendsModel> tempList = null;
		try {
			tempList = mFriendsDao.getDao().queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return tempList;
	}

	/**
	 * Reads all friend rows and then deletes exactly that collection. Detail rows for those users
	 * are left in place.
	 */
	public void deleteAllFriends() {
		try {
			List<FriendsModel> tempList = mFriendsDao.getDao().queryForAll();
			mFriendsDao.getDao().delete(tempList);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	// 群相关操作
	public void saveGroup2Local(GroupsModel group) {
		// A null group is ignored. The captured final copy is what the Runnable works on.
		final GroupsModel newGroup = group;
		if (group != null) {
			IMThreadPoolUtil.getInstance().submit(new Runnable() {
				@Override
				public void run() {
					try {
						GroupsModel oldGroup = getGroupInfosByGroupId(newGroup.getGroupId());

						// When the group already exists, a non-empty local chat background URI
						// from the stored row overwrites whatever the incoming model carries. The
						// old row is then deleted by group_id and the new one added.
						if (oldGroup != null) {
							if (!TextUtils.isEmpty(oldGroup.getLocalChatBgUri()))
								newGroup.setLocalChatBgUri(oldGroup.getLocalChatBgUri());
							mGroupsDao.deleteBuilder("group_id", newGroup.getGroupId());
							mGroupsDao.add(newGroup);
						} else {
							mGroupsDao.add(newGroup);
							// Only for a group not seen before, the first entry of the manager
							// list is also saved as a user detail, through another queued task.
							List<UserDetailInfosModel> groupManager = newGroup.getGroupManager();//存储群主信息
							if (groupManager != null && groupManager.size() > 0) {
								saveUserDetail(groupManager.get(0));
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

		}
	}

	// ========================用户个人详细信息表dao操作========================
	public synchronized void saveUserCenterInfos2Local(UserCenterBaseInfosModel userCenterInfos) {
		mUserCenterBaseInfosDao.deleteBuilder("uid", userCenterInfos.getUserId());
		mUserCenterBaseInfosDao.add(userCenterInfos);
		saveUserData2xml(userCenterInfos);
	}

	/**
	 * 必须要在子线程调用
	 * 
	 * @param uid
	 * @return
	 */
	public UserCenterBaseInfosModel getUserCenterInfosByUid(int uid) {
		// Returns the first row matching the uid, or null when there are none.
		List<UserCenterBaseInfosModel> userCenterInfos = mUserCenterBaseInfosDao.queryBuilder("uid", uid);
		if (userCenterInfos != null && userCenterInfos.size() > 0) {
			return userCenterInfos.get(0);
		}
		return null;
	}

	public void updateUserCenterBaseInfosByUid(int uId) {
		mUserCenterBaseInfosDao.updateBuilder("uid", uId);
	}

	public List<UserDetailInfosModel> getAllUserDetailInfosByUid(int uid) {
		return mDetailInfosDao.queryBuilder("uid", uid);
	}

	public List<UserDetailInfosModel> getAllUserDetailInfosByHxId(String hxId) {
		return mDetailInfosDao.queryBuilder("hx_id", hxId);
	}

	/**
	 * The result starts with at most one detail row matching user_name or user_code, and only if
	 * that row is the logged-in user's own. Friend rows matching the same columns follow, each
	 * mapped to a detail row through its huanxin id. getUserDetailInfosByHxId can return null, and
	 * that null is added as an element.
	 */
	public List<UserDetailInfosModel> fuzzyQueryAllUserDetailInfosByUserName(String userName) {
		List<UserDetailInfosModel> fuzzyQueryAllUser = new ArrayList<UserDetailInfosModel>();

		final List<UserDetailInfosModel> userDetailAll = mDetailInfosDao.fuzzyQueryBuilders("user_name", "user_code", userName);
		if (userDetailAll != null && userDetailAll.size() > 0) {

			// 详情表中只取当前登录用户本人的第一条记录
			for (UserDetailInfosModel userDetailInfosModel : userDetailAll) {
				// Compares against the current user's id from UserCenterControl on each pass; the
				// loop stops at the first match.
				if (userDetailInfosModel.getUserId() == UserCenterControl.getInstance().getUserCenterEntity().getUserId()) {
					fuzzyQueryAllUser.add(userDetailInfosModel);
					break;
				}
			}
		}
		final List<FriendsModel> allFriends = mFriendsDao.fuzzyQueryBuilders("user_name", "user_code", userName);
		if (allFriends != null && allFriends.size() > 0) {
			for (FriendsModel friendsModel : allFriends) {
				fuzzyQueryAllUser.add(getUserDetailInfosByHxId(friendsModel.getHuanxinId()));
			}
		}
		return fuzzyQueryAllUser;
	}

	/**
	 * 群搜索
	 * 
	 * @param groupCode
	 * @return
	 */
	public List<GroupsModel> fuzzyQueryAllGroup(String groupCode) {
		// Matches group_code or group_name. Each hit gets a one-element manager list holding the
		// owner's detail row, looked up by getOwnerId. That element may be null when no detail row
		// exists for the owner.
		List<GroupsModel> fuzzyQueryAllGroup = new ArrayList<GroupsModel>();
		List<GroupsModel> groupsAll = mGroupsDao.fuzzyQueryBuilders("group_code", "group_name", groupCode);
		if (groupsAll != null && groupsAll.size() > 0) {
			for (GroupsModel groupsModel : groupsAll) {
				List<UserDetailInfosModel> userList = new ArrayList<UserDetailInfosModel>();
				// Here the manager is looked up by owner id, whereas getGroupInfosByGroupId uses
				// the create-user id.
				UserDetailInfosModel userDetailInfosModel = getUserDetailInfosByUid(groupsModel.getOwnerId());
				userList.add(userDetailInfosModel);
				groupsModel.setGroupManager(userList);
				fuzzyQueryAllGroup.add(groupsModel);
			}
		}
		return fuzzyQueryAllGroup;
	}

	/**
	 * Same assembly as fuzzyQueryAllUserDetailInfosByUserName, but it matches the nick_name and
	 * note_name columns. Friend hits without a detail row likewise add null elements.
	 */
	public List<UserDetailInfosModel> fuzzyQueryAllUserDetailInfosByNames(String userName) {
		List<UserDetailInfosModel> fuzzyQueryAllUser = new ArrayList<UserDetailInfosModel>();

		final List<UserDetailInfosModel> userDetailAll = mDetailInfosDao.fuzzyQueryBuilders("nick_name", "note_name", userName);
		if (userDetailAll != null && userDetailAll.size() > 0) {

			// 详情表中只取当前登录用户本人的第一条记录
			for (UserDetailInfosModel userDetailInfosModel : userDetailAll) {
				if (userDetailInfosModel.getUserId() == UserCenterControl.getInstance().getUserCenterEntity().getUserId()) {
					fuzzyQueryAllUser.add(userDetailInfosModel);
					break;
				}
			}
		}
		final List<FriendsModel> allFriends = mFriendsDao.fuzzyQueryBuilders("nick_name", "note_name", userName);
		if (allFriends != null && allFriends.size() > 0) {
			for (FriendsModel friendsModel : allFriends) {
				fuzzyQueryAllUser.add(getUserDetailInfosByHxId(friendsModel.getHuanxinId()));
			}
		}
		return fuzzyQueryAllUser;
	}

	/**
	 * 同步方法，若在主线程调用，小心失败！
	 * 
	 * @param uid
	 * @return
	 */
	public UserDetailInfosModel getUserDetailInfosByUid(int uid) {
		// Picks the first row of the uid query, so any duplicate detail rows for the same uid are
		// ignored.
		List<UserDetailInfosModel> allInfos = getAllUserDetailInfosByUid(uid);
		if (allInfos != null && allInfos.size() > 0) {
			return allInfos.get(0);
		}
		return null;
	}

	public UserDetailInfosModel getUserDetailInfosByHxId(String hxId) {
		List<UserDetailInfosModel> allInfos = getAllUserDetailInfosByHxId(hxId);
		if (allInfos != null && allInfos.size() > 0) {
			return allInfos.get(0);
		}
		return null;
	}

	/**
	 * Removes only the group row; member rows are cleared separately by delMemberByGroupId.
	 */
	public void delGroupByGroupId(int groupId) {
		mGroupsDao.deleteBuilder("group_id", groupId);
	}

	/**
	 * Each group goes through saveGroup2Local, which queues its own task, so this outer task only
	 * schedules one write per group.
	 */
	public void saveGroupList2Local(final List<GroupsModel> groupList) {
		IMThreadPoolUtil.getInstance().submit(new Runnable() {

			@Override
			public void run() {
				if (groupList != null && groupList.size() > 0) {
					for (GroupsModel group : groupList) {
						saveGroup2Local(group);
					}
				}
			}
		});
	}

	public List<GroupsModel> getAllGroupList() {
		List<GroupsModel> tempList = null;
		try {
			tempList = mGroupsDao.getDao().queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return tempList;
	}

	/**
	 * Attaches a manager list only when a detail row exists for the create-user id. Otherwise the
	 * model keeps whatever manager value it was loaded with.
	 */
	public GroupsModel getGroupInfosByGroupId(int groupId) {
		List<GroupsModel> groupList = mGroupsDao.queryBuilder("group_id", groupId);
		if (groupList != null && groupList.size() > 0) {
			List<UserDetailInfosModel> allManager = new ArrayList<UserDetailInfosModel>();
			UserDetailInfosModel manager = getUserDetailInfosByUid(groupList.get(0).getCreateUserId());
			if (manager != null) {
				allManager.add(manager);
				groupList.get(0).setGroupManager(allManager);
			}
			return groupList.get(0);
		}
		return null;
	}

	/**
	 * Unlike the lookup by group id, no manager list is attached here.
	 */
	public GroupsModel getGroupInfosByHxId(String hxId) {
		List<GroupsModel> groupList = mGroupsDao.queryBuilder("hx_id", hxId);
		if (groupList != null && groupList.size() > 0) {
			return groupList.get(0);
		}
		return null;
	}

	/**
	 * 本地已有该群则整体覆盖更新，否则新增
	 * 
	 * @param groupId
	 * @param newGroups
	 */
	public void updateGroupInfosByGroupId(int groupId, GroupsModel newGroups) {
		// The groupId is used only to find the stored row. If a row exists, the new values are
		// copied into the loaded model with clone and persisted through its update method;
		// otherwise the new model is added as it is.
		final int id = groupId;
		final GroupsModel model = newGroups;
		IMThreadPoolUtil.getInstance().submit(new Runnable() {
			@Override
			public void run() {
				GroupsModel modelJub = getGroupInfosByGroupId(id);
				if (modelJub != null) {
					try {
						modelJub.clone(model);
						modelJub.update();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					mGroupsDao.add(model);
				}
			}
		});
	}

	/**
	 * 局部更新，需要完全知道更新的列
	 * 
	 * @param col
	 * @param updateValue
	 * @param whereValue
	 */
	public void updateGroupInfo(String col, Object updateValue, Object whereValue) {
		// Runs on the caller's thread. The where column is fixed to group_id, so whereValue must
		// be a group id, and col must name a real column of the groups table.
		mGroupsDao.updateBuilder(col, "group_id", updateValue, whereValue);
	}

	public void updateGroupMemberInfo(final String col, final Object updateValue, final Object whereValue) {
		IMThreadPoolUtil.getInstance().submit(new Runnable() {
			@Override
			public void run() {
				// The update is limited to the logged-in user's own member row in that group:
				// groupId equals whereValue and uid equals the current user id, read when the task
				// runs.
				mGroupMembersDao.updateBuilder(col, updateValue, "groupId", whereValue, "uid", UserCenterControl.getInstance().getUserCenterEntity().getUserId());
			}
		});

	}

	// ========================用户朋友表dao操作========================

	public void delFriendById(final int uid) {
		// The friend and detail deletes share one transaction. The new-friend status change to 1
		// is queued as a separate task, so it is not rolled back if the transaction fails.
		try {
			TransactionManager.callInTransaction(mDetailInfosDao.getHelper().getConnectionSource(), new Callable<Void>() {
				@Override
				public Void call() throws Exception {
					mFriendsDao.deleteBuilder("uid", uid);

					mDetailInfosDao.deleteBuilder("uid", uid);
					updateNewFriendByUid(uid, 1);
					return null;
				}
			});

		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 按环信id更新好友表的单列
	 * 
	 * @param col
	 * @param updateValue
	 * @param whereValue
	 */
	public void updateFriendByHxId(String col, Object updateValue, Object whereValue) {
		// A single-column update on the caller's thread, matched on hx_id.
		mFriendsDao.updateBuilder(col, "hx_id", updateValue, whereValue);
	}

	/**
	 * 注意：单行数据会被删除后再添加，注意数据完整性问题
	 * 
	 * @param user
	 */
	public void updateRowFriendByHxId(final UserDetailInfosModel user) {
		IMThreadPoolUtil.getInstance().submit(new Runnable() {

			@Override
			public void run() {
				// Delete and add are two separate steps, so for a moment the friend row is absent.
				// The detail table is not touched, and no parent_ id fallback is applied to an
				// empty huanxin id here, unlike saveFriend2Local.
				mFriendsDao.deleteBuilder("hx_id", user.getHuanxinId());
				FriendsModel friendFromDetailInfos = MessageFactory.getInstance().getFriendFromDetailInfos(user);
				mFriendsDao.add(friendFromDetailInfos);
			}
		});
	}

	// ========================用户地区表dao操作========================
	public void saveAreasList2Local(final List<AreasModel> areasList) {
		// Each area is added without a prior delete.
		IMThreadPoolUtil.getInstance().submit(new Runnable() {
			@Override
			public void run() {
				if (areasList != null && areasList.size() > 0) {
					for (AreasModel areasModel : areasList) {
						mAreasDao.add(areasModel);
					}
				}
			}
		});

	}

	public List<AreasModel> getAreasListByParentId(int parentId) {
		List<AreasModel> areaList = null;
		areaList = mAreasDao.queryBuilder("parent_id", parentId);
		// Turns an empty result into null, so callers need only a null check.
		if (areaList == null || areaList.size() <= 0) {
			areaList = null;
		}
		return areaList;
	}

	public List<AreasModel> getAllAreasList() {
		List<AreasModel> areaList = null;
		// The DAO method name is spelled quaryForAll; an empty result is normalized to null, as in
		// the parent-id lookup.
		areaList = mAreasDao.quaryForAll();
		if (areaList == null || areaList.size() <= 0) {
			areaList = null;
		}
		return areaList;
	}

	// ========================所有群成员表dao操作========================
	public void saveGroupMembers(final GetGroupMembersResponseEntity entity) {
		IMThreadPoolUtil.getInstance().submit(new Runnable() {
			@Override
			public void run() {
				List<UserDetailInfosModel> users = entity.getContent();
				int groupId = entity.getGroupId();
				String hxGroupId = entity.getHxGroupId();
				// Nothing is deleted when the content list is null or empty, so the stored members
				// survive an empty response. Otherwise every member of the group is deleted first,
				// and then each user is inserted.
				if (users != null && users.size() > 0) {
					//先清空该群的所有成员，再进行存储
					mGroupMembersDao.deleteBuilder("groupId", groupId);
					for (UserDetailInfosModel user : users) {
						GroupMembersModel newMember = new GroupMembersModel();
						newMember.setFigureUrl(user.getFigureUrl());
						// The group nickname falls back to the plain nickname when the
						// group-specific one is empty.
						newMember.setGroupNickname(StringUtil.isEmpty(user.getGroupNickName()) ? user.getNickname() : user.getGroupNickName());
						newMember.setUserId(user.getUserId());
						newMember.setHuanxinId(user.getHuanxinId());

						newMember.setGroupId(groupId);
						newMember.setHxGroupId(hxGroupId);
						newMember.setNickname(user.getNickname());
						newMember.setRoleId(user.getRoleId());
						// Caches the avatar URL under the user's huanxin id alongside the database
						// write.
						ImageUtils.getInstance().saveImageUrl2Cache(user.getHuanxinId(), user.getFigureUrl());
						mGroupMembersDao.add(newMember);
						// Stamping the group id before saveUserDetail makes the detail row carry
						// the group_id that delMemberByGroupId later deletes by.
						user.setGroupId(groupId);
						saveUserDetail(user);
					}
				}
			}
		});

	}

	public void saveGroupMember(final GroupMembersModel member) {
		IMThreadPoolUtil.getInstance().submit(new Runnable() {
			@Override
			public void run() {
				// Runs saveGroupMember2Local, which replaces the member row matched on both
				// groupId and hx_id.
				saveGroupMember2Local(member);
			}
		});
	}

	private void saveGroupMember2Local(GroupMembersModel member) {
		mGroupMembersDao.deleteBuilder("groupId", member.getGroupId(), "hx_id", member.getHuanxinId());
		mGroupMembersDao.add(member);
	}

	public void saveGroupMemberByUserIds(final List<String> userIds, final String hxGroupId, final int groupId) {
		IMThreadPoolUtil.getInstance().submit(new Runnable() {
			@Override
			public void run() {
				for (String userId : userIds) {
					// Ids are parsed with Integer.valueOf, so a non-numeric id throws inside the
					// task and ends the loop for the remaining ids. Ids that are not in the local
					// friends table are skipped.
					FriendsModel friend = getFriendInfosByUid(Integer.valueOf(userId));
					if (friend != null) {
						GroupMembersModel newMember = new GroupMembersModel();
						newMember.setFigureUrl(friend.getFigureUrl());
						newMember.setGroupNickname(friend.getNickname());
						newMember.setUserId(friend.getUserId());
						newMember.setHuanxinId(friend.getHuanxinId());
						newMember.setGroupId(groupId);
						newMember.setNickname(friend.getNickname());
						newMember.setHxGroupId(hxGroupId);
						newMember.setRoleId(friend.getRoleId());
						// Uses a plain add with no prior delete, so an existing row for the same
						// member is not replaced, unlike saveGroupMember.
						saveMember2Local(newMember);
					}
				}
			}
		});
	}

	public List<GroupMembersModel> getMembersByGroupId(int groupId) {
		return mGroupMembersDao.queryBuilder("groupId", groupId);
	}

	/**
	 * Adds on the caller's thread without checking for an existing row.
	 */
	public void saveMember2Local(GroupMembersModel member) {
		mGroupMembersDao.add(member);
	}

	/**
	 * Matches on group id plus uid and returns the first row or null.
	 */
	public GroupMembersModel getMemberByUid(int groupId, int uid) {
		List<GroupMembersModel> result = mGroupMembersDao.queryBuilder("groupId", groupId, "uid", uid);
		if (result != null && result.size() > 0) {
			return result.get(0);
		}
		return null;
	}

	/**
	 * Matches on hx_id plus groupId; senderId is a huanxin user id.
	 */
	public GroupMembersModel getMemberByHxId(String senderId, int groupId) {
		List<GroupMembersModel> result = mGroupMembersDao.queryBuilder("hx_id", senderId, "groupId", groupId);
		if (result != null && result.size() > 0) {
			return result.get(0);
		}
		return null;
	}

	public GroupMembersModel getMemberByHxGroupId(String groupId, String userId) {
		// The groupId argument is compared with hx_group_id and userId with hx_id, so both must be
		// huanxin ids.
		List<GroupMembersModel> result = mGroupMembersDao.queryBuilder("hx_group_id", groupId, "hx_id", userId);
		if (result != null && result.size() > 0) {
			return result.get(0);
		}
		return null;
	}

	public void delMemberByIds(int groupId, int uid) {
		mGroupMembersDao.deleteBuilder("groupId", groupId, "uid", uid);
		// Unless the uid is a friend, removes every detail row for this uid, not only the one tied to this group.
		if (getFriendInfosByUid(uid) == null) {
			mDetailInfosDao.deleteBuilder("uid", uid);
		}
	}

	/**
	 * Unlike delMemberByIds, there is no friend check: every detail row carrying this group_id is
	 * removed along with the member rows.
	 */
	public void delMemberByGroupId(int groupId) {
		mGroupMembersDao.deleteBuilder("groupId", groupId);
		mDetailInfosDao.deleteBuilder("group_id", groupId);
	}

	public FriendsModel getFriendInfosByHxId(String hxId) {
		// Returns the first friend row for the huanxin id, or null.
		List<FriendsModel> result = mFriendsDao.queryBuilder("hx_id", hxId);
		if (result != null && result.size() > 0) {
			return result.get(0);
		}
		return null;
	}

	public FriendsModel getFriendInfosByUid(int authorId) {
		List<FriendsModel> result = mFriendsDao.queryBuilder("uid", authorId);
		if (result != null && result.size() > 0) {
			return result.get(0);
		}
		return null;
	}

	// ========================家长表dao操作========================
	public void saveParentInfos2Local(ParentsModel parent) {
		// Adds on the caller's thread with no prior delete by uid.
		mParentInfosDao.add(parent);
	}

	public ParentsModel getParentInfosByUid(int uid) {
		List<ParentsModel> result = mParentInfosDao.queryBuilder("uid", uid);
		if (result != null && result.size() > 0) {
			return result.get(0);
		}
		return null;
	}

	public void updateParentInfoByUid(boolean isBind, int uid) {
		// Sets isBindChild to isBind on the row whose uid matches.
		mParentInfosDao.updateBuilder("isBindChild", "uid", isBind, uid);
	}

	/**
	 * Only drops the static reference; the next getInstance call constructs a fresh instance and
	 * new DAOs.
	 */
	public void release() {
		if (instance != null) {
			instance = null;
		}
	}

	public void saveNewFriend2Local(final NewFriendsModel newFriend) {
		IMThreadPoolUtil.getInstance().submit(new Runnable() {
			@Override
			public void run() {
				mNewFriendsDao.add(newFriend);
			}
		});
	}

	public void updateNewFriendStatus(final NewFriendsModel newFriend) {
		IMThreadPoolUtil.getInstance().submit(new Runnable() {
			@Override
			public void run() {
				// Copies the request's current status onto every row with its huanxin id.
				mNewFriendsDao.updateBuilder("status", "hx_id", newFriend.getStatus(), newFriend.getHuanxinId());
			}
		});
	}

	public void updateNewFriendByUid(final int uid, final int newStatus) {
		IMThreadPoolUtil.getInstance().submit(new Runnable() {
			@Override
			public void run() {
				// Sets status by uid; delFriendById calls this with 1.
				mNewFriendsDao.updateBuilder("status", "uid", newStatus, uid);
			}
		});
	}

	public List<NewFriendsModel> getAllNewFriends() {
		// Starts as an empty list, so a failed query returns empty rather than null, unlike
		// getAllFriends.
		List<NewFriendsModel> result = new ArrayList<NewFriendsModel>();
		try {
			result = mNewFriendsDao.getDao().queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

	public NewFriendsModel getNewFriend(String hxId) {
		List<NewFriendsModel> result = mNewFriendsDao.queryBuilder("hx_id", hxId);
		if (result != null && result.size() > 0) {
			return result.get(0);
		}
		return null;
	}

	public void delNewFriendById(int id) {
		// The id argument is matched against the uid column.
		mNewFriendsDao.deleteBuilder("uid", id);
	}

	public void saveFavEmoji2Local(final FavEmojiPathModel emojiPath) {
		IMThreadPoolUtil.getInstance().submit(new Runnable() {
			@Override
			public void run() {
				mFavEmojiDao.add(emojiPath);
			}
		});
	}

	public List<FavEmojiPathModel> getAllFavEmojis() {
		List<FavEmojiPathModel> favEmojiPathList = new ArrayList<FavEmojiPathModel>();
		try {
			// addAll keeps the returned list non-null, empty when the query throws.
			favEmojiPathList.addAll(mFavEmojiDao.getDao().queryForAll());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return favEmojiPathList;
	}

	public FavEmojiPathModel getFavEmojiByPath(String path) {
		List<FavEmojiPathModel> queryBuilder = mFavEmojiDao.queryBuilder("local_url", path);
		if (queryBuilder != null && queryBuilder.size() > 0) {
			return queryBuilder.get(0);
		}
		return null;
	}

	public void delFavEmojiByList(List<FavEmojiPathModel> delFavEmojiPaths) {
		// Null or empty input returns at once without queuing a task.
		if (delFavEmojiPaths == null || delFavEmojiPaths.size() == 0)
			return;

		// The input is copied before it is handed off, so later changes to the caller's list do
		// not alter what gets deleted.
		final List<FavEmojiPathModel> tempList = new ArrayList<FavEmojiPathModel>();
		tempList.addAll(delFavEmojiPaths);
		IMThreadPoolUtil.getInstance().submit(new Runnable() {

			@Override
			public void run() {
				for (FavEmojiPathModel favEmojiModel : tempList) {
					// Each entry is deleted by its local_url, whereas delFavEmojiByUrl deletes by
					// emoji_url.
					mFavEmojiDao.deleteBuilder("local_url", favEmojiModel.getLoaclUrl());
				}
			}
		});
	}

	public void delFavEmojiByUrl(final String favEmojiUrl) {
		IMThreadPoolUtil.getInstance().submit(new Runnable() {

			@Override
			public void run() {
				mFavEmojiDao.deleteBuilder("emoji_url", favEmojiUrl);
			}
		});
	}

	public void saveUserData2xml(UserCenterBaseInfosModel userCenterInfos) {
		// Null is ignored. Otherwise the model becomes the in-memory user entity, and its token,
		// user id and role id are stored under the keys token, userId and userRoseId.
		if (userCenterInfos != null) {
			UserCenterControl.getInstance().setUserCenterEntity(userCenterInfos);
			SharedPreferenceUtil.setStringValue(BaseApplication.getInstance().getAppContext(), "token", userCenterInfos.getMobileToken());
			SharedPreferenceUtil.setIntValue(BaseApplication.getInstance().getAppContext(), "userId", userCenterInfos.getUserId());
			SharedPreferenceUtil.setIntValue(BaseApplication.getInstance().getAppContext(), "userRoseId", userCenterInfos.getRoleId());
		}
	}

	public void saveOnlineEmoji2Local(final OnlineEmojiDetailModel emojiPackage) {
		IMThreadPoolUtil.getInstance().submit(new Runnable() {

			@Override
			public void run() {
				mOnlineEmojiDao.add(emojiPackage);
			}
		});

	}

	public List<OnlineEmojiDetailModel> getAllOnlineEmojiFromLocal() {
		List<OnlineEmojiDetailModel> onlineList = null;
		try {
			// A SQLException is swallowed without logging, and null is returned.
			onlineList = mOnlineEmojiDao.getDao().queryForAll();
		} catch (SQLException e) {
		}
		return onlineList;
	}

	public List<OnlineEmojiDetailModel> getEmojiByPackageId(int packageId) {
		return mOnlineEmojiDao.queryBuilder("package_id", packageId);
	}

	public void updateOnlineEmojidDownloadState(OnlineEmojiDetailModel emojiDetail) {
		// Sets is_downloaded on every row sharing the package id, so all emoji of that package get
		// the same flag.
		mOnlineEmojiDao.updateBuilder("is_downloaded", "package_id", emojiDetail.isDownLoaded(), emojiDetail.getPackageId());
	}

	public void updateFriendData(final FriendUpdateEntity updateEntity) {
		if (updateEntity != null) {
			IMThreadPoolUtil.getInstance().submit(new Runnable() {
				@Override
				public void run() {
					// The three lists are read inside the task; any of them may be null or empty
					// and is then skipped.
					FriendUpdateEntity.FriendUpdateDataContent updateContent = updateEntity.getContent();
					List<UserDetailInfosModel> addList = updateContent.getAddList();
					List<UserDetailInfosModel> deleteList = updateContent.getDeleteList();
					List<UserDetailInfosModel> updateList = updateContent.getUpdateList();
					String updateTime = String.valueOf(updateEntity.getUpdateTime());
					// Each non-empty list is applied, in the order add, then delete, then
					// update.
					if (addList != null && addList.size() > 0) {
						for (UserDetailInfosModel user : addList) {
							user.setUpdateDate(updateTime);
							// Each added user goes through saveFriend2Local, so every addition
							// runs in its own transaction.
							saveFriend2Local(user);
						}
					}
					if (deleteList != null && deleteList.size() > 0) {
						for (UserDetailInfosModel user : deleteList) {
							// Deletion removes both the friend and detail rows for the uid and
							// queues the friend-request status update.
							delFriendById(user.getUserId());
						}
					}
					if (updateList != null && updateList.size() > 0) {
						for (UserDetailInfosModel user : updateList) {
							user.setUpdateDate(updateTime);
							// Each update queues one more task through updateRowFriendByHxId, so
							// these rows are rewritten outside this task.
							updateRowFriendByHxId(user);
						}
					}
				}
			});
		}
	}

	/**
	 * 群主转移
	 * 
	 * @param groupId
	 * @param newGroupManager
	 */
	public void transferGroupManager(final int groupId, final int newGroupManager) {
		IMThreadPoolUtil.getInstance().submit(new Runnable() {

			@Override
			public void run() {
				// The loaded group has its create-user id changed, is pushed into
				// UserCenterControl, and is then rewritten through saveGroup2Local, which queues
				// another task.
				GroupsModel group = getGroupInfosByGroupId(groupId);
				if (group != null) {
					group.setCreateUserId(newGroupManager);
					UserCenterControl.getInstance().setGroupsModel(group);
					saveGroup2Local(group);
				}
			}
		});
	}

	public void updateGroupNameManager(final int groupId, final String newGroupName) {

		IMThreadPoolUtil.getInstance().submit(new Runnable() {

			@Override
			public void run() {
				// Same load, modify, publish and re-save sequence as transferGroupManager, applied
				// to the group name.
				GroupsModel group = getGroupInfosByGroupId(groupId);
				if (group != null) {
					group.setGroupName(newGroupName);
					UserCenterControl.getInstance().setGroupsModel(group);
					saveGroup2Local(group);
				}
			}
		});

	}
	
	
	public List<NotebookModel> getNotebooksList()
	{
		// Returns null if the query throws.
		List<NotebookModel> tempList = null;
		try {
			tempList = mNotebooksDao.getDao().queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return tempList; 
	}
	
	public List<NotebookModel> getNotebooksUnSynced()
	{    
		// Notebooks whose en_notebook_sync is 0; updateNotebookSynced sets it to 1.
		List<NotebookModel> result = mNotebooksDao.queryBuilder("en_notebook_sync", 0);
		return result;    
	}   
	
	public boolean isNoteExist(int nid) {    

		// Existence means a row with this book_nid is found.
		return (getNotebookByType(nid) != null);     
	}   
	
	public NotebookModel getNotebookByType(int nid) {

		List<NotebookModel> result = mNotebooksDao.queryBuilder("book_nid", nid);
		if (result != null && result.size() > 0) {
			return result.get(0);
		}  
		return null; 
	} 
	
	public void  updateNotebookCountByType(Object updateValue, Object logicValue)
	{
		// Sets total_page where book_nid matches logicValue.
		mNotebooksDao.updateBuilder("total_page", "book_nid", updateValue, logicValue);
	}
	
	public void saveNotebook2Local(NotebookModel notebook)
	{
		// Adds without checking for an existing book_nid.
		mNotebooksDao.add(notebook);
	}
	public void delNotebook2Local(int nid)
	{
		// Removes the notebook row only; its pages are not deleted here.
		mNotebooksDao.deleteBuilder("book_nid", nid);
	}
	
	public void updateNotebookSynced(int nid)
	{    
		mNotebooksDao.updateBuilder("en_notebook_sync", "book_nid", 1,nid);
	} 
	
	//////////////// pages    
	public void savePage2Local(PageModel page) {     
		mPagesDao.add(page);       
	}  
	
	public List<PageModel> getPagesByType(int nid)
	{
		// Returns the pages of one notebook; the page_number column name is passed to the DAO
		// helper along with the key.
		List<PageModel> result = mPagesDao.queryBuilder("book_nid", nid,"page_number");
		return result;
	}
	
	public PageModel getPageUnSynced() {
		// Returns only the first unsynced page, or null. getPagesUnSynced returns all of them.
		List<PageModel> result = mPagesDao.queryBuilder("en_page_sync", 0);
		if (result != null && result.size() > 0) {
			return result.get(0);
		}
		return null; 
	} 
	
	public void updatePageSynced(int nid, int noteid) {     
		// A page is identified by the pair of book_nid and page_number, where noteid is the page
		// number. updatePageUnSynced sets the flag back to 0.
		mPagesDao.updateBuilder("en_page_sync", 1, "book_nid", nid,"page_number",noteid );
	}   
	
	public void updatePageFileId(int nid,int noteid,int fileid){  
		// Stores the file id on the page found by the same notebook and page-number pair.
		mPagesDao.updateBuilder("file_id", fileid, "book_nid", nid,"page_number",noteid);  
	} 
	
	public List<PageModel> getPagesUnSynced() {    
		List<PageModel> result = mPagesDao.queryBuilder("en_page_sync", 0);
		return result;    
	}  
	
	public boolean isPageExist(int nid, int noteid) {  
		return (getPage(nid,noteid) != null);     
	}
	
	public PageModel getPage(int nid, int noteid){
		// Returns the first row for that notebook and page number, or null.
		List<PageModel> result = mPagesDao.queryBuilder("book_nid", nid,"page_number",noteid );   
		if (result != null && result.size() > 0) {       
			return result.get(0);    
		}          
		return null;   
	}  
	
	public void updatePageUnSynced(int nid, int noteid) {     
		mPagesDao.updateBuilder("en_page_sync", 0, "book_nid", nid,"page_number",noteid);
	}
	
	public List<PageModel> getPages()
	{
		// Returns null if the query throws.
		List<PageModel> tempList = null;
		try {
			tempList = mPagesDao.getDao().queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return tempList; 
	} 
	
	/**  
	 * 获取微课列表
	 * @param userId
	 * @return
	 */
	public List<Weike> getWeikeByUserid(int userId) {
		List<Weike> result = mWeikeDao.queryBuilder("_userid", userId);
		// Never returns null: a null query result becomes an empty list.
		if(result == null) {
			result = new ArrayList<Weike>();
		}
		return result;
	}
	
	/**
	 * 保存微课到本地
	 * @param bean
	 */
	public void saveWeike2Local(final Weike bean) {
		IMThreadPoolUtil.getInstance().submit(new Runnable() {
			
			@Override
			public void run() {
				// The Weike record is added inside a queued task, with no prior check for an
				// existing one.
				mWeikeDao.add(bean);
			}
		});
	}
	
	public void delWeikeByCreateTime(String createTime) {
		// Deletes every record whose _weikecreatetime equals the given string.
		mWeikeDao.deleteBuilder("_weikecreatetime", createTime);
	}
	
}
