/*
 * Binds one chat message to a RecyclerView row. onBindHolder stores the context, message and
 * position, then shows or hides the timestamp; for non-system messages it also tags the bubble and
 * status views with the message id, fills nick and avatar, picks the bubble background and wires
 * the click handlers. Subclasses find their extra views in their constructors and call
 * super.onBindHolder first, since msg, mContext and position are set there. Clicks go to the
 * listener from setItemClickListener, and user and previous-message lookups go to the adapter from
 * setAdapter. setMessageReceiveCallback registers a status listener that asks the adapter to
 * redraw the message's row.
 */
package com.melsarel.green.one.adapter.holder;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvifen.base.commons.DateTimeUtil;
import com.obvifen.base.commons.NetWorkUtil;
import com.obvifen.base.commons.StringUtil;
import com.obvifen.base.commons.ToastUtil;
import com.obvifen.base.log.LogMan;
import com.obvifen.im.event.EMMsgStatusCallBack;
import com.obvifen.im.model.SMessage;
import com.obvifen.im.util.IMUtil;
import com.obvifen.lib.data.local.RealmMan;
import com.obvifen.lib.homepage.contacts.model.Member;
import com.obvifen.lib.util.ChatUserUtils;
import com.obvifen.lib.util.LibCommonUtil;
import com.obvifen.lib.util.LibSharedPreferenceUtil;
import com.obvifen.lib.view.recycler.BaseViewHolder;
import com.melsarel.green.one.R;
import com.melsarel.green.one.adapter.MsgChatAdapter;
import com.melsarel.green.one.util.UserAvatarUtil;
import com.melsarel.green.one.view.messagechat.interfaces.ChatListItemClickListener;

public class ChatBaseViewHolder extends BaseViewHolder {

    /**
     * Gives showTime the previous item and setChatAvatar the current user and presenter, so it
     * must be set before any row other than position 0 is bound.
     */
    protected MsgChatAdapter mAdapter;
    protected Context mContext;

    /**
     * The handlers and callbacks read this field when they fire, not when they are set, so after a
     * rebind they act on the newly bound message.
     */
    protected SMessage msg;
    /**
     * showTime reads this on each bind, and the status callbacks capture it when registered. So a
     * callback refreshes the position its message was bound to.
     */
    private int position = 0;//the position of this item in recyclerview
    public AppCompatTextView timeStampView;
    public RelativeLayout rlContent;
    public AppCompatImageView userAvatarView;
    public View bubbleLayout;
    public ProgressBar progressBar;
    public AppCompatImageView statusView;

    public TextView usernickView;
    public View llyLoading;

    protected static final String TAG = ChatBaseViewHolder.class.getSimpleName();


    public TextView voiceLengthView;
    public ImageView readStatusView;



    public AppCompatTextView percentageView;

    public ImageView imageView;

    /**
     * Each handler tests it before forwarding, so until it is set the bubble, text and avatar
     * events are dropped.
     */
    private ChatListItemClickListener itemClickListener;


    public AppCompatTextView tvChatContent;


    public AppCompatTextView tvSysMsg;

    public ImageView voiceImageView;


    /**
     * Kept on the holder and passed to EMMsgStatusCallBack together with the bound message's EM
     * message.
     */
    protected EMMsgStatusCallBack.ICallback messageReceiveCallback;


    public void setAdapter(MsgChatAdapter mAdapter) {
        this.mAdapter = mAdapter;
    }

