/*
 * Builds and shows the chat home list, one row per chat conversation or per message category, from
 * the EMChatManager conversations, and keeps it in msgData. The data load starts from setListener:
 * a pool thread reads every conversation and routes each one by its user name to a loader. Each
 * loader drops the older row for the same conversation or category and appends the new one.
 * sortMsg2UI then puts the field newMsg first, sorts a copy in the background (rows marked top
 * first, the rest by MessageComparator) and posts to mHandler, which refreshes the adapter and
 * broadcasts the unread total. SDK events, local broadcasts, dialog actions and pull-to-refresh
 * all feed this same path. setListener uses the dialog and adapter created in setValue, so
 * setValue has to run first; onDestroy unregisters everything and sets msgData to null.
 */
package com.melsarel.green.one.fragment;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;
import com.melsarel.green.one.R;
import com.melsarel.green.one.activity.IMChatActivity;
import com.melsarel.green.one.activity.ShowHomeworkFeedbackActivity;
import com.melsarel.green.one.activity.ShowHomeworkMsgActivity;
import com.melsarel.green.one.activity.ShowSystemMsgActivity;
import com.melsarel.green.one.activity.ShowVerifyMsgActivity;
import com.melsarel.green.one.activity.WeikeShareMsgActivity;
import com.melsarel.green.one.adapter.MessageManageAdapter;
import com.melsarel.green.one.base.BaseFragment;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.common.control.IMDaoControl;
import com.melsarel.green.one.common.control.UserCenterControl;
import com.melsarel.green.one.common.factory.MessageFactory;
import com.melsarel.green.one.custom.dialog.HandleMsgDialog;
import com.melsarel.green.one.custom.inteface.IDelAllRelMsgFromListListener;
import com.melsarel.green.one.entity.MessageEntity;
import com.melsarel.green.one.entity.db.FriendsModel;
import com.melsarel.green.one.entity.db.GroupsModel;
import com.melsarel.green.one.entity.db.UserDetailInfosModel;
import com.melsarel.green.one.lib.thinkandroid.util.http.RequestParams;
import com.melsarel.green.one.lib.util.FileUtil;
import com.melsarel.green.one.lib.util.LLog;
import com.melsarel.green.one.lib.util.StringUtil;
import com.melsarel.green.one.lib.util.thread.async.AsyncTaskEmulate;
import com.melsarel.green.one.lib.xlistview.XListView;
import com.melsarel.green.one.plugin.im.HXSDKHelper;
import com.melsarel.green.one.utils.IMThreadPoolUtil;
import com.melsarel.green.one.utils.ImageUtils;
import com.melsarel.green.one.utils.MessageComparator;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * Implements EMEventListener so chat SDK events reach onEvent, which reposts them to mHandler
 * instead of handling them in place.
 */
public class MessageManageFragment extends BaseFragment implements EMEventListener, View.OnClickListener {
	private static final String TAG = "MessageManageFragment";
	/**
	 * The what code for SDK events wrapped by onEvent; mHandler also uses 1 to show the list, 4 to
	 * replace the data, and NULL_MESSAGES for the empty view.
	 */
	private static final int MESSAGE_HANDLER = 0x0A;
	private static final int NULL_MESSAGES = -1;

	private XListView lvMessage;
	private RelativeLayout rlDisableNetWork;
	private View vNullMessages;
	private MessageManageAdapter messageAdapter;
	private RefreshUIBroadcast mRefreshUIBroadcast;
	private HandleMsgDialog msgHandleDialog;
	/**
	 * The snapshot from the last full load, kept so that the retry in RefreshUIBroadcast can run
	 * setData again without asking the SDK.
	 */
	private Hashtable<String, EMConversation> mConversations;
	private MessageComparator mComparator;

	/**
	 * The working list of rows; the handlers and the list listeners read it and the loaders write
	 * it. It is null after release, and most methods check for that.
	 */
	private List<MessageEntity> msgData;
	/**
	 * The row most recently produced by an event or toggle. While it is set, every sortMsg2UI call
	 * swaps it in at the front in place of its matching row. loadNewMsgFromServer and
	 * delRelMsgFromAllList reset it to null.
	 */
	private MessageEntity newMsg;
	/**
	 * Set by resetMsgState when a tap changes a row's read state; onResume then posts one refresh
	 * and clears the flag.
	 */
	private boolean needUpdateUi;
	/**
	 * False when any chat conversation in the last setData pass gave no row; the group-loaded
	 * broadcast uses it to decide whether to retry.
	 */
	private boolean isLoadChatMsgSuccess;

    @Override
    protected View setContentView() {
        return LayoutInflater.from(getActivity()).inflate(R.layout.x_list_view, null);
    }

    @Override
    protected void setView() {
        rlDisableNetWork = (RelativeLayout)mContentView.findViewById(R.id.rl_disable_network);
        lvMessage = (XListView)mContentView.findViewById(R.id.lv_content);
        vNullMessages = mContentView.findViewById(R.id.rl_null_message);

        // Only pull-to-refresh is used; onLoadMore in WidgetListViewListener does nothing.
        lvMessage.setPullLoadEnable(false);
        lvMessage.setPullRefreshEnable(true);
    }

    @Override
    protected void setValue() {
        LLog.i("zlq", "MessageManageFragmentsetValue");
        // The SDK listener goes on here, before the first load in setListener; release removes it
        // from onDestroy.
        registerEventListener();

        mComparator = new MessageComparator();
        msgHandleDialog = new HandleMsgDialog(mContext);
        msgData = new ArrayList<MessageEntity>();
        messageAdapter = new MessageManageAdapter(new ArrayList<MessageEntity>(), mContext); // 适配器用自己的列表：msgData在后台线程改变，由refreshData在UI线程交给适配器
        lvMessage.setAdapter(messageAdapter);
    }

