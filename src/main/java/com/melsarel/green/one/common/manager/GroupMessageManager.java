/*
 * Turns incoming chat SDK messages about groups into local database changes, broadcasts and
 * MessageEntity rows for the message list. handleGroupTipMsg reads the JSON in the message's
 * "content" attribute, picks a handler by its status string, and most handlers parse that content
 * again into a specific response type, refresh the stored group, then pass the parsed object to
 * getMessageFromResponse. getMessageFromResponse dispatches on runtime type and status to one of
 * the create* builders. Clean-up for member exit and group destruction runs on IMThreadPoolUtil's
 * pool, so it may finish after the caller has moved on. The fields mEMMessage and
 * groupValidateMsgResponse keep the last message seen by certain handlers and are read later by
 * createGroupMsg and updateGroupMemState, so those two depend on call order.
 */
package com.melsarel.green.one.common.manager;

import android.content.Context;
import android.content.Intent;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.melsarel.green.one.R;
import com.melsarel.green.one.base.BaseApplication;
import com.melsarel.green.one.base.BaseMessageManager;
import com.melsarel.green.one.common.control.IMDaoControl;
import com.melsarel.green.one.common.control.UserCenterControl;
import com.melsarel.green.one.common.factory.MessageFactory;
import com.melsarel.green.one.entity.BaseMessageTipEntity;
import com.melsarel.green.one.entity.ExitGroupResponseEntity;
import com.melsarel.green.one.entity.GroupStateChangeResponseEntity;
import com.melsarel.green.one.entity.HandleGroupResponseEntity;
import com.melsarel.green.one.entity.JoinGroupReqEntity;
import com.melsarel.green.one.entity.MessageEntity;
import com.melsarel.green.one.entity.db.FriendsModel;
import com.melsarel.green.one.entity.db.GroupMembersModel;
import com.melsarel.green.one.entity.db.GroupsModel;
import com.melsarel.green.one.entity.db.UserCenterBaseInfosModel;
import com.melsarel.green.one.entity.db.UserDetailInfosModel;
import com.melsarel.green.one.lib.util.SharedPreferenceUtil;
import com.melsarel.green.one.lib.util.StringUtil;
import com.melsarel.green.one.lib.util.httputil.JsonUtils;
import com.melsarel.green.one.utils.ContactSharePreferenceUtils;
import com.melsarel.green.one.utils.GroupMembersUtil;
import com.melsarel.green.one.utils.IMThreadPoolUtil;

import java.util.List;

/**
 * 群组事件处理
 */
public class GroupMessageManager extends BaseMessageManager {

    private static final String TAG = "GroupMessageManager";
    /**
     * Last message passed to handleGroupPullMeMsg or handleGroupTipMsg; createGroupMsg reads its
     * text body from here rather than from its own argument, so this must be set before that
     * builder runs.
     */
    private EMMessage mEMMessage;
    /**
     * Written by handleJoinGroupReqMsg and read by updateGroupMemState, so the latter always acts
     * on the most recent join request, and does nothing before any has arrived.
     */
    private JoinGroupReqEntity groupValidateMsgResponse;
    private final int REQUEST_SUCCESS = 0;
    /**
     * Application context captured once in the constructor and used for broadcasts, string
     * resources and preferences.
     */
    private Context mContext;
    /**
     * Prefix for the preference key written in createGroupStateSuccessMsg, with the group id
     * appended to it.
     */
    public static final String groupIdKey = "groupIdKey";

    /**
     * BaseApplication must already be initialised when a manager is constructed, since its context
     * is read here.
     */
    public GroupMessageManager() {
        mContext = BaseApplication.getInstance().getAppContext();
    }

    /**
     * Handles an accepted join or a join that needed no approval, for either the local user or
     * another member; the status in the payload decides inside getMessageFromResponse that
     * createJoinGroupSuccessMsg builds the entry.
     */
    public MessageEntity handleSomeBodyJoinGroupMsg(EMMessage eMessage) throws EaseMobException {
        String content = eMessage.getStringAttribute("content");
        HandleGroupResponseEntity acceptJoinEntity = (HandleGroupResponseEntity) JsonUtils.parseJson2Obj(content, HandleGroupResponseEntity.class);
        // This runs before getGroupInfosByResponse saves the group, so the existence check still
        // sees the old database state and the create broadcast fires only for a group that was not
        // stored yet.
        updateGroupList(acceptJoinEntity.getImGroup());
        GroupsModel group = getGroupInfosByResponse(acceptJoinEntity.getImGroup());
        return getMessageFromResponse(acceptJoinEntity, eMessage);
    }

