/*
 * Lists the user's chat groups, split into groups they created and groups they joined. The groups
 * are read from the local database on a pool thread and sorted into shared lists on the main
 * thread. The screen also serves as a target picker: when started with a recommended group or
 * person card, a homework question, an appointment notice or a message to forward, tapping a group
 * opens IMChatActivity with that payload. Reloads, chat result code 24 and most broadcasts end by
 * sending ENTER_CHAT_ROOM, which refreshes the adapter from allGroupInfos and toggles the empty
 * page.
 */
package com.melsarel.green.one.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.easemob.chat.EMMessage;
import com.melsarel.green.one.R;
import com.melsarel.green.one.adapter.GroupListAdapter;
import com.melsarel.green.one.base.BaseFragmentActivity;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.common.control.AsyncHttpResponseControl;
import com.melsarel.green.one.common.control.IMDaoControl;
import com.melsarel.green.one.common.control.UserCenterControl;
import com.melsarel.green.one.custom.dialog.HomeTopbarListPopuWindow;
import com.melsarel.green.one.entity.AppointmentModel;
import com.melsarel.green.one.entity.BaseResponseEntity;
import com.melsarel.green.one.entity.GroupStatusEntity;
import com.melsarel.green.one.entity.HomeworkHelpEntity;
import com.melsarel.green.one.entity.MessageEntity;
import com.melsarel.green.one.entity.UserCardEntity;
import com.melsarel.green.one.entity.db.GroupsModel;
import com.melsarel.green.one.lib.thinkandroid.util.http.RequestParams;
import com.melsarel.green.one.lib.util.LLog;
import com.melsarel.green.one.lib.util.NetWorkUtil;
import com.melsarel.green.one.lib.util.SharedPreferenceUtil;
import com.melsarel.green.one.lib.util.component.ToastUtil;
import com.melsarel.green.one.lib.util.httputil.JsonUtils;
import com.melsarel.green.one.utils.IMThreadPoolUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: GroupListActivity
 * @Description: 群管理界面
 */
