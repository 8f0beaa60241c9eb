/*
 * Turns incoming chat-SDK messages (EMMessage) into MessageEntity rows for the message list, into
 * app broadcasts, or both. Most public handle methods read the message's "content" attribute and
 * parse it as JSON into a response entity. Friend and bind handlers pass that entity to
 * getMessageFromResponse, which picks a private builder by its runtime class. Several builders
 * overwrite the shared inviterInfos field, and createParentMsg takes its text from mEMMessage, so
 * the bind handlers store the message there first. Cleanup of deleted friends and groups is queued
 * on IMThreadPoolUtil, while broadcasts and listener calls happen at once on the calling thread.
 */
package com.melsarel.green.one.common.manager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.melsarel.answer.questions.entity.TeacherReplyEntity;
import com.melsarel.green.one.R;
import com.melsarel.green.one.base.BaseApplication;
import com.melsarel.green.one.base.BaseMessageManager;
import com.melsarel.green.one.common.control.IMDaoControl;
import com.melsarel.green.one.common.control.UserCenterControl;
import com.melsarel.green.one.common.factory.MessageFactory;
import com.melsarel.green.one.entity.AddFriendValidateMsgResponseEntity;
import com.melsarel.green.one.entity.ChangeFriendRelationResponseEntity;
import com.melsarel.green.one.entity.ChildAcceptBindResponseEntity;
import com.melsarel.green.one.entity.DatingSysMessageResponseEntity;
import com.melsarel.green.one.entity.MessageEntity;
import com.melsarel.green.one.entity.ParentRequestBindResponseEntity;
import com.melsarel.green.one.entity.ParentRequestUnBindResponseEntity;
import com.melsarel.green.one.entity.PayedSysMessageResponseEntity;
import com.melsarel.green.one.entity.TeaHomeworkStateEntity;
import com.melsarel.green.one.entity.WeikeShareSysMessageResponseEntity;
import com.melsarel.green.one.entity.db.FriendsModel;
import com.melsarel.green.one.entity.db.GroupsModel;
import com.melsarel.green.one.entity.db.UserDetailInfosModel;
import com.melsarel.green.one.lib.util.FileUtil;
import com.melsarel.green.one.lib.util.StringUtil;
import com.melsarel.green.one.lib.util.httputil.JsonUtils;
import com.melsarel.green.one.utils.IMThreadPoolUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户消息
 */
public class UserMessageManager extends BaseMessageManager {
    /**
     * Last message passed to the parent bind or unbind handler. createParentMsg reads its text
     * body from here rather than from its own argument, so this must be set before that path runs.
     */
    private EMMessage mEMMessage;
    /**
     * Application context from BaseApplication, used for every sendBroadcast and string lookup, so
     * broadcasts do not depend on any Activity being alive.
     */
    private Context mContext;
    /**
     * Only checked in handleParentBindReqMsg, where true also triggers a refresh of the parent's
     * details through IMDaoControl. It keeps its last set value across calls until changed.
     */
    private boolean isFromNewMessage;
    
    /**
     * The context is taken at construction, so BaseApplication must already hold its instance when
     * this manager is created.
     */
    public UserMessageManager() {
        mContext = BaseApplication.getInstance().getAppContext();
    }
    
    /**
     * Set this before calling handleParentBindReqMsg; passing false skips the parent-info refresh
     * for the following bind messages.
     */
    public void setIsFromNewMessage(boolean isFromNewMessage) {
        this.isFromNewMessage = isFromNewMessage;
    }
    
    /**
     * 	接收作业订正
     */
    public void handleHomeworkSubmitMsg(EMMessage emMessage) throws EaseMobException {
    	// Parses the content JSON only to read the homework id. The broadcast payload is the fixed
    	// extras type 3, isNew true and count 1 plus that id, so each received message counts as
    	// exactly one.
    	String content = emMessage.getStringAttribute("content");
    	TeaHomeworkStateEntity entity = (TeaHomeworkStateEntity) JsonUtils.parseJson2Obj(content, TeaHomeworkStateEntity.class);
        Intent intent = new Intent("com.melsarel.green.one.ACTION_STU_FINISH_HOMEWORK_NOTIVE_TEACHER");
        
    	intent.putExtra("type", 3);
        intent.putExtra("isNew", true);
        intent.putExtra("count", 1);
        intent.putExtra("homeworkId", entity.getHomeworkId()); // 带作业id 过去
        mContext.sendBroadcast(intent);   // 更新消息首页作业消息并传递参数
    }
    /**
     * 	接收学生完成作业
     */
    public void handlestuFinishHoweworkMsg(EMMessage emMessage) throws EaseMobException {
    	// Uses the same content parsing as the submit handler, but the broadcast carries only
    	// homeworkId, with no type, isNew or count extras.
    	String content = emMessage.getStringAttribute("content");
    	TeaHomeworkStateEntity entity = (TeaHomeworkStateEntity) JsonUtils.parseJson2Obj(content, TeaHomeworkStateEntity.class);
        Intent intent = new Intent("com.melsarel.green.one.ACTION_STU_FINISH_HOMEWORK");
        intent.putExtra("homeworkId", entity.getHomeworkId()); // 带作业id 过去
        mContext.sendBroadcast(intent);           // 更新消息首页作业消息并传递参数
    }
    /**
     * 接收到老师发布作业 消息
     * @param emMessage
     * @throws EaseMobException
     */
    