	// 加载所有的会话
	private void loadAllMsgFromServer() {
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				// The map is kept in mConversations so that a later retry can reuse it.
				mConversations = EMChatManager.getInstance().getAllConversations();
				FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "当前回话容器数量--" + mConversations.size(), true);
				// setData runs on the pool thread, so the loaders it calls add to msgData off the
				// UI thread; only the final sort is posted to the main looper.
				setData(mConversations);
			}
		};
		IMThreadPoolUtil.getInstance().submit(runnable);
	}

	// 设置数据
	private void setData(Hashtable<String, EMConversation> conversations) {
		// An empty or null map skips all loaders and sends NULL_MESSAGES, which shows the empty
		// view.
		if (conversations != null && conversations.size() > 0) {
			// Starts as true and becomes false when any chat conversation's loader returns null,
			// so one failed conversation marks the whole pass as failed.
			isLoadChatMsgSuccess = true;
			for (EMConversation conversation : conversations.values()) {
				String fromUserName = conversation.getUserName();
				// Reserved user names pick a category loader; any other name is treated as a
				// one-to-one or group chat.
				if ("validate".equals(fromUserName)) { // 关于好友的验证消息
					loadVerifyMsg(conversation);
				} else if ("system".equals(fromUserName)) { // 加载系统消息
					loadSystemMsg(conversation);
				} else if ("homeworkRemind".equals(fromUserName)) { // 加载作业提醒消息
					loadHomeWorkRemindMsg(conversation);
				} else if ("homeworkFeedback".equals(fromUserName)) { // 加载作业反馈消息
					loadHomeWorkFeedbackMsg(conversation);
				} else { // 与好友聊天回话
					if (loadChatMsg(conversation) == null) {
						isLoadChatMsgSuccess = false;
					}
				}
			}
			// Posting to mHandler makes sortMsg2UI read msgData and newMsg on the main looper.
			mHandler.post(new Runnable() {
					@Override
					public void run() {
						sortMsg2UI();
					}
				});
		} else {
			mHandler.sendEmptyMessage(NULL_MESSAGES);
		}
	}

	// 设置消息数据，为了排序：新消息在UI线程放进msgData，后台只给它的副本排序，排好的结果在UI线程交回msgData
	private void sortMsg2UI() {
		// msgData is null once release has run, and then nothing is sorted.
		if (msgData != null) {
			if(newMsg != null) {
				// First removes the row that matches newMsg (same type and id, or same category)
				// so that newMsg is never listed twice. If newMsg has empty content, its old row
				// is only removed and nothing is put back.
				iterateAndDelFromList(msgData,newMsg);
			}
			if(newMsg != null && !StringUtil.isEmpty(newMsg.getMsgContent())) {
				msgData.add(0, newMsg);
			}
			// The background step sorts this copy, never msgData itself; the result is copied back
			// in the post step on the UI thread.
			final List<MessageEntity> sortData = new ArrayList<MessageEntity>(msgData);
			AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
					@Override
					public Void call() {
						// Taps are ignored while the sort runs; the message that the post step
						// sends to mHandler puts a click listener back.
						lvMessage.setOnItemClickListener(null);
						return null;
					}
				}, new AsyncTaskEmulate.BackgroundCall<List<MessageEntity>>() {
					@Override
					public List<MessageEntity> call(AsyncTaskEmulate.IProgressListener listener) {
						List<MessageEntity> tempMsgTopLists = new ArrayList<MessageEntity>();
						List<MessageEntity> tempMsgTimeSortLists = new ArrayList<MessageEntity>();

						// Splits rows into top-marked ones, which keep their current order, and
						// the rest, which are sorted by the comparator. Example: [A top, B, C top,
						// D] gives [A, C] followed by B and D in comparator order.
						if(sortData.size() > 0) {
							Iterator<MessageEntity> iterator = sortData.iterator();
							while(iterator.hasNext()) {
								MessageEntity tempMsg = iterator.next();
								if(tempMsg.isTop()) {
									tempMsgTopLists.add(tempMsg);
								} else {
									tempMsgTimeSortLists.add(tempMsg);
								}
							}
						}
						if(tempMsgTimeSortLists.size() > 0) {
							Collections.sort(tempMsgTimeSortLists, mComparator);
						}
						// The copy is reused as the result list: top rows first, then the
						// time-sorted rows.
						sortData.clear();
						if (tempMsgTopLists != null && tempMsgTopLists.size() > 0) {
							sortData.addAll(tempMsgTopLists);
						}
						if (tempMsgTimeSortLists != null && tempMsgTimeSortLists.size() > 0) {
							sortData.addAll(tempMsgTimeSortLists);
						}
						return sortData;
					}
				}, new AsyncTaskEmulate.PostCall<List<MessageEntity>>() {
					@Override
					public void handle(List<MessageEntity> result) {
						// Guards against the fragment being destroyed while the background sort
						// ran.
						if (msgData == null) { // 界面已销毁
							return;
						}
						if (result != null) {
							msgData.clear();
							msgData.addAll(result);
						}
						// An empty result shows the empty view; otherwise what 1 hands msgData to
						// the adapter.
						mHandler.sendEmptyMessage(msgData.size() == 0 ? NULL_MESSAGES : 1);
					}
				}, null);
		}
	}

	// 加载好友验证消息
	private MessageEntity loadVerifyMsg(EMConversation conversation) {
		MessageEntity verifyMsg = MessageFactory.getInstance().loadVerifyMsg(mContext, conversation);
		// Adds the row only when it has content; the row is returned either way so that callers
		// can tell a null result apart.
		if (verifyMsg != null && !StringUtil.isEmpty(verifyMsg.getMsgContent())) {
			addMsgCheckNull(verifyMsg);
		}
		return verifyMsg;
	}

	// 加载聊天消息
	private MessageEntity loadChatMsg(EMConversation conversation) {
		// A null result here is what setData counts as a failed chat load.
		MessageEntity chatMsg = MessageFactory.getInstance().loadChatMsg(conversation);
		if (chatMsg != null && !StringUtil.isEmpty(chatMsg.getMsgContent())) {
			addMsgCheckNull(chatMsg);
		}
		return chatMsg;
	}

	// 加载系统消息
	private MessageEntity loadSystemMsg(EMConversation conversation) {
		MessageEntity systemMsg = MessageFactory.getInstance().loadSystemMsg(conversation);
		if (systemMsg != null && !StringUtil.isEmpty(systemMsg.getMsgContent())) {
			addMsgCheckNull(systemMsg);
		}
		return systemMsg;
	}

	// 加载作业提醒消息
	private MessageEntity loadHomeWorkRemindMsg(EMConversation conversation) {
		MessageEntity homeWorkRemindMsg = MessageFactory.getInstance().loadLastRemindMsg(conversation);
		if (homeWorkRemindMsg != null && !StringUtil.isEmpty(homeWorkRemindMsg.getMsgContent())) {
			addMsgCheckNull(homeWorkRemindMsg);
		}
		return homeWorkRemindMsg;
	}

	// 添加消息为一个集合
	private void addMsgCheckNull(MessageEntity message) {
		// Recreates the list when it is null, for example when a pool task ends after release.
		if(msgData == null) {
			msgData = new ArrayList<MessageEntity>();
		}
		// Keeps one row per conversation or category: the older row goes first and the new one is
		// appended, and sortMsg2UI sets the final order.
		iterateAndDelFromList(msgData, message);
		msgData.add(message);
	}

	// 加载作业反馈消息
	private MessageEntity loadHomeWorkFeedbackMsg(EMConversation conversation) {
		MessageEntity homeWorkFeedbackMsg = MessageFactory.getInstance().loadLastFeedbackMsg(conversation);
		if (homeWorkFeedbackMsg != null && !StringUtil.isEmpty(homeWorkFeedbackMsg.getMsgContent())) {
			addMsgCheckNull(homeWorkFeedbackMsg);
		}
		return homeWorkFeedbackMsg;
	}

    @Override
    protected void setListener() {
        // mHandler later replaces this listener with a new instance after each refresh, because
        // sortMsg2UI removes it during sorts.
        lvMessage.setOnItemClickListener(new WidgetItemClickListener());
        lvMessage.setOnItemLongClickListener(new WidgetItemLongClickListener());
        lvMessage.setXListViewListener(new WidgetListViewListener());

        rlDisableNetWork.setOnClickListener(this);

		// Lets MessageFactory remove rows from this list through DelAllMsgListener.
		MessageFactory.getInstance().setOnDelAllRelMsgFromList(new DelAllMsgListener());
		msgHandleDialog.setOnMsgHandleListener(new WidgetMsgHandleListener());

		mRefreshUIBroadcast = new RefreshUIBroadcast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.melsarel.green.one.ACTION_UPDATE_GROUP_MEMBER_FOR_DB");
		filter.addAction("com.melsarel.green.one.ACTION_DELETE_MESSAGE");
		filter.addAction("com.melsarel.green.one.REFRESH_GROUP_CHAT_AND_VOICE_PIC_MSG");
		filter.addAction("com.melsarel.green.one.ACTION_REFRESH_MSG_LSIT");
		filter.addAction("com.melsarel.green.one.ACTION_UPDATE_TOP_STATE");
		filter.addAction("com.melsarel.green.one.ACTION_UPDATE_MSG_MUTE_STATE");
		filter.addAction("com.melsarel.green.one.ACTION_UPDATE_GROUP_MANAGER");
		filter.addAction("com.melsarel.green.one.ACTION_NETWORK_STATE_CHANGE");
		filter.addAction("com.melsarel.green.one.ACTION_REFRESH_GROUP_NAME");
		filter.addAction("com.melsarel.green.one.ACTION_REFRESH_GROUP_CHAT_NUMBERS");
		filter.addAction("com.melsarel.green.one.ACTION_REFRESH_MESSAGE_AFTER_GET_GROUP");
		filter.addAction("com.melsarel.green.one.ACTION_FRIEND_ICON_CHANGE");
		// Registered on mContext; onDestroy unregisters it from the same context.
		mContext.registerReceiver(mRefreshUIBroadcast, filter);

		// The first load starts only after the receiver and listeners are in place, so list
		// updates that follow it have a handler.
		loadAllMsgFromServer();// 加载会话消息
	}

	// 更新消息的状态
	private void updateMsgState2LocalAndServer(MessageEntity message) {
		// Writes the current top flag to the local database and the server as isTop "1" or "0".
		// Only type 22 (keyed by huanxin id and userId) and type 23 (keyed by groupId) are sent;
		// other types do nothing.
		if (message != null) {
			int msgType = message.getMsgType();
			// 构造Http参数
			RequestParams params = new RequestParams();
			params.put("isTop", message.isTop() ? "1" : "0");
			if (22 == msgType) { // 好友的最后消息
				IMDaoControl.getInstance().updateFriendByHxId("is_top", message.isTop(), message.getHuanxinId());
				params.put("userId", String.valueOf(message.getUserId()));
				// The server call is given no callback, so its result is not checked here.
				ServerRequest.getInstance().changeUserSetting(params, null);
			} else if (23 == msgType) { // 群组的最后消息
				IMDaoControl.getInstance().updateGroupInfo("is_top", message.isTop() ? 1 : 0, message.getGroupId());
				params.put("groupId", String.valueOf(message.getGroupId()));
				ServerRequest.getInstance().changeGroupSetting(params, null);
			}
		}
	}

	// 加载最新消息
	private void loadNewMsgFromServer() {
		// Runs on the caller's thread, which is the main looper for pull-to-refresh and the
		// network-change path.
		Hashtable<String, EMConversation> conversations = EMChatManager.getInstance().getAllConversations();
		if (conversations != null && conversations.size() > 0) {
			boolean hasRefresh = false;
			for (EMConversation conversation : conversations.values()) {
				// Picks only conversations whose last message is still unread, then marks that
				// message read so the next refresh skips it.
				if (conversation.getUnreadMsgCount() > 0) { // 有未读消息
					EMMessage lastMessage = conversation.getLastMessage();
					if (lastMessage != null && lastMessage.isUnread()) {
						hasRefresh = true;
						lastMessage.setUnread(false);
						// Reset for each conversation, so after the loop newMsg holds only the
						// last one loaded; the others were already appended to msgData by their
						// loaders.
						newMsg = null;

						String fromUserName = conversation.getUserName();
						if ("validate".equals(fromUserName)) { // 关于好友的验证消息
							newMsg = loadVerifyMsg(conversation);
						} else if ("system".equals(fromUserName)) { // 加载系统消息
							newMsg = loadSystemMsg(conversation);
						} else if ("homeworkRemind".equals(fromUserName)) { // 加载作业提醒消息
							newMsg = loadHomeWorkRemindMsg(conversation);
						} else if ("homeworkFeedback".equals(fromUserName)) { // 加载作业反馈消息
							newMsg = loadHomeWorkFeedbackMsg(conversation);
						} else { // 加载聊天消息
							newMsg = loadChatMsg(conversation);
						}
					}
				}
			}

			// Sorts once, and only if at least one conversation gave a new row.
			if(hasRefresh) {
				sortMsg2UI();
			}
		}
	}

	// 更新消息置顶状态
	private void updateMsgTopState2Ui(MessageEntity message) {
		// Broadcast entities are separate objects, so the live row is found by type and huanxin id
		// and the change is applied to it.
		MessageEntity exitMsg = getExistMsgByEntity(message);
		if (exitMsg != null) {
			handleMsgTop2Ui(exitMsg);
		}
	}

	// 更新消息的免打扰状态
	private void updateMsgMuteState2Ui(MessageEntity message) {
		MessageEntity exitMsg = getExistMsgByEntity(message);
		if (exitMsg != null) {
			changeMsgMute2Ui(exitMsg);
		}
	}

	// 处理消息的置顶
	private void handleMsgTop2Ui(MessageEntity topMsg) {
		// Flips rather than sets the flag, so each call toggles it; newMsg makes the next sort
		// reinsert this row in its new group.
		topMsg.setTop(!topMsg.isTop());
		newMsg = topMsg;
		sortMsg2UI();
	}

	// 改变消息的免打扰状态
	private void changeMsgMute2Ui(MessageEntity muteMsg) {
		muteMsg.setMute(!muteMsg.isMute());
		newMsg = muteMsg;
		sortMsg2UI();
	}

	// 根据消息type和hxId获取实体
	private MessageEntity getExistMsgByEntity(MessageEntity msg) {
		if (msg != null && msgData != null && msgData.size() > 0) {
			Iterator<MessageEntity> iterator = msgData.iterator();
			while (iterator.hasNext()) {
				MessageEntity entity = iterator.next();
				// Returns the first row with the same type and huanxin id; a row with a null
				// huanxin id would fail on equals.
				if (entity.getMsgType() == msg.getMsgType() && entity.getHuanxinId().equals(msg.getHuanxinId())) {
					return entity;
				}
			}
		}
		return null;
	}

	// 根据群组Id获取实体
	private MessageEntity getExistMsgById(int groupId) {
		// Ids of zero or less, including the broadcast's default of 0, match nothing; only type 23
		// rows are searched.
		if (groupId > 0 && msgData != null && msgData.size() > 0) {
			Iterator<MessageEntity> iterator = msgData.iterator();
			while (iterator.hasNext()) {
				MessageEntity entity = iterator.next();
				if (entity.getMsgType() == 23 && groupId == entity.getGroupId()) {
					return entity;
				}
			}
		}
		return null;
	}

	// 处理消息删除
	private void handleMessageDel(final MessageEntity message) {
		if (message != null) {
			final String huanxinId = message.getHuanxinId();
			// The row leaves the list and the UI first; the SDK data is removed afterwards on a
			// pool thread.
			iterateAndDelFromList(msgData, message);
			mHandler.sendEmptyMessage(1);
			IMThreadPoolUtil.getInstance().submit(new Runnable() {
					@Override
					public void run() {
						EMConversation conversation = EMChatManager.getInstance().getConversation(huanxinId);
						if (conversation != null) {
							// Removes the listed message, then clears the whole conversation.
							conversation.removeMessage(message.getHxMsgId());
							EMChatManager.getInstance().clearConversation(huanxinId);
						}
					}
				});
		}
	}

	// 更新群主信息到实体
	public void updateGroupManager2Entity(int groupId, int newGroupManager) {
		// Does nothing when the group has no row, and does not redraw the list.
		MessageEntity exitMsg = getExistMsgById(groupId);
		if (exitMsg != null) {
			exitMsg.setCreateUserId(newGroupManager);
		}
	}

	// 网络状态改变
	private void netWrokStateChange(boolean isConnected) {
		// The banner shows only while disconnected; tapping it opens settings through onClick.
		rlDisableNetWork.setVisibility(isConnected ? View.GONE : View.VISIBLE);
		if (isConnected) {
			// After reconnecting, waits 2000 ms and then loads unread messages, only if the
			// fragment is still visible.
			new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if(isVisible()) {
							loadNewMsgFromServer();
						}
					}
				}, 2000);
		}
	}

	// 更新消息列表备注名称
	private void updateMsgUiByRemarkName(Intent intent) {
		boolean hasChange = false;
		if (intent != null) {
			FriendsModel friend = (FriendsModel) intent.getSerializableExtra("friend");
			if (friend != null && msgData != null && msgData.size() > 0) {
				Iterator<MessageEntity> iterator = msgData.iterator();
				while (iterator.hasNext()) {
					MessageEntity message = iterator.next();
					if (22 == message.getMsgType() && friend.getHuanxinId().equals(message.getHuanxinId())) {
						// Uses the friend's note name, or the nickname when the note name is
						// empty, for every matching type 22 row.
						message.setMsgTitle(StringUtil.isEmpty(friend.getNoteName()) ? friend.getNickname() : friend.getNoteName());
						hasChange = true;
					}
				}
				if (hasChange) {
					messageAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	// 更新消息列表的群组名称
	private void updateMsgUiByGroupName(Intent intent) {
		boolean hasChange = false;
		if (intent != null) {
			GroupsModel group = (GroupsModel) intent.getSerializableExtra("group");
			if (group != null && msgData != null && msgData.size() > 0) {
				Iterator<MessageEntity> iterator = msgData.iterator();
				while (iterator.hasNext()) {
					MessageEntity message = iterator.next();
					if (23 == message.getMsgType() && group.getGroupId() == message.getGroupId()) {
						// Renames every type 23 row with the broadcast group's id; the adapter is
						// redrawn only if a row changed.
						message.setMsgTitle(group.getGroupName());
						hasChange = true;
					}
				}
				if (hasChange) {
					messageAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	// 打开聊天界面
	private void openIMChatActivity(Context context, MessageEntity item) {
		Intent intent = new Intent(context, IMChatActivity.class);
		// FLAG_ACTIVITY_CLEAR_TOP means an open chat activity in the task is reused rather than
		// stacked again.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if (item != null) {
			intent.putExtra("msgEntity", item);
		}
		context.startActivity(intent);
	}

	// 重置消息为已读状态
	private void resetMsgState(MessageEntity message) {
		// Rows with unread messages are set to zero unread and marked read in place; remove and
		// re-add at the same index keeps the row's position.
		if (message.getUnReadMsgCount() > 0) {
			int msgType = message.getMsgType();
			needUpdateUi = true;
			int index = msgData.indexOf(message);
			msgData.remove(message);
			message.setUnReadMsgCount(0);
			message.setReaded(true);
			msgData.add(index, message);
			// The SDK unread count is reset here only for types that do not open IMChatActivity
			// when tapped (22, 23, 31 and 47 do).
			if (!TextUtils.isEmpty(message.getHuanxinId()) && msgType != 23 && msgType != 31 && msgType != 22
					&& msgType != 47) {
				EMConversation conversation = EMChatManager.getInstance().getConversation(message.getHuanxinId());
				conversation.resetUnreadMsgCount(); // 设置所有未读消息到已读
			}
		}
		// For group rows, removes the mention marker text from the content shown in the list.
		if(23 == message.getMsgType() && message.getMsgContent().startsWith("[有人@我]")) {
			needUpdateUi = true;
			int index = msgData.indexOf(message);
			msgData.remove(message);
			message.setMsgContent(message.getMsgContent().replace("[有人@我]",""));
			msgData.add(index, message);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		// Posts one refresh after a tap has changed read state while the user was on another
		// screen.
		if (needUpdateUi) {
			needUpdateUi = false;
			mHandler.sendEmptyMessage(1);
		}
	}

	// 注册消息监听事件
	private void registerEventListener() {
		// Listens for new messages, delivery acks, read acks and offline messages.
		EMChatManager.getInstance().registerEventListener(
			this, new EMNotifierEvent.Event[] {
				EMNotifierEvent.Event.EventNewMessage,
				EMNotifierEvent.Event.EventDeliveryAck,
				EMNotifierEvent.Event.EventReadAck,
				EMNotifierEvent.Event.EventOfflineMessage});
	}

	// 取消注册消息监听事件
	private void unregisterEventListener() {
		EMChatManager.getInstance().unregisterEventListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mRefreshUIBroadcast != null) {
			// Stops both sources of updates; release then clears msgData and sets it to null.
			mContext.unregisterReceiver(mRefreshUIBroadcast);
		}
		release();
	}

	// 消息监听事件
	@Override
	public void onEvent(EMNotifierEvent event) {
		// mHandler runs on the main looper, so handleEventMessage and all its list work run on the
		// UI thread whichever thread delivered the event.
		Message message = mHandler.obtainMessage();
		message.what = MESSAGE_HANDLER;
		message.obj = event;
		mHandler.sendMessage(message);
	}

	// 处理所有的消息处理
	private void handleEventMessage(EMNotifierEvent event) {
		LLog.e("zlq", "class-name = " + event.getData().getClass().getSimpleName());
		EMMessage mEMMessage = null;
		// Event data that is not an EMMessage is only logged.
		if (event.getData() instanceof EMMessage) {
			mEMMessage = (EMMessage) event.getData();
		}

		FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "huangxin onenvent  receive message=====" + (event.getData() != null ? event.getData().toString() : ""), true);
		Log.v(TAG, "huangxin onenvent  receive message=====" + (event.getData() != null ? event.getData().toString() : ""));
		if (mEMMessage == null) {
			FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "收到的message 为空 ==== ", true);
		} else {
			try {
				// If reading the "type" attribute throws EaseMobException, the message is handled
				// as a plain chat message in the catch block.
				String type = mEMMessage.getStringAttribute("type");
				FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "type ==== " + type);
				// For friend and group requests, reloads the validate or system row of the
				// sender's conversation and sorts the list again.
				if ("addFriendReq".equals(type) || "joinGroupReq".equals(type)) { // 现在收到好友邀请添加消息和加入群申请消息
					EMConversation conversation = EMChatManager.getInstance().getConversation(mEMMessage.getFrom());
					if (conversation != null) {
						String fromUserName = conversation.getUserName();
						if ("validate".equals(fromUserName)) { // 关于好友的验证消息
							MessageEntity verifyEntity = loadVerifyMsg(conversation);
							if (verifyEntity != null) {
								sortMsg2UI();
							}
						} else if ("system".equals(fromUserName)) { // 加载系统消息
							loadSystemMsg(conversation);
							sortMsg2UI();
						}
					}
				} else if("wechatParentMessage".equals(type)) {// 家长微信消息
					// Thrown on purpose so that this type takes the same path as a message without
					// a type attribute.
					throw new EaseMobException();
				} else if ("userHXID".equals(type)) { // userHxId
					FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "发生异常 ==== ");
					if(mEMMessage != null) {
						newMsg = MessageFactory.getInstance().createImChatMsg(event, mEMMessage);
						sortMsg2UI();
					}
				} else { // 收到消息处理，根据时间刷新界面
					// All other typed messages go through the factory, and the row it returns
					// becomes newMsg for the sort.
					newMsg = MessageFactory.getInstance().handleAllPushMsg(event, mEMMessage, true, true);
					sortMsg2UI();
				}
			} catch (EaseMobException e) {
				FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "发生异常 ==== ");
				if(mEMMessage != null) {
					newMsg = MessageFactory.getInstance().createImChatMsg(event, mEMMessage);
					changeFriendIcon(mEMMessage);
					sortMsg2UI();
				}
			}
			// The tone is played only when newMsg has a huanxin id.
			if (newMsg != null && !TextUtils.isEmpty(newMsg.getHuanxinId())) {
				viberateAndPlayTone(event);
			}
		}
	}

	// 更改好友头像
	private void changeFriendIcon(EMMessage mEMMessage) {
		try {
			// Caches the sender's icon URL. If the stored friend has a different URL, updates the
			// database and broadcasts ACTION_FRIEND_ICON_CHANGE, which this fragment's receiver
			// turns into changeFriendIcon(String, String).
			String header = mEMMessage.getStringAttribute("friend_icon");
			if (!TextUtils.isEmpty(header)) {
				ImageUtils.getInstance().saveImageUrl2Cache(mEMMessage.getFrom(), header);
				UserDetailInfosModel userDetailInfosByHxId = IMDaoControl.getInstance().getUserDetailInfosByHxId(mEMMessage.getFrom());
				if (userDetailInfosByHxId != null) {
					if (!header.equals(userDetailInfosByHxId.getFigureUrl())) {
						userDetailInfosByHxId.setFigureUrl(header);
						IMDaoControl.getInstance().updateRowFriendByHxId(userDetailInfosByHxId);
						Intent intent = new Intent("com.melsarel.green.one.ACTION_FRIEND_ICON_CHANGE");
						intent.putExtra("huanxinId", mEMMessage.getFrom());
						intent.putExtra("friend_icon", header);
						getActivity().sendBroadcast(intent);
					}
				} else {
					// There is no local friend record, but a cached icon exists for the sender.
					if (!TextUtils.isEmpty(ImageUtils.getInstance().getImageUrlFromCache(mEMMessage.getFrom()))) { // 将好友从通讯录删除
						getActivity().sendBroadcast(new Intent("com.melsarel.green.one.ACTION_UNFRIEND_ICON_CHANGE"));
					}
				}
			}
		} catch (EaseMobException e1) {
			e1.printStackTrace();
		}
	}

	// 通过HuanxinId改变好友头像
	private void changeFriendIcon(String huanxinId,String friendIcon) {
		// Updates only the first row with this huanxin id, then redraws the list.
		if(!TextUtils.isEmpty(huanxinId) && msgData != null && msgData.size()!=0) {
			Iterator<MessageEntity> iterator = msgData.iterator();
			while(iterator.hasNext()) {
				MessageEntity messageEntity = iterator.next();
				if(messageEntity.getHuanxinId().equals(huanxinId)) {
					messageEntity.setFigureUrl(friendIcon);
					messageAdapter.notifyDataSetChanged();
					break;
				}
			}
		}
	}

	// 提示声音和消息
	private void viberateAndPlayTone(EMNotifierEvent event) {
		EMMessage newEmsg = (EMMessage) event.getData();
		try {
			String type = newEmsg.getStringAttribute("type");
			// The result is unused; the call matters only because an exception from it moves the
			// flow to the catch block.
			newEmsg.getStringAttribute("content");
			// With a type attribute, the tone plays only for received messages whose type is not
			// in the excluded list; the notifier is passed null in that case.
			if ((newEmsg.direct == EMMessage.Direct.RECEIVE) // 接收
				&& !("groupDestroied").equals(type) // 群组解散
				&& !("memberExitedGroup").equals(type) // 成员退出群组
				&& !("friendDeleted").equals(type) // 好友被删除
				&& !"tip".equals(type) // 系统消息不做提醒
				&& (!"inviteDating".equals(type) || UserCenterControl.getInstance().getUserCenterEntity().getRoleId() == 2)) { // 邀约消息仅在角色为2时提醒
				HXSDKHelper.getInstance().getNotifier().viberateAndPlayTone(null);
			}
		} catch (EaseMobException e) {
			// Without readable attributes, the tone plays with the message unless it came from the
			// current user's own huanxin id.
			if(!newEmsg.getFrom().equals(UserCenterControl.getInstance().getUserCenterEntity().getHuanxinId())) {
				HXSDKHelper.getInstance().getNotifier().viberateAndPlayTone(newEmsg);
			}
		}
	}

	// 删除所有列表相关消息
	private void delRelMsgFromAllList(final MessageEntity message, final EMMessage eMeessage) {
		// Clearing newMsg stops a later sortMsg2UI from putting the deleted row back.
		if (message != null && msgData != null) {
			if(newMsg != null) {
				newMsg = null;
			}
			final String huanxinId = message.getHuanxinId();
			if (msgData.size() > 0) {
				iterateAndDelFromList(msgData,message);
			}
			// The UI update is sent before the SDK cleanup runs on the pool thread.
			mHandler.sendEmptyMessage(msgData.size() > 0 ? 1 : NULL_MESSAGES);
			IMThreadPoolUtil.getInstance().submit(new Runnable() {
				@Override
				public void run() {
					if (!StringUtil.isEmpty(huanxinId)) {
						try {
							if (eMeessage != null) {
								String type = eMeessage.getStringAttribute("type");
								// For a groupDelMember message, also removes that message from the
								// sender's conversation.
								if ("groupDelMember".equals(type)) {
									EMConversation conversation = EMChatManager.getInstance().getConversation(eMeessage.getFrom());
									if (conversation != null) {
										conversation.removeMessage(eMeessage.getMsgId());
									}
								}
							}
						} catch (EaseMobException e) {
						}
						EMConversation conversation = EMChatManager.getInstance().getConversation(huanxinId);
						if (conversation != null) {
							conversation.removeMessage(message.getHxMsgId());
						}
						// Clears the conversation by id even when getConversation returned null.
						EMChatManager.getInstance().clearConversation(huanxinId);
					}
				}
			});
		}
	}

	// 遍历集合，删除与该消息同一会话或同一类别的旧消息
	private void iterateAndDelFromList(List<MessageEntity> dataSourceList,MessageEntity message) {
		// Removes at most one row: the first one with the same type and huanxin id, or the first
		// one in the same category. Example: a new type 29 verify row removes an existing type 27
		// row, because both count as verify messages. The new message's huanxin id must not be
		// null.
		if (dataSourceList != null && dataSourceList.size() != 0) {
			Iterator<MessageEntity> iterator = dataSourceList.iterator();
			while (iterator.hasNext()) {
				MessageEntity oldMessage = iterator.next();
				int oldMsgType = oldMessage.getMsgType();
				if (message.getMsgType() == oldMsgType
					&& message.getHuanxinId().equals(oldMessage.getHuanxinId())) {
					iterator.remove();
					break;
				} else if (isVerifyMsg(message) && isVerifyMsg(oldMessage)) { // 验证消息
					iterator.remove();
					break;
				} else if (isSystemMsg(message) && isSystemMsg(oldMessage)) { // 系统消息
					iterator.remove();
					break;
				} else if (isHomeworkRemind(message) && isHomeworkRemind(oldMessage)) { // 作业提醒消息
					iterator.remove();
					break;
				} else if (isHomeworkFeedback(message) && isHomeworkFeedback(oldMessage)) { // 作业反馈消息
					iterator.remove();
					break;
				}
			}
		}
	}

	// 是否验证消息
	private boolean isVerifyMsg(MessageEntity message) {
		// Rows of any of these types share one list slot as verify messages.
		return message.getMsgType() == 28
			|| message.getMsgType() == 27
			|| message.getMsgType() == 29
			|| message.getMsgType() == 35
			|| message.getMsgType() == 50;
	}

	// 是否系统消息
	private boolean isSystemMsg(MessageEntity message) {
		// Rows of any of these types share one list slot as system messages.
		return message.getMsgType() == 32
			|| message.getMsgType() == 39
			|| message.getMsgType() == 40
			|| message.getMsgType() == 42
			|| message.getMsgType() == 41;
	}

	// 是否作业提醒消息
	private boolean isHomeworkRemind(MessageEntity message) {
		return message.getMsgType() == 33;
	}

	// 是否作业反馈消息
	private boolean isHomeworkFeedback(MessageEntity message) {
		return message.getMsgType() == 34;
	}

	// 释放资源
	private void release() {
		if (msgData != null) {
			// Later callbacks see null here and skip list work, except addMsgCheckNull, which
			// creates a new list.
			msgData.clear();
			msgData = null;
		}
		unregisterEventListener();
	}

	// 消息监听
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Broadcasts the unread total before changing visibility, so the count updates
				// even when the list is empty.
				updateNewMessageCount();
				lvMessage.setVisibility(View.VISIBLE);
				vNullMessages.setVisibility(View.GONE);
				// A null list shows the empty view and still falls through to the adapter refresh
				// below.
				if (msgData == null) {
					lvMessage.setVisibility(View.GONE);
					vNullMessages.setVisibility(View.VISIBLE);
				}
				else if (msgData != null && msgData.size() == 0) {
					lvMessage.setVisibility(View.GONE);
					vNullMessages.setVisibility(View.VISIBLE);
					break;
				}
				// This is where the sorted msgData reaches the adapter, followed by a fresh click
				// listener to undo the one removed in sortMsg2UI.
				messageAdapter.refreshData(msgData);
				lvMessage.setOnItemClickListener(new WidgetItemClickListener());
				break;
			case NULL_MESSAGES:
				updateNewMessageCount();
				lvMessage.setVisibility(View.GONE);
				vNullMessages.setVisibility(View.VISIBLE);
				lvMessage.setOnItemClickListener(new WidgetItemClickListener());
				break;
			case 4: // 同步最新数据处理
				// Replaces the rows with the list in msg.obj, then shows it through what 1.
				List<MessageEntity> result = (List<MessageEntity>) msg.obj;
				msgData.clear();
				msgData.addAll(result);
				mHandler.sendEmptyMessage(1);
				lvMessage.stopLoadMore();
				break;
			case MESSAGE_HANDLER:
				// Events from onEvent are handled here on the main looper.
				EMNotifierEvent event = (EMNotifierEvent) msg.obj;
				handleEventMessage(event);
				break;
			default:
				break;
			}
		}
	};

	// 更新新消息计数
	private void updateNewMessageCount() {
		// Sums the unread counts of all rows; for example rows with 2, 0 and 3 unread broadcast a
		// count of 5, with type 1.
		if (msgData != null) {
			int count = 0;
			if(msgData.size() > 0) {
				Iterator<MessageEntity> it = msgData.iterator();
				while (it.hasNext()) {
					MessageEntity messageModel = (MessageEntity) it.next();
					if (messageModel != null) {
						count += messageModel.getUnReadMsgCount();
					}
				}
			}
			Intent intent = new Intent("com.melsarel.green.one.ACTION_UPDATE_NEW_MESSAGE_NUM_TIP");
			intent.putExtra("count", count);
			intent.putExtra("type", 1);
			mContext.sendBroadcast(intent);
		}
	}

	// 刷新群和图片，语音消息
	private void refreshGroupAndVoicePicMsg() {
		// Rebuilds the row of every conversation except system and validate from its last message,
		// marks it read, and sorts the list once per conversation.
		Hashtable<String, EMConversation> conversations = EMChatManager.getInstance().getAllConversations();
		if (conversations != null && conversations.size() > 0) {
			Iterator<EMConversation> it = conversations.values().iterator();
			while (it.hasNext()) {
				EMConversation conversation = (EMConversation) it.next();
				if ("system".equals(conversation.getUserName()) || "validate".equals(conversation.getUserName())) {
					continue;
				} else {
					EMMessage lastMessage = conversation.getLastMessage();
					if(lastMessage != null) {
						newMsg = MessageFactory.getInstance().creatHistoryMsg(lastMessage);
						if (newMsg != null) {
							newMsg.setUnReadMsgCount(0);
							newMsg.setReaded(true);
							sortMsg2UI();
						}
					} else {
						// A conversation without a last message is cleared, and its row is removed
						// through a temporary entity typed 23 for groups and 22 otherwise.
						conversation.clear();
						MessageEntity entity = new MessageEntity();
						entity.setHuanxinId(conversation.getUserName());
						entity.setMsgType(conversation.isGroup() ? 23 : 22);
						delRelMsgFromAllList(entity, null);
					}
				}
			}
		}
	}

    @Override
    public void onClick(View v) {
        switch(v.getId()){
        case R.id.rl_disable_network: // 网络连接不可用
            Intent intent;
            // Above API level 10 opens the main settings screen; otherwise opens the wireless
            // settings activity directly.
            if (Build.VERSION.SDK_INT > 10) {
                intent = new Intent("android.settings.SETTINGS");
            } else {
                intent = new Intent();
                ComponentName component = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
                intent.setComponent(component);
                intent.setAction("android.intent.action.VIEW");
            }
            startActivity(intent);
            break;
        }
    }

    private class DelAllMsgListener implements IDelAllRelMsgFromListListener {
		@Override
		public void delAllRelMsg(MessageEntity delMsg, EMMessage eMeessage) {
			delRelMsgFromAllList(delMsg, eMeessage);
		}

		@Override
		public void iterateAndDelFromList(MessageEntity message) {
			MessageManageFragment.this.iterateAndDelFromList(msgData,message);
		}
    }

    private class WidgetItemLongClickListener implements AdapterView.OnItemLongClickListener {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 is the list header, so positions are shifted down by one; anything out of
            // range is ignored and not consumed.
            if (position - 1 < 0 || position - 1 >= messageAdapter.getCount()) {
                return false;
            }
            MessageEntity message = (MessageEntity) messageAdapter.getItem(position - 1);
            msgHandleDialog.show(message);
            return true;
        }
    }

    private class WidgetItemClickListener implements AdapterView.OnItemClickListener  {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            int tempPosition = 0;
            // Skips the header when there is one; the bounds check below uses msgData, but the row
            // is read from the adapter.
            if(lvMessage.getHeaderViewsCount() > 0) {
                tempPosition = position - 1;
            } else {
                tempPosition = position;
            }
            if(msgData == null || msgData.size() == 0 || tempPosition < 0 || tempPosition > msgData.size() - 1) {
                return;
            }
            MessageEntity item = (MessageEntity) messageAdapter.getItem(tempPosition);
            // Clears the unread state before leaving, so the row shows as read when the user comes
            // back.
            resetMsgState(item); // 重置消息的未读
            // Types not listed here do nothing when tapped.
            switch (item.getMsgType()) {
                case 22: // 进入好友聊天界面
                case 23: // 进入群聊天界面
                case 31:
                case 47:
                    openIMChatActivity(mContext, item);
                    break;
                case 27: // 验证类消息
                case 28:
                case 29:
                case 35:
                case 50:
                    if(item != null){
                        Intent intent = new Intent(mContext, ShowVerifyMsgActivity.class);
                        startActivity(intent);
                    }
                    break;
                case 32: // 系统类消息
                case 39:
                case 43:
                case 44:
                    if(item != null){
                        Intent intent = new Intent(mContext, ShowSystemMsgActivity.class);
                        startActivity(intent);
                    }
                    break;
                case 33: // 作业提醒消息
                    Intent intent = new Intent(mContext, ShowHomeworkMsgActivity.class);
                    startActivity(intent);
                    break;
                case 34: // 作业反馈消息
                    intent = new Intent(mContext, ShowHomeworkFeedbackActivity.class);
                    startActivity(intent);
                    break;
                case 49: // 微课分享消息的处理
                    if(item != null) {
                        Intent integretationIntent = new Intent(mContext, WeikeShareMsgActivity.class);
                        startActivity(integretationIntent);
                    }
                    break;
            }
        }
    }

    private class WidgetMsgHandleListener implements HandleMsgDialog.MsgHandleListener {
		@Override
		public void handleMsgTop(MessageEntity message) {
			// Toggles first, so updateMsgState2LocalAndServer sends the new top value.
			handleMsgTop2Ui(message);
			updateMsgState2LocalAndServer(message);
		}

		@Override
		public void handleMsgMark(MessageEntity message) {
			EMConversation conversation=EMChatManager.getInstance().getConversation(message.getHuanxinId());
			// The SDK count is always reset; marking a row unread only sets its shown count to 1.
			conversation.resetUnreadMsgCount(); //设置所有未读消息到已读
			if (message.isReaded()) { //切换消息的已读/未读标记
				message.setReaded(false);
				message.setUnReadMsgCount(1);
			} else {
				message.setReaded(true);
				message.setUnReadMsgCount(0);
			}
			// Remove and re-add at the same index keeps the row where it is, then the list and
			// unread total are refreshed.
			int index = msgData.indexOf(message);
			msgData.remove(index);
			msgData.add(index, message);
			mHandler.sendEmptyMessage(1);
		}

		@Override
		public void handleMsgDel(MessageEntity message) {
			handleMessageDel(message);
		}
    }

    private class RefreshUIBroadcast extends BroadcastReceiver {
    	/**
    	 * Milliseconds used by the retry runnable; it grows by 1000 on each run.
    	 */
    	private int time;
    	private Runnable retryRunnable;
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.melsarel.green.one.ACTION_UPDATE_GROUP_MEMBER_FOR_DB".equals(action)) { // 群中成员被添加和被移除的UI更新
            	MessageFactory.getInstance().updateGroupMemState();
			} else if ("com.melsarel.green.one.ACTION_DELETE_MESSAGE".equals(action)) { // 处理消息的删除
				MessageEntity message = (MessageEntity) intent.getSerializableExtra("msgEntity");
				delRelMsgFromAllList(message,null);
			} else if ("com.melsarel.green.one.REFRESH_GROUP_CHAT_AND_VOICE_PIC_MSG".equals(action)) { // 刷新群和图片，语音消息
			    refreshGroupAndVoicePicMsg();
			} else if ("com.melsarel.green.one.ACTION_REFRESH_MSG_LSIT".equals(action)) { // 刷新消息的备注名称
				updateMsgUiByRemarkName(intent);
			} else if ("com.melsarel.green.one.ACTION_UPDATE_TOP_STATE".equals(action)) { // 更新消息的置顶状态
				MessageEntity message = (MessageEntity) intent.getSerializableExtra("msgEntity");
				updateMsgTopState2Ui(message);
			} else if("com.melsarel.green.one.ACTION_UPDATE_MSG_MUTE_STATE".equals(action)) { // 更新消息的免打扰状态
				MessageEntity message = (MessageEntity) intent.getSerializableExtra("msgEntity");
				updateMsgMuteState2Ui(message);
			} else if("com.melsarel.green.one.ACTION_NETWORK_STATE_CHANGE".equals(action)) { // 网络状态改变的UI更新
				// A missing extra counts as connected.
				boolean isConnected = intent.getBooleanExtra("network_state", true);
				netWrokStateChange(isConnected);
			} else if("com.melsarel.green.one.ACTION_UPDATE_GROUP_MANAGER".equals(action)) { // 群的创建者ID
				// Missing extras default to 0, which getExistMsgById ignores.
				int newGroupManager = intent.getIntExtra("newCreaterId", 0);
				int groupId = intent.getIntExtra("groupId", 0);
				updateGroupManager2Entity(groupId,newGroupManager);
			} else if("com.melsarel.green.one.ACTION_REFRESH_GROUP_NAME".equals(action)) { // 消息Ui刷新群名称
				updateMsgUiByGroupName(intent);
			} else if("com.melsarel.green.one.ACTION_REFRESH_GROUP_CHAT_NUMBERS".equals(action)) { // 群聊天界面未读数减少
				String username = intent.getStringExtra("chat_user_name");
				if(msgData != null && msgData.size() > 0) {
					for(int i =0;i < msgData.size();i++) {
						// Clears the unread count of every row for that chat user, then refreshes
						// the list and the unread total.
						if(msgData.get(i).getHuanxinId().equals(username)) {
							msgData.get(i).setUnReadMsgCount(0);
						}
					}
					mHandler.sendEmptyMessage(1);
				}
			} else if("com.melsarel.green.one.ACTION_FRIEND_ICON_CHANGE".equals(action)) { // 好友头像变化
				changeFriendIcon(intent.getStringExtra("huanxinId"),intent.getStringExtra("friend_icon"));
			} else if("com.melsarel.green.one.ACTION_REFRESH_MESSAGE_AFTER_GET_GROUP".equals(action)) { // 通过网络获取群组信息后再次加载群聊天消息
				// Repeats setData on the cached conversations every 1000 ms until a pass loads
				// every chat row or time passes 20000, so there are at most 20 runs. A new
				// broadcast cancels the pending retry and restarts the count.
				if(!isLoadChatMsgSuccess) {
					time = 0;
					if (retryRunnable != null) {
						mHandler.removeCallbacks(retryRunnable);
					}
					retryRunnable = new Runnable() {
						@Override
						public void run() {
							time += 1000;
							if(time <= 20*1000) {
								// Here setData runs on the main looper, unlike the first load,
								// which ran on the pool thread.
								setData(mConversations);
								if(!isLoadChatMsgSuccess) {
									mHandler.postDelayed(this, 1000);
								}
							}
						}
					};
					mHandler.postDelayed(retryRunnable, 1000);
				}
			}
        }

    }

    private class WidgetListViewListener implements XListView.IXListViewListener {

        @Override
        public void onRefresh() {
            // Waits 1000 ms, loads any unread last messages, and then hides the refresh spinner.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadNewMsgFromServer();
                    lvMessage.stopRefresh();
                }
            }, 1000);
        }

        @Override
        public void onLoadMore() {
        }

    }

}