public class GroupListActivity extends BaseFragmentActivity implements
		HomeTopbarListPopuWindow.OnHomeSelectListener {

	private static final String TAG = "GroupListActivity";

	/**
	 * Fallback for missing int extras in removal broadcasts; a missing groupId becomes 0, so only
	 * a group whose id is 0 could be removed.
	 */
	private static final int DEFAULT_NULL = 0;

	/**
	 * Serves both as the handler's refresh message code and as the request code for opening chat,
	 * which onActivityResult checks.
	 */
	private static final int ENTER_CHAT_ROOM = 1;

	private GroupListAdapter mGroupListAdapter;

	private ListView lvGroupList;

	/**
	 * Created once in setValue and then reused; reloads clear and refill these lists in place, so
	 * the map entries and the adapter keep referring to the same list objects.
	 */
	private List<GroupsModel> hasCreatedGroupInfos, hasJoinedGroupInfos;

	/**
	 * Holds at most the two keys HAS_CREATED_GROUP and HAS_JOINED_GROUP; it stays empty after a
	 * database load that returns no groups.
	 */
	private Map<String, List<GroupsModel>> allGroupInfos;

	private final String HAS_CREATED_GROUP = "hasCreatedGroup",
			HAS_JOINED_GROUP = "hasJoinedGroup";

	/* 广播接受者 */
	private GroupStateChangeBroadcase createGroupBroadcase;

	private HomeworkHelpEntity mHelpInfosEntity;

	/* 公告通知 */
	private AppointmentModel mAppointmentEntity;

	private EMMessage mTranspondMsg;

	private HomeTopbarListPopuWindow groupTopbarListPopuWindow;

	// 空数据的默认页面
	private View noDataView;

	/**
	 * Set only when cardType is "recommend_group", while mUserCard needs "recommend_person", so at
	 * most one of the two is non-null.
	 */
	private GroupsModel mGroupCard;

	private UserCardEntity mUserCard;

	@Override
	protected void loadLayout(Bundle savedInstanceState) {
		// Android requires requestWindowFeature before setContentView; setFeatureInt then installs
		// the custom title layout.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.group_list_main);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title_bar_main);
	}

	@Override
	protected void setView() {
		tvTitleBarRight.setVisibility(View.VISIBLE);
		lvGroupList = (ListView) findViewById(R.id.lv_content);
		noDataView = findViewById(R.id.group_empty_default_page);
	}

	@Override
	protected void setValue() {

		groupTopbarListPopuWindow = new HomeTopbarListPopuWindow(this, 1);

		tvTitleBarLeft.setCompoundDrawablesWithIntrinsicBounds(getResources()
				.getDrawable(R.drawable.bg_back), null, null, null);
		tvTitleBarLeft.setText(R.string.str_group_list);
		tvTitleBarRight.setCompoundDrawablesWithIntrinsicBounds(getResources()
				.getDrawable(R.drawable.bg_home_open_nav), null, null, null);

		Intent intent = getIntent();
		if (intent != null) {
			String cardType = intent.getStringExtra("cardType");
			if ("recommend_group".equals(cardType)) {
				mGroupCard = (GroupsModel) intent
						.getSerializableExtra("recommend_group");
			} else if ("recommend_person".equals(cardType)) {
				mUserCard = (UserCardEntity) intent
						.getSerializableExtra("recommend_person");
			}

			// In picker mode the title changes and the right menu button is hidden, so the group
			// actions are unavailable while choosing a target.
			if (mGroupCard != null || mUserCard != null) {
				tvTitleBarLeft.setText("选择群组");
				tvTitleBarRight.setVisibility(View.GONE);
			}

			mHelpInfosEntity = (HomeworkHelpEntity) intent
					.getSerializableExtra("homeworkHelp");

			mAppointmentEntity = (AppointmentModel) intent
					.getSerializableExtra("appointment");
			
			mTranspondMsg = (EMMessage) intent.getParcelableExtra("transpondMsg");
			

		}

		// The lists and map must exist before the load starts, because the handler and the
		// broadcast receiver read them.
		hasCreatedGroupInfos = new ArrayList<GroupsModel>();
		hasJoinedGroupInfos = new ArrayList<GroupsModel>();
		allGroupInfos = new HashMap<String, List<GroupsModel>>();
		getGroupInfosFromLocal();

	}

	/**
	 * Bound to the main looper so the list view, adapter and dialog are touched on the UI thread;
	 * every message dismisses the loading dialog first, even those sent by broadcasts when no
	 * dialog was shown.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			mLoadingDialog.dismiss();
			switch (msg.what) {
			case ENTER_CHAT_ROOM:
				// The first refresh creates and attaches the adapter; later ones hand the same map
				// to the existing adapter.
				if (mGroupListAdapter == null) {
					mGroupListAdapter = new GroupListAdapter(
							GroupListActivity.this, allGroupInfos);
					lvGroupList.setAdapter(mGroupListAdapter);
				} else {
					mGroupListAdapter.loadGroupData(allGroupInfos);
					mGroupListAdapter.notifyDataSetChanged();
				}

				// 如果全部组都为空，则显示默认页面
				if (hasCreatedGroupInfos.isEmpty() && hasJoinedGroupInfos.isEmpty()) {
					noDataView.setVisibility(View.VISIBLE);
				} else {
					noDataView.setVisibility(View.GONE);
				}
				break;
			}

		};

	};

	private void getGroupInfosFromLocal() {
		mLoadingDialog.show(R.string.str_loading_tip);
		// The database read runs off the main thread; results are applied inside mHandler.post, so
		// the shared lists are changed only on the main thread.
		IMThreadPoolUtil.getInstance().submit(new Runnable() {
			@Override
			public void run() {
				final List<GroupsModel> groupsModels = IMDaoControl.getInstance()
						.getAllGroupList();
				mHandler.post(new Runnable() {
				@Override
				public void run() {
				hasCreatedGroupInfos.clear();
				hasJoinedGroupInfos.clear();
				allGroupInfos.clear();
				// A null result leaves all lists empty but still sends the refresh, so the dialog
				// is dismissed and the empty page shown.
				if (groupsModels == null) {
					mHandler.sendEmptyMessage(ENTER_CHAT_ROOM);
				} else {
					int size = groupsModels.size();
					if (size > 0) {

						for (GroupsModel groupsModel : groupsModels) {
							// Groups created by the current user go to the created list and all
							// others to the joined list; when a group card is being recommended,
							// that group is left out of both. Example: with mGroupCard id 7 and
							// the user's own groups 7 and 9 in the database, the created list
							// holds only group 9.
							if (groupsModel.getCreateUserId() == UserCenterControl
									.getInstance().getUserCenterEntity()
									.getUserId()) {
								if (mGroupCard != null) {
									//如果是传过来的群组，过滤掉
									if (mGroupCard.getGroupId() != groupsModel
											.getGroupId()) {
										hasCreatedGroupInfos.add(groupsModel);
									}
								} else {
									hasCreatedGroupInfos.add(groupsModel);
								}
							} else {
								if (mGroupCard != null) {
									//如果是传过来的群组，过滤掉
									if (mGroupCard.getGroupId() != groupsModel
											.getGroupId()) {
										hasJoinedGroupInfos.add(groupsModel);
									}
								} else {
									hasJoinedGroupInfos.add(groupsModel);
								}
							}
						}

						// The map is filled only when at least one group came back; with zero
						// groups it stays empty while the lists are also empty.
						allGroupInfos.put(HAS_CREATED_GROUP,
								hasCreatedGroupInfos);
						allGroupInfos.put(HAS_JOINED_GROUP, hasJoinedGroupInfos);

					}

					mHandler.sendEmptyMessage(ENTER_CHAT_ROOM);
				}
				}
				});
			}
		});
	}

	@Override
	protected void setListener() {

		// Registered at the end of this method and unregistered in onDestroy.
		createGroupBroadcase = new GroupStateChangeBroadcase();
		IntentFilter createGroupFilter = new IntentFilter();
		// 创建群组成功
		createGroupFilter
				.addAction("com.melsarel.green.one.ACTION_CREATE_GROUP");
		// 解散群组或者是群主删除成员的广播
		createGroupFilter
				.addAction("com.melsarel.green.one.ACTION_DISSOLVE_GROUP_OR_DEL_MEMBER");
		// 自己主动退出群
		createGroupFilter
				.addAction("com.melsarel.green.one.ACTION_EXIT_GROUP");
		// 群主修改了群头像
		createGroupFilter
				.addAction("com.melsarel.green.one.ACTION_REFRESH_GROUP_FIGURE");
		createGroupFilter
				.addAction("com.melsarel.green.one.ACTION_REFRESH_GROUP_NAME");

		lvGroupList.setOnScrollListener(new WidgetScrollListener());
		lvGroupList.setOnItemClickListener(new WidgetItemClickListener());

		groupTopbarListPopuWindow.setOnHomeSelectListener(this);

		// 注册广播
		registerReceiver(createGroupBroadcase, createGroupFilter);
	}

	private class WidgetItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {

			// Only GroupsModel items react to a click; any other item the adapter returns is
			// ignored.
			Object obj = mGroupListAdapter.getItem(position);
			if (obj instanceof GroupsModel) {
				GroupsModel group = (GroupsModel) obj;
				// 角色不为2时直接进群
				if(UserCenterControl.getInstance().getUserCenterEntity().getRoleId() != 2){
					sendMessageToGroup(group);
					return;
				}
				
				// 是否从推荐群过来的
				if (mGroupCard == null && mUserCard == null
						&& mHelpInfosEntity == null
						&& mAppointmentEntity == null && mTranspondMsg == null) {
					sendMessageToGroup(group);
				} else { // 从推荐群或者个人过来的
					getSpeakStatus(group);
				}
			}

		}

	}

	/**
	 * 获取群组发言状态
	 * 
	 * @param groupsModel
	 */
	private void getSpeakStatus(final GroupsModel groupsModel) {
		// Without a network nothing happens: no dialog, no toast.
		if (NetWorkUtil.checkNetWork(this)) {
			RequestParams params = new RequestParams();
			params.put("groupId", groupsModel.getGroupId() + "");

			mLoadingDialog.show(R.string.str_loading_tip);
			ServerRequest.getInstance().getSpeakStatus(params,
					new AsyncHttpResponseControl() {
						@Override
						public void onSuccess(
								BaseResponseEntity baseResponseEntity,
								String content) {
							mLoadingDialog.dismiss();
							// A nonzero ret only dismisses the dialog; the user gets no message.
							if (baseResponseEntity.getRet() == 0) {
								// The raw response body is parsed again into GroupStatusEntity to
								// read its content flag.
								GroupStatusEntity groupStatusEntity = (GroupStatusEntity) JsonUtils
										.parseJson2Obj(content,
												GroupStatusEntity.class);

								// 1不可以发言，其余可以发言
								if (groupStatusEntity.getContent() == 1) {
									ToastUtil
											.ToastLengthLong(
													GroupListActivity.this,
													getString(R.string.str_group_speak_unable));
								} else {
									sendMessageToGroup(groupsModel);
								}
							}
						}

						@Override
						public void onFailure(String content) {
							mLoadingDialog.dismiss();
						};
					});
		}
	}

	/**
	 * 发消息到群里
	 * 
	 * @param groupsModel
	 */
	private void sendMessageToGroup(final GroupsModel groupsModel) {
		// Builds the chat descriptor from the group; both the user id and the group id slots
		// receive the group id.
		MessageEntity messageEntity = new MessageEntity();
		messageEntity.setHuanxinId(groupsModel.getHuanxinId());
		messageEntity.setMsgTitle(groupsModel.getGroupName());
		messageEntity.setMsgType(23);
		messageEntity.setUserId(groupsModel.getGroupId());
		messageEntity.setGroupId(groupsModel.getGroupId());
		messageEntity.setCreateUserId(groupsModel.getCreateUserId());
		messageEntity.setLocalChatBgUri(groupsModel.getLocalChatBgUri());
		messageEntity.setFigureUrl(groupsModel.getFigureUrl()); // 群头像
		Intent intent = new Intent(GroupListActivity.this,
				IMChatActivity.class);
		
		// Only the first non-null payload is attached, checked in this order: user card, group
		// card, homework question, appointment, forwarded message.
		if(mUserCard != null){
			intent.putExtra("cardType", "recommend_person");
			intent.putExtra("recommend_person", mUserCard);
		}else if(mGroupCard != null){
			intent.putExtra("cardType", "recommend_group");
			intent.putExtra("recommend_group", mGroupCard);
		}else if (mHelpInfosEntity != null) {
			// 从作业疑问界面过来，转发问题
			intent.putExtra("homeworkHelp", mHelpInfosEntity);
		} else if (mAppointmentEntity != null) {
			// 从约课，转发公告
			intent.putExtra("appointment", mAppointmentEntity);
		} else if(mTranspondMsg != null){
			intent.putExtra("transpondMsg", mTranspondMsg);
			// The forwarded message carries on the cardType this activity was started with.
			intent.putExtra("cardType", getIntent().getStringExtra("cardType"));
		}
		intent.putExtra("msgEntity", messageEntity);
		// Started for result with ENTER_CHAT_ROOM so that onActivityResult can reload the list
		// when chat reports a change.
		startActivityForResult(intent, ENTER_CHAT_ROOM);

	}

	private class WidgetScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			if (hasCreatedGroupInfos == null || hasJoinedGroupInfos == null) {
				return;
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case ENTER_CHAT_ROOM: {
			// Only result code 24 triggers a full reload from the database; any other result
			// leaves the list as it is.
			if (resultCode == 24) {
				getGroupInfosFromLocal();
			}
		}
			break;

		}

	}

	@Override
	protected void clickTitleBarLeft() {
		finish();
	}

	private class GroupStateChangeBroadcase extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// 创建了新群组
			if ("com.melsarel.green.one.ACTION_CREATE_GROUP".equals(action)) {
				LLog.i(TAG, "收到广播了——创建新的群组");
				GroupsModel createdGroup = (GroupsModel) intent
						.getSerializableExtra("group");
				// A created group goes to the created list when the user is its creator, otherwise
				// to the joined list unless a group with that id is already there.
				if (createdGroup != null && hasCreatedGroupInfos != null) {
					if (UserCenterControl.getInstance().getUserCenterEntity()
							.getUserId() == createdGroup.getCreateUserId()) {
						// 创建者自己加入到已经创建的群组
						hasCreatedGroupInfos.add(createdGroup);
					} else {
						// 非创建者加入到已经加入的群组，已存在则不处理
						for (GroupsModel group : hasJoinedGroupInfos) {
							if (group.getGroupId() == createdGroup.getGroupId()) {
								// This early return also skips the refresh message at the end of
								// onReceive.
								return;
							}
						}
						hasJoinedGroupInfos.add(createdGroup);
					}

					// Re-putting the same lists restores both keys in case the last load left the
					// map empty.
					allGroupInfos.put(HAS_CREATED_GROUP, hasCreatedGroupInfos);
					allGroupInfos.put(HAS_JOINED_GROUP, hasJoinedGroupInfos);
				}

			} else if ("com.melsarel.green.one.ACTION_DISSOLVE_GROUP_OR_DEL_MEMBER"
					.equals(action)
					|| "com.melsarel.green.one.ACTION_EXIT_GROUP"
							.equals(action)) {
				// 本地更新主界面群列表的状态
				// 移除已经解散或者自己被群主移除的群
				int groupId = intent.getIntExtra("groupId", DEFAULT_NULL);
				int createUserId = intent.getIntExtra("createUserId",
						DEFAULT_NULL);
				// The list searched is chosen by the broadcast creator id; a group is removed only
				// from that list.
				if (createUserId == UserCenterControl.getInstance()
						.getUserCenterEntity().getUserId()) {
					removeGroupFromUi(hasCreatedGroupInfos, groupId);
				} else {
					removeGroupFromUi(hasJoinedGroupInfos, groupId);
				}
				allGroupInfos.put(HAS_CREATED_GROUP, hasCreatedGroupInfos);
				allGroupInfos.put(HAS_JOINED_GROUP, hasJoinedGroupInfos);

			} else if ("com.melsarel.green.one.ACTION_REFRESH_GROUP_FIGURE"
					.equals(action)
					|| "com.melsarel.green.one.ACTION_REFRESH_GROUP_NAME"
							.equals(action)) {
				// 已创建的群组的头像
				GroupsModel group = (GroupsModel) intent.getSerializableExtra("group");
				// Only the created list is searched; the matching entry is updated in place and
				// the search stops at the first match.
				if(group != null){
					for(GroupsModel m : hasCreatedGroupInfos){
						if(m.getGroupId() == group.getGroupId()){
							m.setGroupFigureUrl(group.getGroupFigureUrl());
							m.setGroupDesc(group.getGroupDesc());
							m.setGroupName(group.getGroupName());
							break;
						}
					}
				}
			}

			// Refreshes the adapter and the empty page after any handled or unknown action.
			mHandler.sendEmptyMessage(ENTER_CHAT_ROOM);
		}

	}

	@Override
	protected void onDestroy() {
		// Guards against unregistering when setListener never ran.
		if (createGroupBroadcase != null) {
			unregisterReceiver(createGroupBroadcase);
		}

		super.onDestroy();
	}

	/**
	 * 从UI中移除群组
	 * 
	 * @param groupInfos
	 * @param groupId
	 */
	private void removeGroupFromUi(List<GroupsModel> groupInfos, int groupId) {
		// Removing through the iterator avoids a ConcurrentModificationException; every entry with
		// that id is removed, not only the first.
		if (groupInfos != null && groupInfos.size() > 0) {
			Iterator<GroupsModel> it = groupInfos.iterator();
			while (it.hasNext()) {
				GroupsModel entity = it.next();
				if (entity.getGroupId() == groupId) {
					it.remove();
				}
			}
		}
	}

	@Override
	public void select(int position, String otherType) {
		// The role here is read from SharedPreferences key "userRoseId" with default 0, while item
		// clicks read it from the user center.
		int userRoseId = SharedPreferenceUtil.getInt(this, "userRoseId", 0);
		switch (position) {
		// 创建群组
		case 0:
			// Users whose stored role is 2 are sent to search even when they pick the create
			// entry.
			if (userRoseId == 2) {
				gotoSearchGroup();
			} else {
				gotoCreatGroup();
			}
			break;

		// 搜索群组
		case 1:
			gotoSearchGroup();
			break;
		}

	}

	/**
	 * 打开创建群activity
	 */
	private void gotoCreatGroup() {
		Intent intent = new Intent(this, CreateGroupActivity.class);
		startActivity(intent);
	}

	/**
	 * 打开搜索的activity
	 */
	private void gotoSearchGroup() {
		Intent intent = new Intent(GroupListActivity.this, SearchActivity.class);
		intent.putExtra("search_data_source", 18);
		startActivity(intent);
	}

	@Override
	protected void clickTitleBarRight() {
		// Opens the action menu anchored directly below the right title button.
		groupTopbarListPopuWindow.showAsDropDown(tvTitleBarRight, 0, 0);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The Umeng page end here pairs with the page start in onResume under the same TAG.
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);

	}

}
