/*
 * Defines one message Presenter shared by several views: conversation list, chat area, group
 * rename, chat settings, group members, member search and message detail. The presenter exposes a
 * current chat target, a group or a member, that the send, load and group actions work on. Views
 * reach the presenter through IBaseView and get results back through refresh, success and failure
 * callbacks.
 */
package com.obvifen.lib.homepage.message;

import android.graphics.PointF;

import com.obvifen.im.event.EMMsgStatusCallBack;
import com.obvifen.im.model.SConversation;
import com.obvifen.im.model.SMessage;
import com.obvifen.lib.homepage.contacts.model.Group;
import com.obvifen.lib.homepage.contacts.model.Member;
import com.obvifen.lib.homepage.message.model.EmojiconGroupEntity;
import com.obvifen.lib.homepage.message.model.LocalPicEntity;
import com.obvifen.lib.presenter.IBasePresenter;
import com.obvifen.lib.view.interfaces.IBaseView;

import java.util.List;

/**
 * 首页-消息：会话列表、聊天详情、群设置与群成员几个界面共用一个 Presenter
 */
public interface IMessageContract {

    interface Presenter extends IBasePresenter {
        /**
         * Registers the view that receives resetGroupNameSuccessed after resetGroupName.
         */
        void setResetGroupName(ResetGroupNameView resetGroupNameView);

        void setChatSetView(SetChatView setChatView);

        void setGroupMemberView(GroupMemberView groupMemberView);

        void setSearchGroupMemberView(SearchGroupMemberView searchGroupMemberView);

        void setMessageDetailView(MessageDetailView messageDetailView);

        /**
         * setChatToGroup and setChatToMember set the target read back through getCurGroup and
         * getCurMember. clearCurChat is the matching reset.
         */
        void setChatToGroup(Group group);

        void setChatToMember(Member member);

        void clearCurChat();

        SConversation getCurChat();

        Group getCurGroup();

        Member getCurMember();

        void getUnreadCusMsg();

        /**
         * createTime is the cut-off handed to the server. Messages created at or before it are
         * marked read.
         */
        void setCusMsgRead(long createTime);

        /**
         * One-flag form. The two-flag overload also says whether the unread count is refreshed.
         */
        void getChatList(boolean loadDetail);

        void getChatList(boolean loadDetail, boolean refreshUnreadCount);

        int getChatType();

        /**
         * refreshSideList chooses whether the conversation list is refreshed along with the
         * detail.
         */
        void getChatDetail(String chatTo, boolean refreshSideList);

        void showDummyChatView(String chatTo, SConversation sConversation);

        /**
         * Text, image, image-list, voice and resend report send status through ICallback. Big
         * expression, video, location and file sends take no callback.
         */
        void sendMsgWithTxt(String msg, EMMsgStatusCallBack.ICallback mMsgStatusCallback);

        void sendMsgWithImg(String filePath, EMMsgStatusCallBack.ICallback mMsgStatusCallback);

        /**
         * Paths and callbacks arrive as two separate lists.
         */
        void sendMsgWithImgs(List<LocalPicEntity> path, List<EMMsgStatusCallBack.ICallback> mMsgStatusCallback);

        void sendMsgWithBigExpression(String name, String identityCode);

        void sendMsgWithVoice(String filePath, int duration, EMMsgStatusCallBack.ICallback mMsgStatusCallback);

        void sendMsgWithVideo(String filePath, String thumbPath, int duration);

        void sendMsgWithLocation(PointF location, String address);

        void sendMsgWithFile(String filePath);

        void reSendMsg(SMessage msg, EMMsgStatusCallBack.ICallback mMsgStatusCallback);

        EmojiconGroupEntity getEmojiconGroup();

        /**
         * Unlike most presenter calls, this one returns its result directly instead of answering
         * through a view.
         */
        SConversation initConversation(String toChatUserName, int chatType, boolean load);

        void deleteConversation(String toChat);

