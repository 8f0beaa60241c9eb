/*
 * Callbacks for one chat row: a bubble click that also receives its view holder, a long click, a
 * resend, an avatar tap given as a user name, and an avatar long press given as a Member.
 */
package com.melsarel.green.one.view.messagechat.interfaces;

import android.view.View;

import com.melsarel.green.one.adapter.holder.ChatBaseViewHolder;
import com.obvifen.im.model.SMessage;
import com.obvifen.lib.homepage.contacts.model.Member;

/**
 * 聊天列表中一条消息的点击：气泡、长按、重发、头像（单击、长按）
 */
public interface ChatListItemClickListener {

	/** 返回 true 表示已处理 */
	boolean onBubbleClick(ChatBaseViewHolder holder, SMessage message);

	void onBubbleLongClick(View v, SMessage message);

	void onResendClick(SMessage message);

	void onUserAvatarClick(String userName);

	void onUserAvatarLongClick(Member member);
}
