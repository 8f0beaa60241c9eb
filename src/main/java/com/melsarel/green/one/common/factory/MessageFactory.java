/*
 * Turns chat SDK messages into app MessageEntity records and one-line previews, using five
 * per-category managers that the singleton creates once and shares. handleAllPushMsg reads the
 * message's "type" extension attribute and hands the message to the matching manager.
 * creatHistoryMsg and createImChatMsg fall back to plain single-chat or group-chat records,
 * finding the friend or group by huanxin id through IMDaoControl. getMessageDigest builds preview
 * text from getMsgTypeByDirect's numeric codes and an "@me" flag kept per recipient in
 * CommonGlobal.onceAtMe. The other methods forward load calls to the managers, copy user details
 * into a FriendsModel and read phone contacts into sortable entries.
 */
package com.melsarel.green.one.common.factory;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.text.TextUtils;

import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.ChatType;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.melsarel.green.one.base.BaseApplication;
import com.melsarel.green.one.common.control.IMDaoControl;
import com.melsarel.green.one.common.control.UserCenterControl;
import com.melsarel.green.one.common.manager.GroupMessageManager;
import com.melsarel.green.one.common.manager.HomeworkFeedbackMsgManager;
import com.melsarel.green.one.common.manager.HomeworkRemindMsgManager;
import com.melsarel.green.one.common.manager.SystemMsgManager;
import com.melsarel.green.one.common.manager.UserMessageManager;
import com.melsarel.green.one.custom.inteface.IDelAllRelMsgFromListListener;
import com.melsarel.green.one.entity.HomeWorkFeedbackEntity;
import com.melsarel.green.one.entity.HomeWorkRemindEntity;
import com.melsarel.green.one.entity.MessageEntity;
import com.melsarel.green.one.entity.MsgReturnEntity;
import com.melsarel.green.one.entity.db.FriendsModel;
import com.melsarel.green.one.entity.db.GroupMembersModel;
import com.melsarel.green.one.entity.db.GroupsModel;
import com.melsarel.green.one.entity.db.NewFriendsModel;
import com.melsarel.green.one.entity.db.UserDetailInfosModel;
import com.melsarel.green.one.lib.global.CommonGlobal;
import com.melsarel.green.one.lib.util.FileUtil;
import com.melsarel.green.one.lib.util.StringUtil;
import com.melsarel.green.one.lib.util.httputil.JsonUtils;
import com.melsarel.green.one.utils.AppUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageFactory {
	
	/**
	 * Used as the tag for the file log that handleAllPushMsg writes for every message.
	 */
	private static final String TAG = "MessageFactory";

	private GroupMessageManager mGroupMessageManager;	//群组聊天（群记录、群通知、群申请加群）
	private UserMessageManager mUserMessageManager;		//单聊（用户聊天、用户好友申请、亲子好申请）
	private SystemMsgManager mSystemMsgManager;			//系统聊天（系统公告、天下网页）
	private HomeworkRemindMsgManager mHomeworkRemindMsgManager; //作业提醒
	private HomeworkFeedbackMsgManager mHomeworkFeedbackMsgManager;	//作业反馈
	
	/**
	 * The JVM initialises the Singleton holder on first access, so every caller shares one set of
	 * managers and the listener passed to setOnDelAllRelMsgFromList.
	 */
	public static MessageFactory getInstance(){
		return Singleton.instance;
	}
	
	/**
	 * 初始化message管理类
	 */
	private MessageFactory() {
		// The managers are never reassigned in this class, so for the shared instance the null
		// checks in later methods always pass.
		mGroupMessageManager = new GroupMessageManager();
		mUserMessageManager = new UserMessageManager();
		mSystemMsgManager = new SystemMsgManager();
		mHomeworkRemindMsgManager = new HomeworkRemindMsgManager();
		mHomeworkFeedbackMsgManager = new HomeworkFeedbackMsgManager();
	}
	
	/**
	 * Tries the extension-type dispatch first and builds a plain chat record only if that throws
	 * EaseMobException. This happens for a message with no extension type, per the fallback note
	 * in getMsgTypeByDirect, and for wechatParentMessage. Returns null for a null message, for a
	 * type whose handler gives no entity, and when no matching group or friend is stored.
	 */
	public MessageEntity creatHistoryMsg(EMMessage msg){
		if(msg != null){
			MessageEntity mHistoryMsg = null;
			ChatType type = msg.getChatType();
			//为了避免这条如果是扩展消息,获取的消息的信息
			try {
				// Both flags are false here, so loading history does not send the broadcast that
				// the friend-added handler receives as a flag.
				mHistoryMsg = handleAllPushMsg(null, msg, false,false);
			} catch (EaseMobException e) {
				// For a group message the recipient id is the group's huanxin id.
				if(type == ChatType.GroupChat){
					GroupsModel mGroup = IMDaoControl.getInstance().getGroupInfosByHxId(msg.getTo());
					if (mGroup != null) {
						mHistoryMsg = mGroupMessageManager.createGroupChatMsg(msg, mGroup);
					}
				}
				else{
					// The peer is whichever side is not the current user. For example, a message
					// from my own id to "a" resolves to "a", and a message from "a" to me also
					// resolves to "a".
					String HxId = ((msg.getFrom()).equals(UserCenterControl.getInstance().getUserCenterEntity().getHuanxinId())) ? msg.getTo(): msg.getFrom();
					FriendsModel mFriend = IMDaoControl.getInstance().getFriendInfosByHxId(HxId);
					if (mFriend != null) {
						mHistoryMsg = mUserMessageManager.createChatMsg(msg, mFriend);
					}
				}
			}
			return mHistoryMsg;
		}
		return null;
	}
	
	/**
	 * 根据单聊或群聊来实例化一条聊天记录对象
	 * @param ent
	 * @param msg
	 * @return MessageEntity
	 */
	public MessageEntity createImChatMsg(EMNotifierEvent ent, EMMessage msg){
		// Starts from an empty entity, so callers get a non-null but unfilled object when the chat
		// type is neither Chat nor GroupChat or when no friend or group is found.
		MessageEntity mMsg = new MessageEntity();
		ChatType type = msg.getChatType();
		String HxId = null;
		//判断是否是发送事件触发
		if(ent == null){
			//因为ent只有收到通知时才不会为null
			//如果通知对象为null，则该消息为发送广播
			//因为是发送的消息，所以收发人应调换
			HxId = msg.getTo();
		} else if (ent.getEvent()==EMNotifierEvent.Event.EventReadAck) {
			//处理消息回执
			HxId = msg.getTo();
		}else{
			//如果通知对象不为null，则该消息为收到通知
			HxId = msg.getFrom();
		}
		// If the chosen id is the current user's own id, the sender is used instead. For example,
		// a read ack addressed to me resolves to the ack's sender.
		if(!TextUtils.isEmpty(UserCenterControl.getInstance().getUserCenterEntity().getHuanxinId()) 
				&& !TextUtils.isEmpty(HxId) && UserCenterControl.getInstance().getUserCenterEntity().getHuanxinId().equals(HxId)){
			HxId = msg.getFrom();
		}
		if (type == ChatType.Chat) {
			FriendsModel mFriend = IMDaoControl.getInstance().getFriendInfosByHxId(HxId);
			if (mFriend != null) {
				mMsg = mUserMessageManager.createChatMsg(msg, mFriend);
			}
		}else if(type == ChatType.GroupChat){
			// A group is always looked up by the recipient id, whatever the direction of the
			// event.
			GroupsModel mGroup = IMDaoControl.getInstance().getGroupInfosByHxId(msg.getTo());
			if (mGroup != null) {
				mMsg = mGroupMessageManager.createGroupChatMsg(msg, mGroup);
			}
		}
		return mMsg;
	}

	/**
	 * 处理所有透传的扩展消息
	 * @param ent
	 * @param mMsg
	 * @param sendBroadcast
	 * @param isFromNotify
	 * @return
	 */
	public MessageEntity handleAllPushMsg(EMNotifierEvent ent, EMMessage mMsg,boolean sendBroadcast,boolean isFromNotify) throws EaseMobException{
		// Both attributes are read before any branch. If either read throws EaseMobException, the
		// exception reaches the caller, and creatHistoryMsg relies on that to fall back to a plain
		// chat record.
		String type = mMsg.getStringAttribute("type");
		String content = mMsg.getStringAttribute("content");
		FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "type ==== "+type+" ,content ==== "+content + ",eMessage.getTo() ===" + mMsg.getTo() + ",eMessage.getFrom() ===" + mMsg.getFrom());
		MessageEntity messageEntity = null;
		// A "log_command" message is handled only by broadcasting the upload-log action with
		// grabDate and commandId from the content JSON. Each field stays null when it is missing
		// or JSON null. Malformed JSON is printed, and the method still returns null.
		if ("log_command".equals(type)){
			try {
	    		JSONObject jb = new JSONObject(content);
	    		String date = null;
	    		if (!jb.isNull("grabDate")){
	    			date = jb.getString("grabDate");
	    		}
	    		String commandId = null;
	    		if (!jb.isNull("commandId")){
	    			commandId = jb.getString("commandId");
	    		}
	    		Intent intent = new Intent();
	    		intent.setAction("com.melsarel.green.one.ACTION_UPLAOD_LOG");
	    		intent.putExtra("date", date);
	    		intent.putExtra("commandId", commandId);
	    		BaseApplication.getInstance().getApplicationContext().sendBroadcast(intent);
	    	} catch (JSONException e) {
	    		e.printStackTrace();
	    	}
			return messageEntity;
		}
		// Each type string maps to one manager call. The handlers for memberExitedGroup, the two
		// homework notices, homeworkSubmit, stuFinishHomework and inviteDating return nothing
		// here, so those types, like unlisted types, give null. The recommend, homeworkHelp,
		// appointment and weike types become ordinary chat records through createImChatMsg.
		if ("tip".equals(type)) {
			//群临时消息（被管理员踢出群组），手机端不使用接收，重新进入该群组
			messageEntity = mGroupMessageManager.handleGroupTipMsg(mMsg);
		}else if("groupAccepted".equals(type)){
			//某人加入群组
			messageEntity = mGroupMessageManager.handleSomeBodyJoinGroupMsg(mMsg);
		}else if("groupPulledMe".equals(type)){
			//被拉入群组
			messageEntity = mGroupMessageManager.handleGroupPullMeMsg(mMsg);
		}else if("memberExitedGroup".equals(type)){
			//成员退出群后处理
			mGroupMessageManager.handleMemExitGroupMsg(mMsg);
		}else if("groupDestroied".equals(type) || "groupDelMember".equals(type)){
			//群组被解散和被群主踢出后的处理
			messageEntity = mGroupMessageManager.handleGroupDestroyOrDelMemberMsg(mMsg);
		}else if("addFriendReq".equals(type)){
			//申请添加好友请求
			messageEntity = mUserMessageManager.handleAddFriendReqMsg(mMsg);
		}else if("joinGroupReq".equals(type)){
			//申请加入群请求（被邀请或申请加群）
			messageEntity = mGroupMessageManager.handleJoinGroupReqMsg(mMsg);
		}else if("friendAddedTip".equals(type)){
			//添加好友成功
			messageEntity = mUserMessageManager.handleAddFriendSuccessMsg(mMsg,sendBroadcast);
		}else if("friendDeleted".equals(type)){
			//删除好友
			messageEntity = mUserMessageManager.handleDelFriendSuccessMsg(mMsg);
		}else if("parentBindReq".equals(type)){
			//家长申请绑定请求
			mUserMessageManager.setIsFromNewMessage(isFromNotify);
			// The notification flag is set on the user manager just before the handler runs, so
			// the handler reads the value for this message.
			messageEntity = mUserMessageManager.handleParentBindReqMsg(mMsg);
		}else if("childAccepted".equals(type)){
			//孩子接受家长绑定请求
			messageEntity = mUserMessageManager.handleChildAcceptBindMsg(mMsg);
		}else if("recommend_person".equals(type) || "recommend_group".equals(type) || "homeworkHelp".equals(type) || "appointment".equals(type) 
				|| "weike".equals(type)) {
			//处理自定义消息类型，以文本形式展示,分别是推荐联系人(type:recommend_person)，推荐群组(type:recommend_group)
			messageEntity = createImChatMsg(ent, mMsg);
		}else if ("newHomeworkChildNotice".equals(type)) {
			//把新作业提醒信息保存数据库（提醒孩子）
			mUserMessageManager.handleHomewokMsg(mMsg);
		}else if ("homeworkCorrectDone".equals(type)) {
			//通知家长作业已批改
			mUserMessageManager.handleHomewokMsg(mMsg);
        } else if ("homeworkSubmit".equals(type)) {
        	//提交作业
			mUserMessageManager.handleHomeworkSubmitMsg(mMsg);
		} else if("stuFinishHomework".equals(type)){
		    // 学生完成作业
		    mUserMessageManager.handlestuFinishHoweworkMsg(mMsg);
		} else if ("sysMessage".equals(type)) {
			//系统消息
			messageEntity = mSystemMsgManager.handleSystemMsg(mMsg);
		}else if("homeworkRemind".equals(type)){
			//作业提醒
			messageEntity = mHomeworkRemindMsgManager.loadHomeWorkRemindMsg(mMsg);
		}else if("homeworkFeedback".equals(type)){
			//作业反馈
			messageEntity = mHomeworkFeedbackMsgManager.loadHomeWorkFeedbackMsg(mMsg);
		}else if("messageReturnTip".equals(type)){
			//消息撤回
			messageEntity = handleMsgReturnTip(mMsg);
		}else if("parentUnbind".equals(type)){
			//解除绑定
			messageEntity = mUserMessageManager.handleParentUnBindReqMsg(mMsg);
		}else if("wechatParentMessage".equals(type)){
			//非家长端不做处理
			throw new EaseMobException();
		}else if ("inviteDating".equals(type)) {
			// 约课
			mUserMessageManager.handleNewDatingMsg(mMsg, sendBroadcast);
		}else if ("weike_new".equals(type)) {
			// 微课分享
			messageEntity = mUserMessageManager.handleNewWeike(mMsg, sendBroadcast);
		}else if ("datingDelMember".equals(type) || "removeDating".equals(type) || "quitDating".equals(type) || "remindDating".equals(type)) {
			//课程系统消息
			messageEntity = mUserMessageManager.handleDatingSysMessage(mMsg);
		}else if ("applyDating".equals(type)) {
			//课程验证消息
			messageEntity = mUserMessageManager.handleDatingValidateMessage(mMsg);
		}else if("combo_pay_success".equals(type)){
		    //支付成功系统消息
		    messageEntity = mUserMessageManager.handlePaySuccessSysMessage(mMsg);
		}else if("answer_receive".equals(type)){
            //接收到老师回答问题的消息
            messageEntity = mUserMessageManager.handleTeacherAnswerSysMessage(mMsg);
        }
		// Holds null for every unmatched type. wechatParentMessage throws instead, so
		// creatHistoryMsg treats it like a message with no extension type.
		return messageEntity;
	}

	/**
	 * 消息撤回
	 * @param mMsg
	 * @return
	 * @throws EaseMobException
	 */
	public MessageEntity handleMsgReturnTip(EMMessage mMsg)
			throws EaseMobException {
		// The content JSON supplies the recalled message id, the huanxin id of the author of the
		// recalled message and, for groups, the group's huanxin id and group id.
		String str = mMsg.getStringAttribute("content");
		MsgReturnEntity msgEnt = (MsgReturnEntity) JsonUtils.parseJson2Obj(str, MsgReturnEntity.class);
		//获取当前会话对象
		EMConversation conversation = null;
		
		EMMessage.ChatType type = mMsg.getChatType();
		if(type == ChatType.Chat){
			// When the current user is the author, the peer is the tip's recipient and the tip
			// reads "你撤回了一条消息". Otherwise the peer is the author, and the tip starts with the
			// friend's note name, or the nickname when no note name is set.
			boolean isMySelf = msgEnt.getHuanxinId().equals(UserCenterControl.getInstance().getUserCenterEntity().getHuanxinId());
			String HxId = isMySelf ? mMsg.getTo() : msgEnt.getHuanxinId();
			FriendsModel mFriend = IMDaoControl.getInstance().getFriendInfosByHxId(HxId);
			if (mFriend != null) {
				String friendName= StringUtil.isEmpty(mFriend.getNoteName())?mFriend.getNickname():mFriend.getNoteName();
				StringBuilder sbTip = new StringBuilder(isMySelf?"你":friendName);
				sbTip.append("撤回了一条消息");
				
				//获取该撤回消息的会话对象，用于移除数据
				conversation = EMChatManager.getInstance().getConversation(mFriend.getHuanxinId());
				// The sender check runs before anything is removed. A tip from anyone other than
				// the author leaves the conversation untouched and yields null.
				if (!isRecalledBySender(conversation, mMsg, msgEnt)) {
					return null;
				}
				// The recalled message is removed. Then the tip text is added as a body of the
				// recall message itself, so the recall message shows as a chat entry in its place.
				conversation.removeMessage(msgEnt.getMessageId());
				TextMessageBody message = new TextMessageBody(sbTip.toString());
				mMsg.addBody(message);
				return mUserMessageManager.createChatMsg(mMsg, mFriend);
			}
		}else{
			// Both the group and the author's membership record must be found; otherwise nothing
			// is removed and the method returns null.
			GroupsModel mGroup = IMDaoControl.getInstance().getGroupInfosByHxId(msgEnt.getGroupHxId());
			GroupMembersModel mIM = IMDaoControl.getInstance().getMemberByHxId(msgEnt.getHuanxinId(),msgEnt.getGroupId());
			if (mGroup != null && mIM != null) {
				//获取该撤回消息的会话对象，用于移除数据
				conversation = EMChatManager.getInstance().getConversation(mGroup.getHuanxinId());
				if (!isRecalledBySender(conversation, mMsg, msgEnt)) {
					return null;
				}
				conversation.removeMessage(msgEnt.getMessageId());
				// The member's group nickname is preferred, and the plain nickname is used when
				// the group nickname is empty.
				String memName = StringUtil.isEmpty(mIM.getGroupNickname())?mIM.getNickname():mIM.getGroupNickname();
				TextMessageBody message = new TextMessageBody(memName+"撤回了一条消息");
				mMsg.addBody(message);
				return mGroupMessageManager.createGroupChatMsg(mMsg, mGroup);
			}
		}
		// Reached when the friend, group or member is not stored locally.
		return null;
	}

	/**
	 * 判断撤回通知的发送者是否为被撤回消息的作者
	 * @param conversation
	 * @param tipMsg
	 * @param msgEnt
	 * @return
	 */
	private boolean isRecalledBySender(EMConversation conversation, EMMessage tipMsg, MsgReturnEntity msgEnt) {
		// The tip's sender must equal the author id in its content. If the recalled message is
		// still in the conversation, its sender must match too. If it is no longer stored, the tip
		// is accepted. For example, a tip from "a" naming "a" against a stored message from "b"
		// returns false.
		String from = tipMsg.getFrom();
		if (from == null || !from.equals(msgEnt.getHuanxinId())) {
			return false;
		}
		EMMessage target = conversation.getMessage(msgEnt.getMessageId());
		return target == null || from.equals(target.getFrom());
	}
	
	//群监听
    private IDelAllRelMsgFromListListener mDelAllRelMsgListener;

	/**
	 * 设置群监听
	 *
	 * @param listener
	 */
	public void setOnDelAllRelMsgFromList(IDelAllRelMsgFromListListener listener) {
		// The listener is kept and passed on to the group, user and system managers only; the
		// homework remind and feedback managers are not given it.
		this.mDelAllRelMsgListener = listener;
		if (mGroupMessageManager != null) {
			mGroupMessageManager.setOnDelAllRelMsgFromList(listener);
		}
		if (mUserMessageManager != null) {
			mUserMessageManager.setOnDelAllRelMsgFromList(listener);
		}
		if (mSystemMsgManager != null) {
			mSystemMsgManager.setOnDelAllRelMsgFromList(listener);
		}
	}

	/**
	 * 模拟内部类单例模式
	 *
	 */
	private static class Singleton {
		/**
		 * The instance is built when the holder class is first loaded, which happens on the first
		 * getInstance call. Class initialisation makes this one-time creation thread-safe.
		 */
		private static MessageFactory instance = new MessageFactory();
	}
	
	/**
	 * 更新群成员状态
	 * @Title: updateGroupMemState 
	 * @param: 
	 * @return: void
	 */
	public void updateGroupMemState(){
		// Delegates directly to the group manager.
		mGroupMessageManager.updateGroupMemState();
	}

	/**
	 * 处理群通知
	 * @Title: handleGroupTipMsg 
	 * @param str 扩展数据
	 * @param ent 事件消息对象
	 * @return: void
	 */
	public void handleGroupTipMsg(String str, EMNotifierEvent ent) throws EaseMobException{
		// The event's data is expected to be the EMMessage that carries the group tip.
		EMMessage mMsg = (EMMessage) ent.getData();
		mGroupMessageManager.handleGroupTipMsg(mMsg);
	}
	
	/**
	 * 加载第一条发给我的验证信息
	 * @Title: loadVerifyMsg 
	 * @param @param ctx
	 * @param @param conversation
	 * @return: MessageEntity
	 */
	public MessageEntity loadVerifyMsg(Context ctx,EMConversation conversation) {
		// Returns null only when the user manager is absent.
		if (mUserMessageManager != null) {
			return mUserMessageManager.loadVerifyMsg(ctx,conversation);
		}
		return null;
	}
	
	/**
	 * 加载当前回话中最后一条消息
	 * @Title: loadChatMsg 
	 * @param @return
	 * @return: MessageEntity
	 */
	public MessageEntity loadChatMsg(EMConversation conversation) {
		// A null conversation gives null without calling the manager.
		if (mUserMessageManager != null && conversation != null) {
			return mUserMessageManager.loadLastChatMsg(conversation);
		}
		return null;
	}
	
	public MessageEntity loadLasterChat(EMConversation conversation) {
		// A conversation whose user name is "system" gives null; all others go to the user
		// manager. The conversation must be non-null.
		if(!"system".equals(conversation.getUserName())){
			return mUserMessageManager.loadLasterChat(conversation);
		}
		return null;
	}
	
	/**
	 * 加载最后一条系统消息
	 * @Title: loadSystemMsg 
	 * @param @return
	 * @return: MessageEntity
	 */
	public MessageEntity loadSystemMsg(EMConversation conversation) {
		// Direct forward to the system message manager.
		return mSystemMsgManager.loadSystemMsg(conversation);
	}
	
	/**
	 * 加载所有的系统消息
	 * @return
	 */
	public List<MessageEntity> loadAllSystemMsg() {
		// Direct forward to the system message manager.
		return mSystemMsgManager.loadAllSystemMsg();
	}
	
	/**
	 * 加载所有的微课分享消息
	 * @return
	 */
	public List<MessageEntity> loadAllWeikeShareMsg() {
		// Direct forward to the system message manager.
		return mSystemMsgManager.loadAllWeikeShareMsg();
	}
	
	/**
	 * 加载最后一条作业提醒消息
	 * @param @return
	 * @return: MessageEntity
	 */
	public MessageEntity loadLastRemindMsg(EMConversation conversation) {
		// Direct forward to the homework remind manager.
		return mHomeworkRemindMsgManager.loadLastRemindMsg(conversation);
	}
	
	/**
	 * 加载最后一条作业反馈消息
	 * @param 
	 * @return: MessageEntity
	 */
	public MessageEntity loadLastFeedbackMsg(EMConversation conversation) {
		// Direct forward to the homework feedback manager.
		return mHomeworkFeedbackMsgManager.loadLastFeedbackMsg(conversation);
	}
	
	/**
	 * 加载所有的提醒消息
	 * @param @return
	 * @return: List<HomeWorkRemindEntity>
	 */
	public List<HomeWorkRemindEntity> loadAllRemindMsg() {
		// An EaseMobException from the manager is swallowed and the result stays null rather than
		// becoming an empty list, so callers must check for null.
		List<HomeWorkRemindEntity> list = null;
		try {
			list = mHomeworkRemindMsgManager.loadAllRemindMsg();
		} catch (EaseMobException e) {
		}
		
		return list;
	}
	
	/**
	 * 加载所有的反馈消息
	 * @param @return
	 * @return: List<HomeWorkFeedbackEntity>
	 */
	public List<HomeWorkFeedbackEntity> loadAllFeedbackMsg() {
		// As with the remind list, a failure returns null, not an empty list.
		List<HomeWorkFeedbackEntity> list = null;
		try {
			list = mHomeworkFeedbackMsgManager.loadAllFeedbackMsg();
		} catch (EaseMobException e) {
		}
		
		return list;
	}
	
	
	/**
	 * 根据UserDetailInfosModel转成FriendsModel
	 * @Title: getFriendFromDetailInfos 
	 * @param @param userDetailInfos
	 * @param @return
	 * @return: FriendsModel
	 */
	public FriendsModel getFriendFromDetailInfos(UserDetailInfosModel userDetailInfos) {
		FriendsModel mFriend = new FriendsModel();
		// A user with no huanxin id and roleId 3 is given a constructed id. For example, userId 12
		// becomes "parent_12". Every other user keeps the id it has, which may be empty.
		if (TextUtils.isEmpty(userDetailInfos.getHuanxinId()) && userDetailInfos.getRoleId() == 3) {
			mFriend.setHuanxinId("parent_"+userDetailInfos.getUserId());
		} else {
			mFriend.setHuanxinId(userDetailInfos.getHuanxinId());
		}
		// The remaining fields are copied one to one, except that updateDate is stored as
		// updateTime.
		mFriend.setFigureUrl(userDetailInfos.getFigureUrl());
		mFriend.setNickname(userDetailInfos.getNickname());
		mFriend.setNoteName(userDetailInfos.getNoteName());
		mFriend.setSignature(userDetailInfos.getSignature());
		mFriend.setUserId(userDetailInfos.getUserId());
		mFriend.setImBackgroundUrl(userDetailInfos.getImBackgroundUrl());
		mFriend.setRoleId(userDetailInfos.getRoleId());
		mFriend.setGender(userDetailInfos.getGender());
		mFriend.setSchoolName(userDetailInfos.getSchoolName());
		mFriend.setGradeName(userDetailInfos.getGradeName());
		mFriend.setUserCode(userDetailInfos.getUserCode());
		mFriend.setUserName(userDetailInfos.getUserName());
		mFriend.setCourseName(userDetailInfos.getCourseName());
		mFriend.setUpdateTime(userDetailInfos.getUpdateDate());
		mFriend.setOrganizeName(userDetailInfos.getOrganizeName());
		mFriend.setFullname(userDetailInfos.getFullname());
		return mFriend;
	}
	
	/**
	 * 获取一条消息摘要
	 * @param message
	 * @return
	 */
	public String getMessageDigest(EMMessage message) {
		// The preview is built in this order: an optional "name:" prefix for group senders, then a
		// text or type label. The "[有人@我]" marker is inserted at position 0, so it comes before
		// the prefix.
		StringBuilder builder = new StringBuilder();
		if(isGroupChat(message)){
			String userId = message.getFrom();
			String hxGroupId = message.getTo(); //获取群组环信ID
			// The member is found by the group id and the sender. No prefix is added for my own
			// messages or for senders not stored as members.
			GroupMembersModel mIM = IMDaoControl.getInstance().getMemberByHxGroupId(hxGroupId, userId);
			if (mIM != null && !mIM.getHuanxinId().equals(UserCenterControl.getInstance().getUserCenterEntity().getHuanxinId())) {
				FriendsModel mFriend =  IMDaoControl.getInstance().getFriendInfosByHxId(mIM.getHuanxinId());
				String memName ;
				// A friend's note name wins. Otherwise the group nickname is used, or the nickname
				// when the group nickname is empty.
				if (mFriend != null && !TextUtils.isEmpty(mFriend.getNoteName())) {
					memName = mFriend.getNoteName();
				} else {
					memName = StringUtil.isEmpty(mIM.getGroupNickname())?mIM.getNickname():mIM.getGroupNickname();
				}
				builder.append(memName).append(":");
			}
		}
		 
		// The case labels are the codes from getMsgTypeByDirect. Code 34, -1 and any unlisted code
		// fall to default and leave only the prefix.
		switch (getMsgTypeByDirect(message)) {
		    case 29: // 发送文本
		    case 43: // 接收文本
		    case 44: // 消息撤回
		    	// checkAtMe tests the whole builder, prefix included. On a match the recipient's
		    	// entry in onceAtMe is set, so later non-text previews for that recipient also get
		    	// the marker through checkOnceAtMe.
		    	if (message.getBody() instanceof TextMessageBody) {
		    		TextMessageBody txt = (TextMessageBody) message.getBody();
		    		builder.append(txt.getMessage());
		    		if(checkAtMe(builder.toString(),message)){
		    			builder.insert(0, "[有人@我]");
		    			CommonGlobal.onceAtMe.put(message.getTo(), true);
		    		}
		    	}
		    	//检查是否是表情消息
		    	Pattern mPattern = Pattern.compile("(face/png/f_static_)\\d{3}(.png)");
		    	if (message.getBody() instanceof TextMessageBody) {
				TextMessageBody txtBody = (TextMessageBody) message.getBody();
				Matcher id1Matcher = mPattern.matcher(txtBody.getMessage());
				if (id1Matcher.find()) {
					builder.append("[表情]");
		    	}
		    	}
                break;
                
		    case 30: // 接收图片
		    case 40: // 发送图片
		    	// Only reads the cached flag and never sets it, so non-text messages show the
		    	// marker only after a text message has set it.
		    	checkOnceAtMe(builder, message);
		    	builder.append("[图片]");
			    break;
			    
		    case 31: // 发送文件
		    case 41: // 接收文件
		    	checkOnceAtMe(builder, message);
		    	builder.append("[文件]");
		    	break;
		    case 32: // 发送语音
		    case 42: // 接收语音
		    	checkOnceAtMe(builder, message);
		    	builder.append("[语音]");
		    	break;
				
		    case 33: // 接收个人名片
			case 38: // 发送个人名片
				checkOnceAtMe(builder, message);
				builder.append("[个人名片]");
				break;
			case 37: // 接收群组名片
			case 39: // 发送群组名片
				checkOnceAtMe(builder, message);
				builder.append("[群组名片]");
				break;
			// These code pairs come from getMsgTypeByDirect: 45 and 46 are homeworkHelp, 47 and 48
			// are appointment, and 49 and 50 are weike.
			case 45:
			case 46:
				checkOnceAtMe(builder, message);
				//写作业状态
				builder.append("[求助学霸] 学霸求指点");
				break;
			case 47:
			case 48:
				checkOnceAtMe(builder, message);
				//上课状态
				builder.append("[一起约] 约起来");
				break;
			case 49:
			case 50:
				checkOnceAtMe(builder, message);
				//分享微课状态
				builder.append("[分享] 微课视频");
				break;
			default:
				break;
		}
		return builder.toString();
	}
	
	/**
	 * 激活一次@我，对输入框模块
	 * @param builder
	 * @param message
	 */
	private void checkOnceAtMe(StringBuilder builder, EMMessage message){
		// The marker is inserted at the front, ahead of any sender prefix that is already in the
		// builder.
		if(checkCacheValue(message)){
			builder.insert(0, "[有人@我]");
		}
	}
	
	/**
	 * 判断是否是群聊
	 * @param message
	 * @return
	 */
	private boolean isGroupChat(EMMessage message){
		return (message.getChatType() == ChatType.GroupChat);
	}
	
	/**
	 * 检查是否@我
	 * @param msgStr
	 * @param message
	 * @return
	 */
	private boolean checkAtMe(String msgStr, EMMessage message){
		// When the text contains "@", the result depends only on whether "@" plus my group display
		// name appears; the cached flag is used only when there is no "@". Pattern.quote makes
		// regex characters in the name match literally. For example, the name "Lee" and the text
		// "hi @Lee" give true.
		if(msgStr.contains("@")){
			//查找条件@ + 群昵称
			GroupMembersModel mIM = IMDaoControl.getInstance().getMemberByHxGroupId(message.getTo(), UserCenterControl.getInstance().getUserCenterEntity().getHuanxinId());
			// My membership is looked up using the message recipient as the group id; if it is not
			// found, the result is false.
			if (mIM != null) {
				String memName = StringUtil.isEmpty(mIM.getGroupNickname())?mIM.getNickname():mIM.getGroupNickname();
		    	Pattern id1Pattern = Pattern.compile("@"+Pattern.quote(String.valueOf(memName)));
				Matcher id1Matcher = id1Pattern.matcher(msgStr);
				return id1Matcher.find() ? true : false;
			} else {
				return false;
			}
		}
		return checkCacheValue(message);
	}
	
	/**
	 * 查看缓存值
	 * @param message
	 * @return
	 */
	private boolean checkCacheValue(EMMessage message){
		// A missing entry counts as false, which avoids unboxing a null Boolean.
		return CommonGlobal.onceAtMe.get(message.getTo()) == null ? false : CommonGlobal.onceAtMe.get(message.getTo());
	}
	
	/**
	 * 获取消息类型
	 * @param eMessage
	 * @return
	 */
	public int getMsgTypeByDirect(EMMessage eMessage){
		// The extension type decides the code first, and some codes depend on direction. Note that
		// appointment and weike give their higher code on receive, while recommend_person and
		// recommend_group give their lower code on receive. Returns -1 for a null message and for
		// any unlisted extension type.
		if(null != eMessage){
			EMMessage.Direct mMsgDirect = eMessage.direct; // 消息类型（收，发）
			try {
				String msgType = eMessage.getStringAttribute("type");
				if("friendAddedTip".equals(msgType) || "tip".equals(msgType) || "groupAccepted".equals(msgType)){
					// 系统通知
					return 34;
				}
				if("recommend_person".equals(msgType)){
					return EMMessage.Direct.RECEIVE == mMsgDirect ? 33 : 38;
				}
				if("recommend_group".equals(msgType)){
					return EMMessage.Direct.RECEIVE == mMsgDirect ? 37 : 39;
				}
				if("messageReturnTip".equals(msgType)){
					return 44;
				}
				if("homeworkHelp".equals(msgType)){
					return EMMessage.Direct.RECEIVE == mMsgDirect ? 45 : 46;
				}
				if("appointment".equals(msgType)){
					return EMMessage.Direct.RECEIVE == mMsgDirect ? 48 : 47;
				}
				if("weike".equals(msgType)){
					return EMMessage.Direct.RECEIVE == mMsgDirect ? 50 : 49;
				}
				// This type, and userHXID below, throws on purpose into the catch, so the message
				// is coded by its body type like a message with no extension type.
				if("wechatParentMessage".equals(msgType)){
					//非家长端不做处理
					throw new EaseMobException();
				}
				if("wechatParentMessage".equals(msgType) || "userHXID".equals(msgType)){
					throw new EaseMobException();
				}
				
				return -1;
			} catch (EaseMobException e) {
				// 无扩展类型时按消息体类型区分
				switch (eMessage.getType()) {
				case IMAGE:
					return EMMessage.Direct.SEND == mMsgDirect ? 40 : 30;
				case FILE:
					return EMMessage.Direct.SEND == mMsgDirect ? 31 : 41;
				case VOICE:
					return EMMessage.Direct.SEND == mMsgDirect ? 32 : 42;
				case TXT:
					return EMMessage.Direct.SEND == mMsgDirect ? 29 : 43;
				default:
					break;
				}
			}
		}
		return -1;
	}
	
	
	/**
	 * Queries the phone-number rows with a four-column projection. Each row with a non-empty
	 * number becomes one entry, so a contact with two numbers gives two entries.
	 */
	public List<NewFriendsModel> getPhoneContacts(Context context){
		// 得到ContentResolver对象
		ContentResolver cr = context.getContentResolver();
		// 取得电话本中开始一项的光标
		Cursor cursor = cr.query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				PHONES_PROJECTION, null, null, null);
		List<NewFriendsModel> tempDataSource = new ArrayList<NewFriendsModel>();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// 跳过没有电话号码的联系人
				if(!TextUtils.isEmpty(cursor.getString(PHONES_NUMBER_INDEX))){
					NewFriendsModel user = new NewFriendsModel();
					user.setPhone(cursor.getString(PHONES_NUMBER_INDEX));
					user.setName(cursor.getString(PHONES_DISPLAY_NAME_INDEX));
					// The sort letter is the upper-cased first character of the pinyin when it is
					// A to Z, and "#" otherwise. For example, pinyin starting with "z" gives "Z",
					// and pinyin starting with a digit gives "#". Rows whose pinyin is empty are
					// not added.
					String pinyin = AppUtil.hanzi2Pinyin(cursor.getString(PHONES_DISPLAY_NAME_INDEX));
					if(pinyin.length()>=1){
						String sortString = pinyin.substring(0, 1).toUpperCase();
						if (sortString.matches("[A-Z]")) {
							user.setSortLetters(sortString.toUpperCase());
						} else {
							user.setSortLetters("#");
						}
						Long contactid = cursor.getLong(PHONES_CONTACT_ID_INDEX);
						Long photoid = cursor.getLong(PHONES_PHOTO_ID_INDEX);
						tempDataSource.add(user);
					}
				}
			}
			// The cursor is closed after the loop. A null cursor gives an empty list.
			cursor.close();
		}
		return tempDataSource;
	}
	
	/**
	 * These indexes must follow the order of the columns in PHONES_PROJECTION: display name 0,
	 * number 1, photo id 2, contact id 3.
	 */
	private static final int PHONES_DISPLAY_NAME_INDEX = 0;
	private static final int PHONES_NUMBER_INDEX = 1;
	// 联系人头像ID
	private static final int PHONES_PHOTO_ID_INDEX = 2;
	// 联系人的ID
	private static final int PHONES_CONTACT_ID_INDEX = 3;
	
	// 查询的联系人字段
	private static final String[] PHONES_PROJECTION = new String[] {
	Phone.DISPLAY_NAME, Phone.NUMBER, Photo.PHOTO_ID, Phone.CONTACT_ID };
}