        void joinChatRoom();

        /**
         * Returns the page synchronously, unlike the void loaders that answer through
         * MessageDetailView.refreshChatDetail.
         */
        List<SMessage> loadMoreMessage(String lastMsgId, int pageSize);

        void forwardMessage(String msgId, Member value);

        void deleteMessage(SMessage msg);

        void resetGroupName(String groupId, String name);

        void setGroupSilent(String groupId, boolean silent);

        /**
         * setBlockMsg and setTopChat take the same parameters: the int type, both the id and
         * easeId, a group flag and an open flag. SetChatView.setSuccessed and setFailed report
         * back with an int type.
         */
        void setBlockMsg(int type, String id, String easeId, boolean isGroup, boolean open);

        void setTopChat(int type, String id, String easeId, boolean isGroup, boolean open);

        void deleteGroup(String groupId);

        void exitGroup(String groupId);

        /**
         * Teacher and student ids arrive as separate String parameters.
         */
        void kickMembers(String groupId, String tesIds, String stuId);

        void markCurChatReaded();

        void refreshHighLightItem();

        void inputAtSelectedUser(Member member);

        void refreshMsg(String chatTo);

        /**
         * Takes name and action as well as the id, matching the fields of a group system command.
         */
        void groupDelete(String groupId, String groupName, String action);
    }

    /** 会话列表 */
    interface ChatListView extends IBaseView<Presenter> {
        void adapterNotify(String chatTo);
        void getUnreadCusMsgCallBack(boolean isSuccess, boolean hasNewData);
        /**
         * refreshNow chooses whether the list redraws at once when the highlight moves.
         */
        void highlightItem(SConversation conversations, boolean refreshNow);
        void highlightNone();
        void markAllMessagesAsRead();
        void openChatWindow(String chatTo, int chatType);
        void refreshChatListOnly(List<SConversation> SConversations);
        void removeSConversation(String chatTo);
    }

    /** 聊天区域（会话详情或空白页） */
    interface ChatDetailView extends IBaseView<Presenter> {
        void clearCurChat();
        String getCurChatShow();
        boolean hasInitChatView();
        boolean isShowingChatView();
        boolean isShowNoInfo();
        /**
         * Returns a boolean so the caller learns whether the chat view was shown.
         */
        boolean showChatView(String toChatUser, int chatType);
        void showGroupSetView();
        void showNoInfo();
        void showNoInfoFragment();
    }

    /** 修改群名 */
    interface ResetGroupNameView extends IBaseView<Presenter> {
        void resetGroupNameSuccessed();
    }

    /** 聊天设置（置顶、屏蔽） */
    interface SetChatView extends IBaseView<Presenter> {
        void refreshList(List<Member> mDatas);
        void setFailed(int type);
        void setSuccessed(int type);
    }

    /** 群成员 */
    interface GroupMemberView extends IBaseView<Presenter> {
        /**
         * cleanPickedUsers also clears the members picked so far when the button state changes.
         */
        void enableImgRightClick(boolean enable, boolean cleanPickedUsers);
        void refreshMembers(List<Member> members);
    }

    /** 搜索群成员 */
    interface SearchGroupMemberView extends IBaseView<Presenter> {
        void enableImgRightClick(boolean enable, boolean clear);
    }

    /** 聊天消息详情 */
    interface MessageDetailView extends IBaseView<Presenter> {
        void addEmojiconGroup(EmojiconGroupEntity entity);
        void forwardMessageChat(SMessage msg);
        void inputAtUsername(Member user);
        void notifyDatasetChanged();
        /**
         * Receives the chat target and type together with the messages, so the view can check they
         * belong to the chat it shows.
         */
        void refreshChatDetail(String chatTo, int type, List<SMessage> SMessageList);
        void refreshUnreadCount(int count);
        void resetPrimaryMenu(String chatTo);
        void setCurChat(String chatTo, int chatType);
        void setTitle(String title, int chatType);
    }
}
