package com.melsarel.green.one.view.messagechat.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.obvifen.lib.homepage.message.model.Emojicon;

import java.util.List;

/**
 * 聊天输入区：输入栏（文字、语音、表情、更多）和下方的扩展菜单（1 拍照，2 相册）
 */
public class MessageChatInputMenu extends LinearLayout {

	private MessageChatPrimaryMenu primaryMenu;
	private MessageChatExtendMenu extendMenu;
	private MessageChatInputMenuListener listener;
	private MessageChatExtendMenu.MessageChatExtendMenuItemClickListener extendListener;
	private boolean inited;

	public MessageChatInputMenu(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public MessageChatInputMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	/** 建立输入栏和扩展菜单；表情分组由输入栏自带，传 null 即可 */
	public void init(List<?> emojiconGroupList) {
		if (inited) return;
		inited = true;
		primaryMenu = new MessageChatPrimaryMenu(getContext());
		addView(primaryMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		extendMenu = new MessageChatExtendMenu(getContext());
		extendMenu.setVisibility(GONE);
		addView(extendMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		MessageChatExtendMenu.MessageChatExtendMenuItemClickListener forward = new MessageChatExtendMenu.MessageChatExtendMenuItemClickListener() {
			@Override
			public void onChatExpendMenuClick(int itemId, View view) {
				if (extendListener != null) {
					extendListener.onChatExpendMenuClick(itemId, view);
				}
			}
		};
		extendMenu.registerMenuItem("camera", android.R.drawable.ic_menu_camera, 1, forward);
		extendMenu.registerMenuItem("album", android.R.drawable.ic_menu_gallery, 2, forward);

		primaryMenu.setChatPrimaryMenuListener(new MessageChatPrimaryMenuBase.MessageChatPrimaryMenuListener() {
			@Override
			public void onToggleExtendClicked() {
				extendMenu.setVisibility(extendMenu.getVisibility() == VISIBLE ? GONE : VISIBLE);
			}

			@Override
			public void onToggleVoiceBtnClicked() {
				hideExtendMenuContainer();
			}

			@Override
			public void onToggleEmojiconClicked() {
				extendMenu.setVisibility(GONE);
			}

			@Override
			public void onSendBtnClicked(String content) {
				if (listener != null) listener.onSendMessage(content);
			}

			@Override
			public void onEditTextClicked() {
				hideExtendMenuContainer();
			}

			@Override
			public void onAtMemberSelected() {
				if (listener != null) listener.onAtMemberSelected();
			}

			@Override
			public void onSwitchKeyboard(boolean isShow) {
				if (listener != null) listener.onSwitchKeyboard(isShow);
			}

			@Override
			public boolean onPressToSpeakBtnTouch(View v, MotionEvent event) {
				return listener != null && listener.onPressToSpeakBtnTouch(v, event);
			}
		});
	}

	public MessageChatPrimaryMenuBase getPrimaryMenu() {
		return primaryMenu;
	}

	public void insertText(String text) {
		primaryMenu.onTextInsert(text);
	}

	public void hideExtendMenuContainer() {
		if (extendMenu != null) {
			extendMenu.setVisibility(GONE);
			primaryMenu.onExtendMenuContainerHide();
		}
	}

	public void setChatInputMenuListener(MessageChatInputMenuListener listener) {
		this.listener = listener;
	}

	public void setChatExtendMenuItemClickListener(MessageChatExtendMenu.MessageChatExtendMenuItemClickListener listener) {
		this.extendListener = listener;
	}

	public interface MessageChatInputMenuListener {
		void onSendMessage(String content);

		void onBigExpressionClicked(Emojicon emojicon);

		boolean onPressToSpeakBtnTouch(View v, MotionEvent event);

		void onAddImageClick();

		void onAtMemberSelected();

		void onSwitchKeyboard(boolean open);
	}
}