    /**
     * Builds the entry for banishSpeak or unbanishSpeak. A missing content attribute still throws
     * to the caller, but any exception while parsing or building is printed and turns into a null
     * result.
     */
    public MessageEntity handleGroupStatusMsg(EMMessage eMessage) throws EaseMobException {
        String content = eMessage.getStringAttribute("content");
        try {
            HandleGroupResponseEntity acceptJoinEntity = (HandleGroupResponseEntity) JsonUtils.parseJson2Obj(content, HandleGroupResponseEntity.class);
            // A failed parse or a payload without imGroup also gives null, since the builders read
            // the group's fields.
            if (acceptJoinEntity != null && acceptJoinEntity.getImGroup() != null) {
                return getMessageFromResponse(acceptJoinEntity, eMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Handles the local user being added to a group by someone else. The entry is built from the
     * group object itself, so getMessageFromResponse takes its GroupsModel branch and calls
     * createGroupMsg; a null message gives null.
     */
    public MessageEntity handleGroupPullMeMsg(EMMessage eMessage) throws EaseMobException {
        if (eMessage != null) {
            String content = eMessage.getStringAttribute("content");
            // Set before the builder runs because createGroupMsg takes the message text from this
            // field.
            mEMMessage = eMessage;
            GroupStateChangeResponseEntity groupStateChangeResponse = (GroupStateChangeResponseEntity) JsonUtils.parseJson2Obj(content, GroupStateChangeResponseEntity.class);
            GroupsModel group = groupStateChangeResponse.getImGroup();
            // The joining user here is the local user, so that user's avatar, gender and nickname
            // are copied onto the entry.
            UserCenterBaseInfosModel myself = UserCenterControl.getInstance().getUserCenterEntity();
            UserDetailInfosModel userDetail = new UserDetailInfosModel();
            userDetail.setFigureUrl(myself.getFigureUrl());
            userDetail.setGender(myself.getGender());
            userDetail.setNickname(myself.getNickname());
            MessageEntity msg = getMessageFromResponse(group, eMessage);
            if (msg != null) {
                msg.setUserDetail(userDetail);
            }
            // updateGroupList must come before saveGroup2Local; reversed, the group would already
            // be stored and the create broadcast would never fire.
            updateGroupList(group);
            IMDaoControl.getInstance().saveGroup2Local(group);
            // 被拉入群时直接拉取群成员
            GroupMembersUtil.getGroupMembersFromServer(group);
            return msg;
        }

        return null;
    }

    /**
     * Broadcasts ACTION_CREATE_GROUP with the group as extra only when no group with the same chat
     * id is in the database; the group argument must be non-null.
     */
    private void updateGroupList(GroupsModel group) {
        // 判断数据库内有咩有该群
        GroupsModel mGroup = IMDaoControl.getInstance().getGroupInfosByHxId(group.getHuanxinId());
        if (mGroup == null) {
            //  发广播，更新群聊列表
            Intent intent = new Intent("com.melsarel.green.one.ACTION_CREATE_GROUP");
            intent.putExtra("group", group);
            mContext.sendBroadcast(intent);
        }
    }

    /**
     * Queues the exit handling on the pool and returns at once. Parsing, deleting the member row
     * and updating the group all run off the caller's thread, and a missing content attribute is
     * printed there rather than thrown, despite the declared throws.
     */
    public void handleMemExitGroupMsg(final EMMessage eMessage) throws EaseMobException {
        IMThreadPoolUtil.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    String content = eMessage.getStringAttribute("content");
                    ExitGroupResponseEntity entity = (ExitGroupResponseEntity) JsonUtils.parseJson2Obj(content, ExitGroupResponseEntity.class);
                    //   修改群成员列表
                    IMDaoControl.getInstance().delMemberByIds(entity.getImGroup().getGroupId(), entity.getUserDetail().getUserId());
                    //   修改群列表信息(如群成员数)
                    IMDaoControl.getInstance().updateGroupInfosByGroupId(entity.getImGroup().getGroupId(), entity.getImGroup());

                    //   修改群聊界面内群信息
                    if (UserCenterControl.getInstance() != null) {
                        if (UserCenterControl.getInstance().getGroupsModel() != null) {
                            GroupsModel mGroupInfos = UserCenterControl.getInstance().getGroupsModel();

                            // Only the group currently held by UserCenterControl is touched: its
                            // count is lowered locally instead of being reread, e.g. 10 becomes 9,
                            // and the new count goes out with the group_delete_friend action.
                            if (mGroupInfos.getGroupId() == entity.getImGroup().getGroupId()) {
                                mGroupInfos.setMemberCount(mGroupInfos.getMemberCount() - 1);
                                Intent intent = new Intent();
                                intent.setAction("com.melsarel.green.one.action.group_delete_friend");
                                intent.putExtra("memberCount", mGroupInfos.getMemberCount());
                                BaseApplication.getInstance().getAppContext().sendBroadcast(intent);
                            }
                        }
                    }
                } catch (EaseMobException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Handles group destruction. Database rows and the SDK conversation are removed on the pool,
     * while the broadcast, the listener call and the return happen right away on the caller's
     * thread, so receivers may run before the rows are gone.
     */
    public MessageEntity handleGroupDestroyOrDelMemberMsg(EMMessage eMessage) throws EaseMobException {
        String content = eMessage.getStringAttribute("content");
        GroupStateChangeResponseEntity entity = (GroupStateChangeResponseEntity) JsonUtils.parseJson2Obj(content, GroupStateChangeResponseEntity.class);
        final GroupsModel group = entity.getImGroup();
        final int groupId = group.getGroupId();

        IMThreadPoolUtil.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                //  删除群组列表与消息列表上与之对应的群
                MessageEntity delMsg = new MessageEntity();
                delMsg.setHuanxinId(group.getHuanxinId());
                //   修改群列表
                IMDaoControl.getInstance().delGroupByGroupId(groupId);
                //   修改群成员列表
                IMDaoControl.getInstance().delMemberByGroupId(groupId);
                EMChatManager.getInstance().deleteConversation(group.getHuanxinId());
            }
        });

        //   修改群聊界面内群信息
        Intent intent = new Intent("com.melsarel.green.one.ACTION_DISSOLVE_GROUP_OR_DEL_MEMBER");
        // Receivers get only the numeric group id, not the chat id.
        intent.putExtra("groupId", groupId);
        mContext.sendBroadcast(intent);

        // The returned entry carries only chat id, type 23 and group id; every other field keeps
        // its MessageEntity default.
        MessageEntity delGroupMsg = new MessageEntity();
        delGroupMsg.setHuanxinId(group.getHuanxinId());
        delGroupMsg.setMsgType(23);
        delGroupMsg.setGroupId(groupId);

        // 删除会话或者列表
        if (mDelAllRelMsgFromListListener != null) {
            // The listener is inherited and may be unset, in which case only the database clean-up
            // and the broadcast take effect.
            mDelAllRelMsgFromListListener.delAllRelMsg(delGroupMsg, eMessage);
        }
        return delGroupMsg;
    }

    private void updateGroupAndMember(final GroupMembersModel member, final GroupsModel group) {
        // Saves the member, then the group, on the pool thread; both arguments are final so the
        // runnable can use them after this method returns.
        IMThreadPoolUtil.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                IMDaoControl.getInstance().saveMember2Local(member);
                IMDaoControl.getInstance().saveGroup2Local(group);
            }
        });
    }

    /**
     * Builds the entry for a join. When the joining user is the local user, the whole member list
     * is fetched from the server; otherwise only the new member is saved, built from the payload's
     * user detail. The text is the success tip resource for the local user, or the joiner's
     * nickname followed by a fixed joined notice for anyone else.
     */
    private MessageEntity createJoinGroupSuccessMsg(HandleGroupResponseEntity acceptJoinEntity, EMMessage eMessage) {
        MessageEntity entity = new MessageEntity();
        GroupsModel groupInfos = acceptJoinEntity.getImGroup();
        UserDetailInfosModel userDetail = acceptJoinEntity.getUserDetail();
        if (isJoinNewGroup(userDetail)) {
            GroupMembersUtil.getGroupMembersFromServer(groupInfos);
        } else {
            GroupMembersModel newMember = new GroupMembersModel();
            newMember.setFigureUrl(userDetail.getFigureUrl());
            newMember.setGroupNickname(userDetail.getNickname());
            newMember.setUserId(userDetail.getUserId());
            newMember.setHuanxinId(userDetail.getHuanxinId());
            newMember.setGroupId(groupInfos.getGroupId());
            newMember.setHxGroupId(groupInfos.getHuanxinId());
            newMember.setNickname(userDetail.getNickname());
            IMDaoControl.getInstance().saveMember2Local(newMember);
        }

        EMConversation conversation = EMChatManager.getInstance().getConversation(groupInfos.getHuanxinId());
        entity.setHuanxinId(groupInfos.getHuanxinId());
        entity.setMsgType(23);
        // The unread count comes from the SDK conversation for the group's chat id.
        entity.setUnReadMsgCount(conversation.getUnreadMsgCount());
        entity.setMsgTitle(groupInfos.getGroupName());
        entity.setFigureUrl(groupInfos.getGroupFigureUrl());
        entity.setLastSpeakTime(eMessage.getMsgTime());
        entity.setMsgContent(isJoinNewGroup(userDetail) ? mContext.getString(R.string.str_join_group_success_tip) : userDetail.getNickname() + "加入了该群！");
        entity.setCreateUserId(groupInfos.getCreateUserId());
        // userId holds the group id, as in most group builders here; createGroupMsg is the one
        // that puts the local user's id there.
        entity.setUserId(groupInfos.getGroupId());
        entity.setGroupId(groupInfos.getGroupId());
        return entity;
    }

    /**
     * 禁言\解除禁言 后产生的系统消息
     */
    private MessageEntity createGroupStateSuccessMsg(HandleGroupResponseEntity acceptJoinEntity, EMMessage eMessage) {
        // Builds the entry after a mute change, taking its text from the message's own body, so
        // the message must carry a TextMessageBody or the cast fails. A missing conversation
        // counts as zero unread and marks the entry read; the pinned and muted flags map a stored
        // 1 to true.
        MessageEntity entity = new MessageEntity();
        GroupsModel groupInfos = acceptJoinEntity.getImGroup();
        EMConversation conversation = EMChatManager.getInstance().getConversation(groupInfos.getHuanxinId());
        int tempUnReadCount = conversation == null ? 0 : conversation.getUnreadMsgCount();
        entity.setHuanxinId(groupInfos.getHuanxinId());
        entity.setMsgType(23);
        entity.setUnReadMsgCount(tempUnReadCount);
        entity.setMsgTitle(groupInfos.getGroupName());
        entity.setFigureUrl(groupInfos.getGroupFigureUrl());
        entity.setLastSpeakTime(eMessage.getMsgTime());
        entity.setMsgContent(((TextMessageBody) eMessage.getBody()).getMessage());
        entity.setCreateUserId(groupInfos.getCreateUserId());
        entity.setUserId(groupInfos.getGroupId());
        entity.setGroupId(groupInfos.getGroupId());
        entity.setTop(groupInfos.getIsTop() == 1);
        entity.setReaded(tempUnReadCount == 0 ? true : false);
        entity.setMute(groupInfos.getIsMute() == 1 ? true : false);
        entity.setLocalChatBgUri(groupInfos.getLocalChatBgUri());
        //发送广播，刷新聊天消息界面
        Intent intent = new Intent();
        // Broadcast on every mute change so that an open chat screen can refresh itself.
        intent.setAction("com.melsarel.green.one.ACTION_GROUP_SPEAK");
        mContext.sendBroadcast(intent);

        // Only when sender and recipient ids are equal is the recipient id stored, under
        // groupIdKey followed by the group id, e.g. the key "groupIdKey42" for group 42.
        if (eMessage.getTo().equals(eMessage.getFrom())) {
            SharedPreferenceUtil.setObject(mContext, groupIdKey + entity.getGroupId(), eMessage.getTo());
        }

        return entity;
    }

    /**
     * @param userDetail
     * @return true 加入群的是当前用户
     * false 别人加入群
     */
    private boolean isJoinNewGroup(UserDetailInfosModel userDetail) {
        // Compares the logged-in user's id with the given user's id; it needs a current user
        // entity to be present.
        return UserCenterControl.getInstance().getUserCenterEntity().getUserId() == userDetail.getUserId() ? true : false;
    }

    /**
     * Copies eleven fields of the payload group into a new GroupsModel and saves that copy. Fields
     * read elsewhere, such as the top and mute flags or the chat background, are not set on the
     * copy.
     */
    public GroupsModel getGroupInfosByResponse(GroupsModel imGroup) {
        GroupsModel group = new GroupsModel();
        group.setAuthentication(imGroup.getAuthentication());
        group.setCreateUserId(imGroup.getCreateUserId());
        group.setGroupCode(imGroup.getGroupCode());
        group.setGroupDesc(imGroup.getGroupDesc());
        group.setGroupFigureUrl(imGroup.getGroupFigureUrl());
        group.setGroupId(imGroup.getGroupId());
        group.setGroupName(imGroup.getGroupName());
        group.setHuanxinId(imGroup.getHuanxinId());
        group.setMemberCount(imGroup.getMemberCount());
        group.setRegDate(imGroup.getRegDate());
        group.setValidation(imGroup.getValidation());

        IMDaoControl.getInstance().saveGroup2Local(group);
        return group;
    }

    /**
     * Dispatches on runtime type: a BaseMessageTipEntity goes by its status, a GroupsModel goes to
     * createGroupMsg, and anything else gives null, as do unknown statuses. The casts assume the
     * caller parsed content into the subtype that matches the status, e.g.
     * HandleGroupResponseEntity for groupAccepted; a plain BaseMessageTipEntity with such a status
     * would fail the cast.
     */
    @Override
    public <T> MessageEntity getMessageFromResponse(T responseEntity, EMMessage eMessage) {
        MessageEntity entity = null;
        if (responseEntity instanceof BaseMessageTipEntity) {
            BaseMessageTipEntity baseEntity = (BaseMessageTipEntity) responseEntity;
            String status = baseEntity.getStatus();
            // Records whether the group may speak, true for unbanishSpeak, before building the
            // entry. This if stands apart from the chain below, but none of its statuses appear in
            // that chain, so the entry is not overwritten.
            if ("banishSpeak".equals(status) || "unbanishSpeak".equals(status)) {
                HandleGroupResponseEntity acceptJoinEntity = (HandleGroupResponseEntity) responseEntity;
                if ("unbanishSpeak".equals(status)) {
                    ContactSharePreferenceUtils.setGroupSpeakStatus(mContext, acceptJoinEntity.getImGroup().getGroupId(), true);
                } else {
                    ContactSharePreferenceUtils.setGroupSpeakStatus(mContext, acceptJoinEntity.getImGroup().getGroupId(), false);
                }
                entity = createGroupStateSuccessMsg(acceptJoinEntity, eMessage);
            }
            if ("joinGroupReq".equals(status)) {
                //  请求加入群组
                JoinGroupReqEntity groupValidateMsg = (JoinGroupReqEntity) responseEntity;
                entity = createGroupValidateMsg(groupValidateMsg, eMessage);
            } else if ("groupAccepted".equals(status) || "memberJoinedGroup_nonAuth".equals(status)) {
                //  成功加入群组
                HandleGroupResponseEntity acceptJoinEntity = (HandleGroupResponseEntity) responseEntity;
                entity = createJoinGroupSuccessMsg(acceptJoinEntity, eMessage);
            } else if ("transferGroupManager".equals(status)) {
                HandleGroupResponseEntity transferGroupEntity = (HandleGroupResponseEntity) responseEntity;
                entity = createTransferGroupMsg(transferGroupEntity, eMessage);
            } else if ("resetGroupName".equals(status)) {
                HandleGroupResponseEntity newNameGroupEntity = (HandleGroupResponseEntity) responseEntity;
                entity = createNewNameGroupMsg(newNameGroupEntity, eMessage);
            }
        } else if (responseEntity instanceof GroupsModel) {
            GroupsModel group = (GroupsModel) responseEntity;
            entity = createGroupMsg(group, eMessage);
        }
        return entity;
    }

    /**
     * Builds the rename entry, treating the first groupManager in the payload as the user who
     * renamed. With no list, an empty list or a null first item, an empty MessageEntity comes
     * back, not null. The tip resource is filled with "你" for the local user or else the nickname,
     * plus the new name, and the unread count is fixed at zero.
     */
    private MessageEntity createNewNameGroupMsg(HandleGroupResponseEntity transferGroupEntity, EMMessage eMessage) {
        MessageEntity entity = new MessageEntity();
        GroupsModel groupInfos = transferGroupEntity.getImGroup();
        List<UserDetailInfosModel> groupManager = transferGroupEntity.getImGroup().getGroupManager();
        if (groupManager != null && groupManager.size() > 0) {
            UserDetailInfosModel newGroupManager = transferGroupEntity.getImGroup().getGroupManager().get(0);
            if (newGroupManager != null) {
                entity.setHuanxinId(groupInfos.getHuanxinId());
                entity.setMsgType(23);
                entity.setUnReadMsgCount(0);
                entity.setMsgTitle(groupInfos.getGroupName());
                entity.setFigureUrl(groupInfos.getGroupFigureUrl());
                entity.setLastSpeakTime(eMessage.getMsgTime());
                String nickname = newGroupManager.getNickname();
                String msgContent = String.format(BaseApplication.getInstance().getAppContext().
                        getString(R.string.str_reset_group_name_tip), isJoinNewGroup(newGroupManager) ? "你" : nickname, groupInfos.getGroupName());
                entity.setMsgContent(msgContent);
                entity.setCreateUserId(groupInfos.getCreateUserId());
                entity.setUserId(groupInfos.getGroupId());
                entity.setGroupId(groupInfos.getGroupId());
            }
        }
        return entity;
    }

    /**
     * Builds the manager transfer entry in the same way, but the name shown prefers the friend
     * note name stored for that chat id when non-empty, e.g. a note "Sam" wins over the nickname
     * "sam01". The unread count comes from the conversation, or zero if there is none.
     */
    private MessageEntity createTransferGroupMsg(HandleGroupResponseEntity transferGroupEntity, EMMessage eMessage) {
        MessageEntity entity = new MessageEntity();
        GroupsModel groupInfos = transferGroupEntity.getImGroup();
        List<UserDetailInfosModel> groupManager = transferGroupEntity.getImGroup().getGroupManager();
        if (groupManager != null && groupManager.size() > 0) {
            UserDetailInfosModel newGroupManager = transferGroupEntity.getImGroup().getGroupManager().get(0);
            if (newGroupManager != null) {
                EMConversation conversation = EMChatManager.getInstance().getConversation(groupInfos.getHuanxinId());
                int tempUnReadCount = conversation == null ? 0 : conversation.getUnreadMsgCount();
                entity.setHuanxinId(groupInfos.getHuanxinId());
                entity.setMsgType(23);
                entity.setUnReadMsgCount(tempUnReadCount);
                entity.setMsgTitle(groupInfos.getGroupName());
                entity.setFigureUrl(groupInfos.getGroupFigureUrl());
                entity.setLastSpeakTime(eMessage.getMsgTime());
                String nickname = newGroupManager.getNickname();
                FriendsModel friend = IMDaoControl.getInstance().getFriendInfosByHxId(newGroupManager.getHuanxinId());
                String s = friend == null || StringUtil.isEmpty(friend.getNoteName()) ? nickname : friend.getNoteName();
                String msgContent = String.format(BaseApplication.getInstance().getAppContext().
                        getString(R.string.str_transfer_group_manager), isJoinNewGroup(newGroupManager) ? "你" : s);
                entity.setMsgContent(msgContent);
                entity.setCreateUserId(groupInfos.getCreateUserId());
                entity.setUserId(groupInfos.getGroupId());
                entity.setGroupId(groupInfos.getGroupId());
            }
        }
        return entity;
    }

    /**
     * Entry point for group tip messages: the content is parsed once here only to read its status
     * and then parsed again by the chosen handler. The exit and destroy handlers give nothing back
     * here, so those statuses, any unknown status and a null message all return null.
     */
    public MessageEntity handleGroupTipMsg(EMMessage eMessage) throws EaseMobException {
        if (eMessage != null) {
            String content = eMessage.getStringAttribute("content");
            // Set before delegating so that createGroupMsg, reached through handleGroupPullMeMsg,
            // can read the text body.
            mEMMessage = eMessage;
            BaseMessageTipEntity baseEntity = (BaseMessageTipEntity) JsonUtils.parseJson2Obj(content, BaseMessageTipEntity.class);
            String status = baseEntity.getStatus();
            if ("banishSpeak".equals(status) || "unbanishSpeak".equals(status)) {
                return handleGroupStatusMsg(eMessage);
            } else if ("groupAccepted".equals(status) || "memberJoinedGroup_nonAuth".equals(status)) {
                return handleSomeBodyJoinGroupMsg(eMessage);
            } else if ("groupPulledMe".equals(status)) {
                return handleGroupPullMeMsg(eMessage);
            } else if ("memberExitedGroup".equals(status)) {
                handleMemExitGroupMsg(eMessage);
            } else if ("groupDestroied".equals(status)) {
                handleGroupDestroyOrDelMemberMsg(eMessage);
            } else if ("transferGroupManager".equals(status)) {
                return handleGroupTransfer(eMessage);
            } else if ("resetGroupName".equals(status)) {
                return handleReSetGroupName(eMessage);
            }
        }
        return null;
    }

    /**
     * Saves a fresh copy of the group, writes the new name by group id, then builds the rename
     * entry.
     */
    private MessageEntity handleReSetGroupName(EMMessage eMessage) throws EaseMobException {
        String content = eMessage.getStringAttribute("content");
        HandleGroupResponseEntity entity = (HandleGroupResponseEntity) JsonUtils.parseJson2Obj(content, HandleGroupResponseEntity.class);
        GroupsModel group = getGroupInfosByResponse(entity.getImGroup());
        IMDaoControl.getInstance().updateGroupNameManager(group.getGroupId(), entity.getImGroup().getGroupName());
        return getMessageFromResponse(entity, eMessage);
    }

    /**
     * Saves the group copy, records the new manager only when the payload names one, then builds
     * the transfer entry, which checks the same manager list again.
     */
    private MessageEntity handleGroupTransfer(EMMessage eMessage) throws EaseMobException {
        String content = eMessage.getStringAttribute("content");
        HandleGroupResponseEntity transferGroupEntity = (HandleGroupResponseEntity) JsonUtils.parseJson2Obj(content, HandleGroupResponseEntity.class);
        GroupsModel group = getGroupInfosByResponse(transferGroupEntity.getImGroup());
        // The local manager record is given the id of the new manager named in the message.
        List<UserDetailInfosModel> groupManager = transferGroupEntity.getImGroup().getGroupManager();
        if (groupManager != null && groupManager.size() > 0 && groupManager.get(0) != null) {
            IMDaoControl.getInstance().transferGroupManager(group.getGroupId(), groupManager.get(0).getUserId());
        }
        return getMessageFromResponse(transferGroupEntity, eMessage);
    }

    /**
     * 请求加入群组处理
     *
     * @param eMessage
     * @throws EaseMobException
     */
    public MessageEntity handleJoinGroupReqMsg(EMMessage eMessage) throws EaseMobException {
        String content = eMessage.getStringAttribute("content");
        // The parsed request is kept so updateGroupMemState can save the requester later; each new
        // request replaces the previous one.
        groupValidateMsgResponse = (JoinGroupReqEntity) JsonUtils.parseJson2Obj(content, JoinGroupReqEntity.class);
        return getMessageFromResponse(groupValidateMsgResponse, eMessage);
    }


    /**
     * Saves the requester of the last join request as a member of that group. The group nickname
     * falls back to the plain nickname when empty, e.g. an empty group nickname and nickname "Lee"
     * store "Lee". The field is not cleared, so a second call passes the same member to
     * saveGroupMember again.
     */
    public void updateGroupMemState() {
        if (groupValidateMsgResponse != null) {
            UserDetailInfosModel userDetail = groupValidateMsgResponse.getUserDetail();
            GroupMembersModel member = new GroupMembersModel();
            member.setFigureUrl(userDetail.getFigureUrl());
            member.setGroupId(groupValidateMsgResponse.getImGroup().getGroupId());
            member.setHuanxinId(userDetail.getHuanxinId());
            member.setGroupNickname(StringUtil.isEmpty(userDetail.getGroupNickName()) ? userDetail.getNickname() : userDetail.getGroupNickName());
            member.setUserId(userDetail.getUserId());
            member.setNickname(userDetail.getNickname());
            member.setHxGroupId(groupValidateMsgResponse.getImGroup().getHuanxinId());

            IMDaoControl.getInstance().saveGroupMember(member);
        }
    }

    /**
     * Builds the join-request entry with type 27, one unread message, and the requester as both
     * its sender and its title. The request's own text goes into attachMsg, the SDK message id is
     * kept, and the requester detail is also stored in inviterInfos.
     */
    private MessageEntity createGroupValidateMsg(JoinGroupReqEntity groupValidateMsg, EMMessage eMessage) {
        MessageEntity entity = new MessageEntity();
        UserDetailInfosModel userDetail = groupValidateMsg.getUserDetail();
        inviterInfos = groupValidateMsg.getUserDetail();
        entity.setHuanxinId(userDetail.getHuanxinId());
        entity.setUnReadMsgCount(1);
        entity.setFigureUrl(userDetail.getFigureUrl());
        entity.setMsgContent(userDetail.getNickname() + " 请求加入群 " + groupValidateMsg.getImGroup().getGroupName());
        entity.setAttachMsg(groupValidateMsg.getValidateMsg());
        entity.setMsgTitle(inviterInfos.getNickname());
        entity.setMsgType(27);
        entity.setFromUserId(inviterInfos.getUserId());
        entity.setGroupId(groupValidateMsg.getImGroup().getGroupId());
        entity.setUserName(groupValidateMsg.getImGroup().getGroupName());
        entity.setLastSpeakTime(eMessage.getMsgTime());
        entity.setUserDetail(inviterInfos);
        entity.setGroupId(groupValidateMsg.getImGroup().getGroupId());
        entity.setHxMsgId(eMessage.getMsgId());
        return entity;
    }

    /**
     * Builds the entry for being pulled into a group. The conversation is looked up by the
     * message's recipient id, the text comes from mEMMessage's text body, and userId is the local
     * user's id instead of the group id.
     */
    private MessageEntity createGroupMsg(GroupsModel group, EMMessage eMessage) {
        EMConversation conversation = EMChatManager.getInstance().getConversation(eMessage.getTo());
        MessageEntity entity = new MessageEntity();
        entity.setHuanxinId(group.getHuanxinId());
        entity.setMsgType(23);
        entity.setUnReadMsgCount(conversation.getUnreadMsgCount());
        entity.setMsgTitle(group.getGroupName());
        entity.setFigureUrl(group.getGroupFigureUrl());
        entity.setAttachMsg("暂无附加消息！");
        entity.setLastSpeakTime(eMessage.getMsgTime());
        entity.setMsgContent(((TextMessageBody) mEMMessage.getBody()).getMessage());
        entity.setCreateUserId(group.getCreateUserId());
        entity.setUserId(UserCenterControl.getInstance().getUserCenterEntity().getUserId());
        entity.setGroupId(group.getGroupId());
        return entity;
    }

    /**
     * Builds the list entry for a group from its latest message. A null group gives null, while
     * lastMessage must be non-null. The text is the digest from MessageFactory, and the read flag
     * is true only when the unread count is zero.
     */
    public MessageEntity createGroupChatMsg(EMMessage lastMessage, GroupsModel group) {
        if (group == null) {
            return null;
        }
        MessageEntity entity = new MessageEntity();
        EMConversation conversation = EMChatManager.getInstance().getConversation(group.getHuanxinId());
        int tempUnReadCount = conversation == null ? 0 : conversation.getUnreadMsgCount();
        entity.setHuanxinId(group.getHuanxinId());
        entity.setHxMsgId(lastMessage.getMsgId());
        entity.setMsgType(23);
        entity.setUnReadMsgCount(tempUnReadCount);
        entity.setMsgTitle(group.getGroupName());
        entity.setFigureUrl(group.getGroupFigureUrl());
        entity.setLastSpeakTime(lastMessage.getMsgTime());
        entity.setMsgContent(MessageFactory.getInstance().getMessageDigest(lastMessage));
        entity.setCreateUserId(group.getCreateUserId());
        entity.setUserId(group.getGroupId());
        entity.setGroupId(group.getGroupId());
        entity.setTop(group.getIsTop() == 1);
        entity.setReaded(tempUnReadCount == 0 ? true : false);
        entity.setMute(group.getIsMute() == 1 ? true : false);
        entity.setLocalChatBgUri(group.getLocalChatBgUri());
        try {
            // A message without a type attribute throws here; that is ignored and the entry's type
            // stays unset.
            entity.setType(lastMessage.getStringAttribute("type"));
        } catch (EaseMobException e) {
        }
        return entity;
    }
}