    public void setItemClickListener(ChatListItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    public ChatBaseViewHolder(View itemView,OnItemClick itemClick, OnItemLongClick itemLongClick) {
        super(itemView, itemClick, itemLongClick);

        // findViewById returns null for ids the row layout lacks, which is why later steps test
        // several of these views for null before using them.
        this.timeStampView = (AppCompatTextView) itemView.findViewById(R.id.timestamp);
        this.rlContent = (RelativeLayout) itemView.findViewById(R.id.rl_content);
        this.userAvatarView = (AppCompatImageView) itemView.findViewById(R.id.iv_userhead);
        this.bubbleLayout = itemView.findViewById(R.id.bubble);
        this.usernickView = (TextView) itemView.findViewById(R.id.tv_userid);
        this.llyLoading = itemView.findViewById(R.id.ll_loading);
        progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
        this.statusView = (AppCompatImageView) itemView.findViewById(R.id.msg_status);
    }


    /**
     * Subclasses call this first and then add their own binding, relying on the fields set here.
     */
    public void onBindHolder(Context ct, SMessage mList, int position) {
        this.mContext = ct;
        this.msg = mList;
        this.position = position;
        // Runs before the system-message check, so system rows still get a timestamp decision.
        showTime();
        // System messages stop here, so they get no tags, avatar, background or listeners.
        if (msg.isSysMsg()) {
            return;
        }
        // Must come before setListener, which compares these tags with the message id before it
        // attaches handlers.
        setTag();
        setChatAvatar();
        setMsgBg();
        setListener();
    }

    private void setTag() {
        if (this.bubbleLayout != null) {
            this.bubbleLayout.setTag(msg.getId());
        }
        if (this.statusView != null) {
            this.statusView.setTag(msg.getId());
        }
    }

    /**
     * show the timestamp.
     * show the time above the chat bubble
     * if this is the first msg, show it.
     * else compare with previous time,
     * if close enough, don't show it
     * else show it.
     */
    private void showTime() {
        if (this.timeStampView != null) {
            if (this.position == 0) {
                this.timeStampView.setText(DateTimeUtil.getTimestampString(this.msg.getMsgTime(), null));
                this.timeStampView.setVisibility(View.VISIBLE);
            } else {
                // Compares with the row above: binding position 5 reads item 4, and if that item
                // is null the stamp is shown.
                SMessage prev = this.mAdapter.getItem(this.position - 1);
                if (prev != null && LibCommonUtil.isCloseEnough(this.msg.getMsgTime(), prev.getMsgTime()))
                    this.timeStampView.setVisibility(View.GONE);
                else {
                    this.timeStampView.setText(DateTimeUtil.getTimestampString(this.msg.getMsgTime(), null));
                    this.timeStampView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * show the user's name and avatar above the message bubble
     */
    private void setChatAvatar() {

        // Cleared first so a recycled row does not keep the previous nick when the current user is
        // not valid, the only branch that sets no text.
        this.usernickView.setText("");
        // INVISIBLE hides the nick for chat type 1 but keeps its space, so the bubble layout does
        // not shift.
        if (this.msg.getChatType() == 1) {
            this.usernickView.setVisibility(View.INVISIBLE);
        } else {
            this.usernickView.setVisibility(View.VISIBLE);
        }
        // Direction 1 is drawn from the adapter's own-user record; any other direction is drawn
        // from the sender.
        if (this.msg.getDirect() == 1) {
            if (RealmMan.isValid(this.mAdapter.getMe())) {
                String username = ChatUserUtils.getNickName(this.mAdapter.getMe());

                this.usernickView.setText(username);
                if (this.userAvatarView != null) {
                    UserAvatarUtil.setCircularAvatar(this.mContext, this.userAvatarView, this.mAdapter.getMe().getAvatarUrl());
                }
            } else {
                LogMan.writeToSdCard(TAG, "INVALID-ME!!!");
            }
        } else {//the friend in the list should not be null
            Member user;
            // In chat type 1 the sender is the presenter's current member; otherwise it is looked
            // up by the sender id.
            if (this.msg.getChatType() == 1) {
                user = this.mAdapter.getmPresenter().getCurMember();
            } else {
                user = ChatUserUtils.getMemberByEaseId(this.msg.getChatFrom());
            }
            if (RealmMan.isValid(user)) {//friend shouldn't be null here.
                UserAvatarUtil.setCircularAvatar(this.mContext, this.userAvatarView, user.getAvatarUrl());

                // Custom chats replace the avatar with their own icon and disable avatar clicks;
                // the else branch re-enables it because a recycled row may have been disabled.
                if (IMUtil.isCustomChat(msg.getEmMsg().getFrom())) {
                    UserAvatarUtil.setCustomMsgAvatar(this.mContext, this.userAvatarView, IMUtil.getCustomChatIcon(msg.getEmMsg().getFrom()));
                    userAvatarView.setEnabled(false);
                } else {
                    userAvatarView.setEnabled(true);
                }

                this.usernickView.setText(ChatUserUtils.getMemberNickName(user, this.msg.getChatFrom()));

            } else {
                // With no valid member the avatar is loaded from an empty url, and the nick still
                // comes from getMemberNickName, given the member and the sender id.
                LogMan.writeToSdCard(TAG, "INVALID-MY-FRIEND!!!");
                UserAvatarUtil.setCircularAvatar(this.mContext, this.userAvatarView, "");

                if (IMUtil.isCustomChat(msg.getEmMsg().getFrom())) {
                    UserAvatarUtil.setCustomMsgAvatar(this.mContext, this.userAvatarView, IMUtil.getCustomChatIcon(msg.getEmMsg().getFrom()));
                    userAvatarView.setEnabled(false);
                } else {
                    userAvatarView.setEnabled(true);
                }
                this.usernickView.setText(ChatUserUtils.getMemberNickName(user, this.msg.getChatFrom()));

            }
        }

    }

    /**
     * show the message bubble
     * received and sent messages use different backgrounds
     */
    private void setMsgBg() {
        if (this.bubbleLayout != null) {
            // Only direction 0 gets the receive background; every other value gets the send
            // background.
            if (this.msg.getDirect() == 0) {
                this.bubbleLayout.setBackgroundResource(R.drawable.msg_receive_bg_selector);
            } else {
                this.bubbleLayout.setBackgroundResource(R.drawable.msg_send_bg_selector);
            }
        }
    }


    /**
     * set the listener of bubble,status,avatar
     */
    private void setListener() {
        /*set the click-listener and long-click-listener of bubble*/
        if (this.bubbleLayout != null) {
            // If the tag does not match the current message id the method returns here, skipping
            // the status and avatar listeners as well.
            if (StringUtil.isEmpty(this.bubbleLayout.getTag().toString()) ||
                    !this.bubbleLayout.getTag().toString().equals(this.msg.getId()))
                return;
            // A new listener replaces the one a recycled row carried, so clicks always refer to
            // the current binding.
            this.bubbleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onBubbleClick(ChatBaseViewHolder.this, msg);
                    }
                }
            });
            this.bubbleLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onBubbleLongClick(ChatBaseViewHolder.this.bubbleLayout, msg);
                    }
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
            });
        }

        if (this.tvChatContent != null) {
            // Returning false from onCreateActionMode cancels the selection mode, so a text
            // selection gesture acts as a bubble click instead.
            this.tvChatContent.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    if (itemClickListener != null)
                        itemClickListener.onBubbleClick(ChatBaseViewHolder.this, msg);
                    return false;
                }

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    return false;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {

                }
            });
        }
        if (this.statusView != null) {
            // Same guard as the bubble; returning here also leaves the avatar listener unset.
            if (!this.statusView.getTag().toString().equals(this.msg.getId()))
                return;
            this.statusView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Resend is forwarded only when the network is available; otherwise a toast is
                    // shown even if no listener is set.
                    if (NetWorkUtil.isNetworkAvailable(mContext)) {
                        if (itemClickListener != null) {
                            itemClickListener.onResendClick(msg);
                        }
                    } else {
                        ToastUtil.ToastLengthLong(mContext, mContext.getString(R.string.str_network_disable));
                    }
                }
            });
        }
        //show the friend data when click the friend avatar
        if (userAvatarView != null) {
            userAvatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        String username;
                        // Own messages report the stored own id; received ones report the sender
                        // id.
                        if (msg.getDirect() == 1) {
                            username = LibSharedPreferenceUtil.getEaseId(mContext);
                        } else {
                            username = msg.getChatFrom();
                        }
                        itemClickListener.onUserAvatarClick(username);
                    }
                }
            });
        }
    }


    /**
     * 获取消息接收回调
     */
    protected void setMessageReceiveCallback() {
        // The log lines below read the live position field, so after a rebind they can print a
        // different position from the one refreshed.
        final int msgPosition = this.position;
        this.messageReceiveCallback = new EMMsgStatusCallBack.ICallback() {
            @Override
            public void onSuccess(SMessage smessage) {
                LogMan.d(TAG, "received msg success:position->" + ChatBaseViewHolder.this.position);
                // Marks the message read in the current chat on the callback's thread, then posts
                // the refresh to the UI thread, where adapter changes must run.
                mAdapter.getmPresenter().getCurChat().markMessageAsRead(smessage.getId());
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.notifyItemChanged(msgPosition);
                    }
                });
            }

            @Override
            public void onProgress(SMessage smessage, int progress, String status) {
                LogMan.d(TAG, "receive Msg:position->" + ChatBaseViewHolder.this.position + " progress->" + progress);
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.notifyItemChanged(msgPosition);
                    }
                });
            }

            @Override
            public void onError(SMessage smessage, int code, String error) {
                LogMan.d(TAG, "received msg fail:position->" + ChatBaseViewHolder.this.position);
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.notifyItemChanged(msgPosition);
                    }
                });
            }
        };
        // Registers the callback for this message's EM message; each bind that calls this
        // registers a new callback object.
        EMMsgStatusCallBack.addMsgStatusListener(this.msg.getEmMsg(), this.messageReceiveCallback);
    }

}