    public void handleHomewokMsg(EMMessage emMessage) throws EaseMobException {
        emMessage.getStringAttribute("content");
        // The broadcast carries fixed extras only, type 2, isNew true and count 1, with nothing
        // taken from the message.
        Intent intent = new Intent("com.melsarel.green.one.ACTION_STU_GET_HOMEWORK_NOTIVE");
        intent.putExtra("type", 2);
        intent.putExtra("isNew", true);
        intent.putExtra("count", 1);
        mContext.sendBroadcast(intent);           // 更新消息首页作业消息并传递参数
    }
    /**
     * 作业订正老师端消息
     * @param emMessage
     * @throws EaseMobException
     */
    public void handleHomeworkCorrectDone(EMMessage emMessage) throws EaseMobException {
    	// Sends a bare action with no extras; the message argument is not read.
    	Intent intent = new Intent("com.melsarel.green.one.ACTION_STU_HOMEWORK_CORRECT_DONE");
    	mContext.sendBroadcast(intent);
    }

    /**
     * 处理儿童同意家长绑定
     */
    public MessageEntity handleChildAcceptBindMsg(EMMessage emMessage) throws EaseMobException {
        // Stays null, and nothing is broadcast, unless the current user's role id is 3, so callers
        // must handle a null return.
        MessageEntity newMessage = null;
        int roleId = UserCenterControl.getInstance().getUserCenterEntity().getRoleId();
        if (roleId == 3) {
            String content = emMessage.getStringAttribute("content");
            ChildAcceptBindResponseEntity ResponseEntity = (ChildAcceptBindResponseEntity) JsonUtils.parseJson2Obj(content, ChildAcceptBindResponseEntity.class);
            // For this entity type, getMessageFromResponse calls createChildAcceptBindMsg, which
            // also saves the sender's details locally and overwrites inviterInfos.
            newMessage = getMessageFromResponse(ResponseEntity, emMessage);
            // 更新首页儿童模块
            Intent intent = new Intent("com.melsarel.green.one.ACTION_REFRESH_BODY_LSIT");
            // The babyId extra is the sender's user id, which createChildAcceptBindMsg copied into
            // the entity.
            intent.putExtra("babyId", newMessage.getUserId());
            mContext.sendBroadcast(intent);
        }
        return newMessage;
    }

    /**
     * 处理家长绑定消息
     */
    public MessageEntity handleParentBindReqMsg(EMMessage emMessage) throws EaseMobException {
        // A null message, or a role id other than 2, returns null. The message is stored in
        // mEMMessage before the role check, so it is kept even when that check fails.
        if (emMessage != null) {
            String content = emMessage.getStringAttribute("content");
            mEMMessage = emMessage;
            int roleId = UserCenterControl.getInstance().getUserCenterEntity().getRoleId();
            // 只有儿童端才接受该绑定
            if (roleId == 2) {
                ParentRequestBindResponseEntity responseEntity = (ParentRequestBindResponseEntity) JsonUtils
                        .parseJson2Obj(content, ParentRequestBindResponseEntity.class);
                // The refresh uses the user id from the parsed userDetail. When isFromNewMessage
                // is false, the locally stored parent info is left as it is.
                if (isFromNewMessage) {// 新消息才去获取服务端最新家长信息
                    IMDaoControl.getInstance().updateParentInfoByUid(false,
                            responseEntity.getUserDetail().getUserId());
                }
                // Dispatches to createParentMsg, which reads the text from the mEMMessage set
                // above, so these two steps must keep this order.
                return getMessageFromResponse(responseEntity, emMessage);
            }
        }
        return null;
    }

    /**
     * 家长解绑提示
     */
    public MessageEntity handleParentUnBindReqMsg(EMMessage emMessage) throws EaseMobException {
        // Mirrors handleParentBindReqMsg without the refresh step. A null message or a role id
        // other than 2 gives null, and mEMMessage is set first because createParentMsg reads the
        // body from it.
        if (emMessage != null) {
            String content = emMessage.getStringAttribute("content");
            mEMMessage = emMessage;
            int roleId = UserCenterControl.getInstance().getUserCenterEntity().getRoleId();
            // 只有儿童端才接受该解绑提示
            if (roleId == 2) {
                ParentRequestUnBindResponseEntity responseEntity = (ParentRequestUnBindResponseEntity) JsonUtils
                        .parseJson2Obj(content, ParentRequestUnBindResponseEntity.class);
                return getMessageFromResponse(responseEntity, emMessage);
            }
        }
        return null;
    }

    /**
     * 处理删除好友消息
     *
     * @param emMessage
     * @throws EaseMobException
     */
    public MessageEntity handleDelFriendSuccessMsg(final EMMessage emMessage) throws EaseMobException {
        // The friend model is built on the calling thread before the background task runs. The
        // entity, listener call and broadcast below therefore do not wait for the local delete.
        String content = emMessage.getStringAttribute("content");
        final ChangeFriendRelationResponseEntity entity = (ChangeFriendRelationResponseEntity) JsonUtils.parseJson2Obj(content,
                ChangeFriendRelationResponseEntity.class);
        FriendsModel friend = MessageFactory.getInstance().getFriendFromDetailInfos(entity.getUserDetail());
        IMThreadPoolUtil.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                // Runs on the thread pool: deletes the friend record by the user id from the
                // content, then removes this same notice from the "system" conversation by its
                // message id.
                IMDaoControl.getInstance().delFriendById(entity.getUserDetail().getUserId());// 删除好友
                EMConversation conversation = EMChatManager.getInstance().getConversation("system");
                conversation.removeMessage(emMessage.getMsgId());// 移除删除好友系统消息
            }
        });

        // A minimal entity carrying only the friend's ids and type 22. It identifies which list
        // rows the listener should drop; it is not a row to display.
        MessageEntity delMsg = new MessageEntity();
        delMsg.setFromUserId(friend.getUserId());
        delMsg.setHuanxinId(friend.getHuanxinId());
        delMsg.setMsgType(22);
        // 更新消息列表UI
        if (mDelAllRelMsgFromListListener != null) {
            // The listener is optional. When it is unset the list is not told, but the background
            // delete and the broadcast below still happen.
            mDelAllRelMsgFromListListener.delAllRelMsg(delMsg, emMessage);
        }
        // 删除通讯录中对应好友
        Intent intent = new Intent("com.melsarel.green.one.ACTION_DELETE_FRIEND");
        // The broadcast carries the FriendsModel built from the content, identifying the same
        // friend that was deleted locally.
        intent.putExtra("friend", friend);
        mContext.sendBroadcast(intent);
        return delMsg;
    }

    /**
     * 处理对方同意加好友消息
     *
     */
    public MessageEntity handleAddFriendSuccessMsg(final EMMessage emMessage, boolean isSendBroadcast)
            throws EaseMobException {
        // The entity is built first in all cases. createAddFriendSuccessMsg also clears the
        // friend's conversation unread count and purges friendDeleted notices from the system
        // conversation, even when isSendBroadcast is false.
        String content = emMessage.getStringAttribute("content");
        ChangeFriendRelationResponseEntity acceptedEntity = (ChangeFriendRelationResponseEntity) JsonUtils.parseJson2Obj(content,
                ChangeFriendRelationResponseEntity.class);
        UserDetailInfosModel receiver = acceptedEntity.getUserDetail();
        MessageEntity newMessage = getMessageFromResponse(acceptedEntity, emMessage);
        if (isSendBroadcast) {
            // 好友不是当前用户本人时才保存并通知
            if (receiver.getUserId() != UserCenterControl.getInstance().getUserCenterEntity()
                    .getUserId()) {
                // Saving and broadcasting happen only when isSendBroadcast is true and the
                // friend's user id differs from the logged-in user's. For example, a call with
                // isSendBroadcast false returns the entity without touching the local friend
                // table.
                IMDaoControl.getInstance().saveFriend2Local(receiver);
                Intent intent = new Intent("com.melsarel.green.one.ACTION_ADD_FRIEND");
                intent.putExtra("friend", MessageFactory.getInstance().getFriendFromDetailInfos(receiver));
                mContext.sendBroadcast(intent);
            }
        }
        return newMessage;
    }

    /**
     * 处理好友请求验证消息
     *
     * @param emMessage
     * @throws EaseMobException
     */
    public MessageEntity handleAddFriendReqMsg(EMMessage emMessage) throws EaseMobException {
        // Empty content returns null without parsing. Otherwise createAddFriendValidateMsg builds
        // the entity and saves the sender's details as a side effect.
        String content = emMessage.getStringAttribute("content");
        MessageEntity msgEntity = null;
        if (!StringUtil.isEmpty(content)) {
            AddFriendValidateMsgResponseEntity friendValidateMsg = (AddFriendValidateMsgResponseEntity) JsonUtils.parseJson2Obj(
                    content, AddFriendValidateMsgResponseEntity.class);
            msgEntity = getMessageFromResponse(friendValidateMsg, emMessage);
        }
        return msgEntity;
    }

    /**
     * Chooses the builder by the runtime class of t. Bind and unbind requests share
     * createParentMsg, which tells them apart again. Any other type, or null, returns null.
     */
    @Override
    public <T> MessageEntity getMessageFromResponse(T t, EMMessage emMessage) {
        MessageEntity obj = null;

        if (t instanceof AddFriendValidateMsgResponseEntity) {
            AddFriendValidateMsgResponseEntity friendValidateMsg = (AddFriendValidateMsgResponseEntity) t;
            obj = createAddFriendValidateMsg(friendValidateMsg, emMessage);
        } else if (t instanceof ChangeFriendRelationResponseEntity) {
            ChangeFriendRelationResponseEntity friendRelation = (ChangeFriendRelationResponseEntity) t;
            obj = createAddFriendSuccessMsg(friendRelation, emMessage);
        } else if (t instanceof ParentRequestBindResponseEntity) {
            ParentRequestBindResponseEntity bindEntity = (ParentRequestBindResponseEntity) t;
            obj = createParentMsg(bindEntity, emMessage);
        } else if (t instanceof ChildAcceptBindResponseEntity) {
            ChildAcceptBindResponseEntity acceptBindEntity = (ChildAcceptBindResponseEntity) t;
            obj = createChildAcceptBindMsg(acceptBindEntity, emMessage);
        } else if (t instanceof ParentRequestUnBindResponseEntity) {
            ParentRequestUnBindResponseEntity bindEntity = (ParentRequestUnBindResponseEntity) t;
            obj = createParentMsg(bindEntity, emMessage);
        }

        return obj;
    }

    /**
     * 创建好友请求验证消息
     */
    @SuppressWarnings("unchecked")
    private MessageEntity createAddFriendValidateMsg(AddFriendValidateMsgResponseEntity responseEntity,
                                                     EMMessage emMessage) {
        // Each builder that sets inviterInfos overwrites this shared field, so it holds the
        // details from the most recent message built, not a per-call value.
        MessageEntity msgEntity = new MessageEntity();
        inviterInfos = responseEntity.getUserDetail();
        // The count starts at 1 for the message being built and adds each unread message already
        // in the "validate" conversation. With two unread messages there, the result is 3.
        int unReadCount = 1;
        EMConversation eMConversation = EMChatManager.getInstance().getConversation(
                "validate");
        if (eMConversation != null) {
            List<EMMessage> emMessageList = eMConversation.getAllMessages();
            if (emMessageList != null && emMessageList.size() > 0) {
                for (EMMessage EMMessage : emMessageList) {
                    if (EMMessage.isUnread()) {
                        unReadCount ++;
                    }
                }
            }
        }
        msgEntity.setUnReadMsgCount(unReadCount);
        // When the sender has no chat id, "parent_" plus the user id is used instead; user id 15
        // gives "parent_15". The other builders use the same fallback, so ids stay consistent
        // across message kinds.
        msgEntity.setHuanxinId(TextUtils.isEmpty(inviterInfos.getHuanxinId()) ? ("parent_" + inviterInfos
                .getUserId()) : inviterInfos.getHuanxinId());
        msgEntity.setFigureUrl(inviterInfos.getFigureUrl());// 头像
        msgEntity.setMsgContent(inviterInfos.getNickname() + "  请求添加您为好友！");
        msgEntity.setAttachMsg(responseEntity.getValidateMsg());
        msgEntity.setMsgTitle(inviterInfos.getNickname());
        msgEntity.setMsgType(28);
        msgEntity.setUserName(inviterInfos.getNickname());
        msgEntity.setFromUserId(inviterInfos.getUserId());
        msgEntity.setLastSpeakTime(emMessage.getMsgTime());
        msgEntity.setUserDetail(inviterInfos);
        msgEntity.setUserId(inviterInfos.getUserId());
        msgEntity.setSignature(inviterInfos.getSignature());

        // Persists the sender's details through IMDaoControl as part of building the entity.
        IMDaoControl.getInstance().saveUserDetail(inviterInfos);
        return msgEntity;
    }

    /**
     * 创建添加好友成功消息
     */
    private MessageEntity createAddFriendSuccessMsg(ChangeFriendRelationResponseEntity friendRelation,
                                                    EMMessage emMessage) {
        MessageEntity msgEntity = new MessageEntity();
        // Unlike the validate builder, this one reads the details into a local variable and leaves
        // inviterInfos untouched.
        UserDetailInfosModel friendInfos = friendRelation.getUserDetail();
        // 重置环信会话未读消息数
        if (!TextUtils.isEmpty(friendInfos.getHuanxinId())) {
            // Only done when the friend has a chat id, since the conversation is looked up by that
            // id.
            EMChatManager.getInstance().getConversation(friendInfos.getHuanxinId()).resetUnreadMsgCount();
        }
        // Runs on every friend-accepted message, so a re-added friend no longer has earlier
        // friendDeleted notices in the system conversation.
        resetSystemMsgState();
        msgEntity.setHuanxinId(TextUtils.isEmpty(friendInfos.getHuanxinId()) ? ("parent_" + friendInfos
                .getUserId()) : friendInfos.getHuanxinId());
        msgEntity.setMsgType(22);
        // The unread count is fixed at 0, and the text is the fixed success tip string rather than
        // the message body.
        msgEntity.setUnReadMsgCount(0);
        msgEntity.setMsgTitle(friendInfos.getNickname());
        msgEntity.setLastSpeakTime(emMessage.getMsgTime());
        msgEntity.setMsgContent(mContext.getString(R.string.str_add_friend_success_tip));
        msgEntity.setFigureUrl(friendInfos.getFigureUrl());// 头像
        msgEntity.setUserId(friendInfos.getUserId());
        msgEntity.setFromUserId(friendInfos.getUserId());
        return msgEntity;
    }

    /**
     * 删除系统会话中删除好友消息
     */
    @SuppressWarnings("unchecked")
    private void resetSystemMsgState() {
        // Nothing is loaded or removed unless the system conversation has unread messages, so a
        // fully read conversation keeps its friendDeleted notices.
        EMConversation sysConversation = EMChatManager.getInstance().getConversation("system");
        List<EMMessage> messageList = null;
        String type = null;
        if (sysConversation.getUnreadMsgCount() > 0) {
            // Uses the first message currently held in memory as the starting point and asks the
            // database for up to the total message count, so the scan below covers older stored
            // messages as well.
            EMMessage lastMsg = sysConversation.getAllMessages().get(0);
            sysConversation.loadMoreMsgFromDB(lastMsg.getMsgId(), sysConversation.getAllMsgCount());
            for (EMMessage emMessage : sysConversation.getAllMessages()) {
                try {
                    // A message without a "type" attribute throws. The error is printed and the
                    // loop moves on, so one such message does not stop the scan.
                    type = emMessage.getStringAttribute("type");
                    if ("friendDeleted".equals(type)) {
                        if (messageList == null) {
                            messageList = new ArrayList<EMMessage>();
                        }
                        messageList.add(emMessage);
                    }
                } catch (EaseMobException e) {
                    e.printStackTrace();
                }
            }
        }
        // Removal happens after the scan so the list being walked is not changed during iteration.
        // messageList is still null when nothing matched.
        if (messageList != null) {
            for (EMMessage delMsg : messageList) {
                sysConversation.removeMessage(delMsg.getMsgId());// 移除删除好友系统消息
            }
            messageList.clear();
        }
    }

    /**
     * 家长绑定和家长解绑提示
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private <T> MessageEntity createParentMsg(T bindEntitiy, EMMessage emMessage) {
        // Bind and unbind differ in two ways. Unread messages are counted in "validate" for bind
        // and in "system" for unbind, and the message type is 29 or 39.
        MessageEntity msgEntity = new MessageEntity();
        EMConversation eMConversation = null;
        // Counting starts at 0 here, unlike the validate builder, so the count is only the unread
        // messages already in the chosen conversation.
        int unReadCount = 0;
        boolean isBind = false;
        if (bindEntitiy != null) {
            if (bindEntitiy instanceof ParentRequestBindResponseEntity) {
                isBind = true;
                inviterInfos = ((ParentRequestBindResponseEntity) bindEntitiy).getUserDetail();
                eMConversation = EMChatManager.getInstance().getConversation("validate");
            } else if (bindEntitiy instanceof ParentRequestUnBindResponseEntity) {
                isBind = false;
                inviterInfos = ((ParentRequestUnBindResponseEntity) bindEntitiy).getUserDetail();
                eMConversation = EMChatManager.getInstance().getConversation("system");
            }
        }
        // If bindEntitiy is null or of another type, no conversation is chosen and the count stays
        // 0. isBind stays false, so type 39 is used, and inviterInfos keeps its previous value.
        if (eMConversation != null) {
            List<EMMessage> emMessageList = eMConversation.getAllMessages();
            if (emMessageList != null && emMessageList.size() > 0) {
                for (EMMessage EMMessage : emMessageList) {
                    if (EMMessage.isUnread()) {
                        unReadCount ++;
                    }
                }
            }
        }
        msgEntity.setUnReadMsgCount(unReadCount);
        msgEntity.setLastSpeakTime(emMessage.getMsgTime());
        // The title, and the user name below, fall back to the user name when the nickname is
        // empty.
        msgEntity.setMsgTitle(TextUtils.isEmpty(inviterInfos.getNickname()) ? inviterInfos.getUserName()
                : inviterInfos.getNickname());
        // The text comes from mEMMessage, not from the emMessage argument, and the body is cast to
        // TextMessageBody. The same text is also stored as the attached message below.
        msgEntity.setMsgContent(((TextMessageBody)mEMMessage.getBody()).getMessage());
        msgEntity.setMsgType(isBind ? 29
                : 39);
        msgEntity.setHuanxinId(TextUtils.isEmpty(inviterInfos.getHuanxinId()) ? ("parent_" + inviterInfos
                .getUserId()) : inviterInfos.getHuanxinId());
        msgEntity.setFigureUrl(inviterInfos.getFigureUrl());// 头像
        msgEntity.setAttachMsg(((TextMessageBody)mEMMessage.getBody()).getMessage());
        msgEntity.setUserName(TextUtils.isEmpty(inviterInfos.getNickname()) ? inviterInfos.getUserName() : inviterInfos.getNickname());
        msgEntity.setFromUserId(inviterInfos.getUserId());
        msgEntity.setUserDetail(inviterInfos);

        IMDaoControl.getInstance().saveUserDetail(inviterInfos);
        return msgEntity;
    }

    /**
     * 儿童同意绑定
     */
    private MessageEntity createChildAcceptBindMsg(ChildAcceptBindResponseEntity entitiy, EMMessage emMessage) {
        // The unread count is fixed at 1 and the attached message is the sender's signature. The
        // user name is the nickname with no fallback, while the title falls back to the user name.
        MessageEntity message = new MessageEntity();
        inviterInfos = entitiy.getUserDetail();
        message.setUnReadMsgCount(1);
        message.setLastSpeakTime(emMessage.getMsgTime());
        message.setMsgTitle(TextUtils.isEmpty(inviterInfos.getNickname()) ? inviterInfos
                .getUserName() : inviterInfos.getNickname());
        message.setMsgContent(((TextMessageBody)emMessage.getBody()).getMessage());
        message.setMsgType(35);
        message.setHuanxinId(TextUtils.isEmpty(inviterInfos.getHuanxinId()) ? ("parent_" + inviterInfos
                .getUserId()) : inviterInfos.getHuanxinId());
        message.setFigureUrl(inviterInfos.getFigureUrl());// 头像
        message.setAttachMsg(inviterInfos.getSignature());
        message.setUserName(inviterInfos.getNickname());
        message.setFromUserId(inviterInfos.getUserId());
        message.setUserId(inviterInfos.getUserId());
        message.setUserDetail(inviterInfos);

        IMDaoControl.getInstance().saveUserDetail(inviterInfos);
        return message;
    }

    /**
     * 创建聊天消息
     */
    public MessageEntity createChatMsg(EMMessage emMessage, FriendsModel friendsModel) {
        // Returns null for a missing friend model, so callers must check the result before using
        // it.
        MessageEntity msgEntity = null;
        if (friendsModel == null) {
            return null;
        }
        msgEntity = new MessageEntity();

        // A non-empty note name is shown as the title; otherwise the friend's nickname is used.
        String chatName = friendsModel.getNoteName();
        EMConversation eMConversation = EMChatManager.getInstance().getConversation(
                friendsModel.getHuanxinId());
        // A missing conversation counts as zero unread. The same count sets the read flag below,
        // so zero unread marks the row as read.
        int tempUnReadCount =  eMConversation == null ? 0 : eMConversation.getUnreadMsgCount();
        msgEntity.setHxMsgId(emMessage.getMsgId());
        msgEntity.setHuanxinId(friendsModel.getHuanxinId());
        msgEntity.setMsgType(22);
        msgEntity.setUnReadMsgCount(tempUnReadCount);
        msgEntity.setMsgTitle(StringUtil.isEmpty(chatName) ? friendsModel.getNickname() : chatName);
        msgEntity.setLastSpeakTime(emMessage.getMsgTime());
        // The text is a digest built by MessageFactory from the message, not the raw body.
        msgEntity.setMsgContent(MessageFactory.getInstance().getMessageDigest(emMessage));
        msgEntity.setFigureUrl(friendsModel.getFigureUrl());
        msgEntity.setUserId(friendsModel.getUserId());
        msgEntity.setFromUserId(friendsModel.getUserId());
        // The stored flags are ints, and only the value 1 counts as pinned or muted.
        msgEntity.setTop(friendsModel.isTop() == 1);
        msgEntity.setMute(friendsModel.getIsMute() == 1);
        msgEntity.setReaded(tempUnReadCount == 0 ? true : false);

        // The type attribute is optional here. When it is absent the exception is ignored and the
        // type stays unset.
        try {
            msgEntity.setType(emMessage.getStringAttribute("type"));
        } catch (EaseMobException e) {}
        return msgEntity;
    }

    //-----------------有了新动态Start--------------------
    /**
     * 有了新动态
     */
    public void handleNewDatingMsg(EMMessage emMessage, boolean isSendBroadcast) throws EaseMobException {
        // Only a broadcast with type 4 and count 1 is sent. When isSendBroadcast is false the call
        // does nothing.
        if (isSendBroadcast) {
            Intent intent = new Intent("com.melsarel.green.one.ACTION_NEW_DATING");
            intent.putExtra("type", 4);
            intent.putExtra("count", 1);
            mContext.sendBroadcast(intent);
        }
    }

    /**
     * 有了新微课
     */
    public MessageEntity  handleNewWeike(EMMessage emMessage, boolean isSendBroadcast) throws EaseMobException {
        // Each call writes the raw content to a log file through FileLogUtil before parsing it.
        MessageEntity msgEntity = new MessageEntity();
        boolean isRead = false;
        String type = emMessage.getStringAttribute("type");
        String content = emMessage.getStringAttribute("content");
        FileUtil.FileLogUtil.writeLogtoSdcard("MessageManageFragment", "content ==== "+content, true);
        WeikeShareSysMessageResponseEntity weikeShareMsg = (WeikeShareSysMessageResponseEntity) JsonUtils.parseJson2Obj(content, WeikeShareSysMessageResponseEntity.class);
        EMConversation eMConversation = EMChatManager.getInstance().getConversation("system");

        // Uses the fixed id "weike_new" and type 49, and takes its time from the push time in the
        // content rather than from the message time.
        msgEntity.setHuanxinId("weike_new");
        msgEntity.setMsgType(49);
        msgEntity.setLastSpeakTime(weikeShareMsg.getPushTime());
        // The text is a formatted string filled with the share name and share count from the
        // content.
        msgEntity.setMsgContent(BaseApplication.getInstance().getContext().getString(R.string.str_have_weike_msg, weikeShareMsg.getShareName(), weikeShareMsg.getShareCount()));
        msgEntity.setType(type);
        msgEntity.setPostId(weikeShareMsg.getMessageId());
        // The unread count is the whole system conversation's count, while the read flag below
        // reflects only this message.
        msgEntity.setUnReadMsgCount(eMConversation.getUnreadMsgCount());
        msgEntity.setMsgId(weikeShareMsg.getMessageId());
        isRead = (emMessage.isUnread() ? false : true);
        msgEntity.setReaded(isRead);
        msgEntity.setMsgTitle(BaseApplication.getInstance().getContext().getString(R.string.str_have_weike_new));
        msgEntity.setHxMsgId(emMessage.getMsgId());
        // 更新微课消息
        if (isSendBroadcast) {
            // The broadcast carries the content's message id alongside a count of 1. This id is
            // also stored as both postId and msgId on the entity.
            Intent intent = new Intent("com.melsarel.green.one.ACTION_NEW_WEIKE");
            intent.putExtra("count", 1);
            intent.putExtra("messageId", weikeShareMsg.getMessageId());
            mContext.sendBroadcast(intent);
        }

        return msgEntity;
    }

    /**
     * 有了新验证消息
     */
    public MessageEntity handleDatingValidateMessage(EMMessage emMessage) throws EaseMobException {
        // The unread count comes from the "validate" conversation, and every other field except
        // the time, message and dating id comes from memberDetail, so the content must include it.
        MessageEntity msgEntity = new MessageEntity();
        String content = emMessage.getStringAttribute("content");
        DatingSysMessageResponseEntity datingMessage = (DatingSysMessageResponseEntity) JsonUtils.parseJson2Obj(content, DatingSysMessageResponseEntity.class);
        EMConversation eMConversation = EMChatManager.getInstance().getConversation("validate");
        msgEntity.setUnReadMsgCount(eMConversation.getUnreadMsgCount());
        msgEntity.setHuanxinId(datingMessage.getMemberDetail().getHuanxinId());
        msgEntity.setMsgType(50);
        msgEntity.setLastSpeakTime(emMessage.getMsgTime());
        msgEntity.setMsgTitle(datingMessage.getMemberDetail().getNickname());
        msgEntity.setFigureUrl(datingMessage.getMemberDetail().getFigureUrl());
        msgEntity.setMsgContent(datingMessage.getMsg());
        msgEntity.setFromUserId(datingMessage.getMemberDetail().getUserId());
        // msgId holds the dating id from the content rather than a chat message id.
        msgEntity.setMsgId(datingMessage.getDatingId()); // 获取动态ID
        return msgEntity;
    }
    
    /**
     * 处理生成订单系统消息
     * @param emMessage
     * @return
     * @throws EaseMobException
     */
    public MessageEntity handlePaySuccessSysMessage(EMMessage emMessage) throws EaseMobException{
        // Fills the entity from the parsed order content (title, message and order id) with the
        // fixed id "system" and type 43. The unread count is the system conversation's.
        MessageEntity msgEntity = new MessageEntity();
        String type = emMessage.getStringAttribute("type");
        String content = emMessage.getStringAttribute("content");
        FileUtil.FileLogUtil.writeLogtoSdcard("MessageManageFragment", "content ==== "+content, true);
        EMConversation eMConversation = EMChatManager.getInstance().getConversation("system");
        PayedSysMessageResponseEntity payedEntity = (PayedSysMessageResponseEntity) JsonUtils.parseJson2Obj(content, PayedSysMessageResponseEntity.class);
        msgEntity.setUnReadMsgCount(eMConversation.getUnreadMsgCount());
        msgEntity.setLastSpeakTime(emMessage.getMsgTime());
        msgEntity.setHuanxinId("system");
        msgEntity.setMsgTitle(payedEntity.getTitle());
        msgEntity.setMsgContent(payedEntity.getMsg());
        msgEntity.setMsgId(payedEntity.getOrderId());
        msgEntity.setType(type);
        msgEntity.setMsgType(43);
        return msgEntity;
    }

    /**
     * 有了新系统消息
     */
    public MessageEntity handleDatingSysMessage(final EMMessage emMessage) throws EaseMobException {
        // Common fields are set first. The title is then chosen by the type attribute and stays
        // unset for any type not listed below.
        MessageEntity msgEntity = new MessageEntity();
        String type = emMessage.getStringAttribute("type");
        String content = emMessage.getStringAttribute("content");
        FileUtil.FileLogUtil.writeLogtoSdcard("MessageManageFragment", "content ==== "+content, true);
        final DatingSysMessageResponseEntity datingMessage = (DatingSysMessageResponseEntity) JsonUtils.parseJson2Obj(content, DatingSysMessageResponseEntity.class);
        EMConversation eMConversation = EMChatManager.getInstance().getConversation("system");

        msgEntity.setUnReadMsgCount(eMConversation.getUnreadMsgCount());
        msgEntity.setHuanxinId("system");
        msgEntity.setMsgType(32);
        msgEntity.setLastSpeakTime(datingMessage.getPushTime());
        // A missing user detail gives an empty figure URL, and the sender id is only set when
        // member detail is present.
        msgEntity.setFigureUrl(datingMessage.getUserDetail() == null ? "" : datingMessage.getUserDetail().getFigureUrl());
        msgEntity.setMsgContent(datingMessage.getMsg());
        if (datingMessage.getMemberDetail() != null) {
            msgEntity.setFromUserId(datingMessage.getMemberDetail().getUserId());
        }
        msgEntity.setMsgId(datingMessage.getDatingId());
        // hxMsgId is the fixed "datingSys" rather than the chat message id.
        msgEntity.setHxMsgId("datingSys");
        msgEntity.setType(type);
        if ("datingDelMember".equals(type)) {// 解散群或者删除本人
            msgEntity.setMsgTitle(datingMessage.getUserDetail().getNickname());
            if (datingMessage.getImGroup() != null) {
                final GroupsModel group = datingMessage.getImGroup();
                // The group and its id are held in finals so the background task and the broadcast
                // below use the same values.
                final int groupId = group.getGroupId();
                IMThreadPoolUtil.getInstance().submit(new Runnable() {
                    @Override
                    public void run() {
                        MessageEntity delMsg = new MessageEntity();
                        delMsg.setHuanxinId(group.getHuanxinId());
                        // On the thread pool, deletes the group record, then its members, then the
                        // group's chat conversation. The broadcast and listener below do not wait
                        // for this.
                        IMDaoControl.getInstance().delGroupByGroupId(groupId);
                        IMDaoControl.getInstance().delMemberByGroupId(groupId);
                        EMChatManager.getInstance().deleteConversation(group.getHuanxinId());// 删除群会话
                    }
                });
                // 删除群列表中被解散群或者删除的群
                Intent intent = new Intent("com.melsarel.green.one.ACTION_DISSOLVE_GROUP_OR_DEL_MEMBER");
                intent.putExtra("groupId", groupId);
                mContext.sendBroadcast(intent);
                // 根据环信ID删除消息列表中对应数据
                MessageEntity delGroupMsg = new MessageEntity();
                // This listener entity is keyed by the group's chat id with type 23 and the group
                // id, identifying every list row that belongs to that group.
                delGroupMsg.setHuanxinId(group.getHuanxinId());
                delGroupMsg.setMsgType(23);
                delGroupMsg.setGroupId(groupId);
                if(mDelAllRelMsgFromListListener != null){
                    mDelAllRelMsgFromListListener.delAllRelMsg(delGroupMsg, emMessage);
                }

            }
        } else if ("quitDating".equals(type)) {// 被移除或者主动退出
            msgEntity.setMsgTitle(datingMessage.getUserDetail().getNickname());
            if (datingMessage.getImGroup() != null) {
                IMThreadPoolUtil.getInstance().submit(new Runnable() {
                    @Override
                    public void run() {
                        // Removes the member named in memberDetail from the group, then replaces
                        // the stored group info with the group data from the content. Both values
                        // are read from datingMessage when the task runs.
                        IMDaoControl.getInstance().delMemberByIds(datingMessage.getImGroup().getGroupId(), datingMessage.getMemberDetail().getUserId());
                        IMDaoControl.getInstance().updateGroupInfosByGroupId(datingMessage.getImGroup().getGroupId(), datingMessage.getImGroup());
                    }
                });
            }

        } else if ("removeDating".equals(type)) {// 动态被删除
            msgEntity.setMsgTitle(datingMessage.getUserDetail().getNickname());
        } else if ("remindDating".equals(type)) {
            // Only the remind type takes its title from the content title; the other listed types
            // use the user detail nickname.
            msgEntity.setMsgTitle(datingMessage.getTitle());
        }
        return msgEntity;
    }
    
    /**
     * 接收到老师回复作业留言
     * @param emMessage
     * @return
     * @throws EaseMobException
     */
    public MessageEntity handleTeacherAnswerSysMessage(EMMessage emMessage) throws EaseMobException {
    	// Builds a type 44 entity under the fixed id "system" from the reply content, then
    	// broadcasts the parsed reply object itself under receiver_teacher_reply_entity.
    	MessageEntity msgEntity = new MessageEntity();
    	String type = emMessage.getStringAttribute("type");
    	String content = emMessage.getStringAttribute("content");
    	FileUtil.FileLogUtil.writeLogtoSdcard("MessageManageFragment", "content ==== "+content, true);
    	
    	TeacherReplyEntity teacherReplyEntity = (TeacherReplyEntity) JsonUtils.parseJson2Obj(content, TeacherReplyEntity.class);
    	EMConversation eMConversation = EMChatManager.getInstance().getConversation("system");
    	
    	// 封装成通知消息，发送给消息列表界面，显示出来
    	msgEntity.setUnReadMsgCount(eMConversation.getUnreadMsgCount());
    	msgEntity.setHuanxinId("system");
    	msgEntity.setMsgType(44);
    	msgEntity.setLastSpeakTime(teacherReplyEntity.getPushTime());
    	msgEntity.setMsgContent(teacherReplyEntity.getComment());
    	msgEntity.setFromUserId(teacherReplyEntity.getUserId());
    	msgEntity.setFigureUrl(teacherReplyEntity.getPhoto_url());
    	msgEntity.setType(type);
    	msgEntity.setPostId(teacherReplyEntity.getPost_id());
    	msgEntity.setMsgTitle(BaseApplication.getInstance().getContext().getString(R.string.str_have_teacher_reply));
    	
    	// 广播老师回复
    	Intent intent=new Intent();
        // This action string uses a different prefix from the other actions sent in this class.
        intent.setAction("com.green.one.action.receiver_teacher_reply");
        intent.putExtra("receiver_teacher_reply_entity", teacherReplyEntity);
        mContext.sendBroadcast(intent);
    	
    	return msgEntity;
    }
    //-----------------有了新动态End--------------------
}
