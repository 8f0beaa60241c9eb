/*
 * A vertical layout that init fills with three stacked children: the primary input bar, a hidden
 * extend menu and a hidden emoticon grid. The bar's toggles decide which panel shows, and after
 * any toggle at most one of the two menus is visible. Small emoticons become image text in the
 * bar, while other events go to the listeners set from outside. Those listeners are read when an
 * event happens, so the setters may be called before or after init. Methods that touch primaryMenu
 * need init to have run first.
 */
package com.melsarel.green.one.view.messagechat.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.melsarel.green.one.view.messagechat.emoj.MessageEmojiconMenu;
import com.melsarel.green.one.view.messagechat.emoj.MessageEmojiconMenuBase;
import com.melsarel.green.one.view.messagechat.utils.SmileUtils;
import com.obvifen.lib.homepage.message.model.Emojicon;

import java.util.List;

/**
 * 聊天输入区：输入栏（文字、语音、表情、更多）和下方的扩展菜单（1 拍照，2 相册）、表情菜单
 */
public class MessageChatInputMenu extends LinearLayout {

	private MessageChatPrimaryMenu primaryMenu;
	private MessageChatExtendMenu extendMenu;
	private MessageEmojiconMenu emojiconMenu;
	private MessageChatInputMenuListener listener;
	private MessageChatExtendMenu.MessageChatExtendMenuItemClickListener extendListener;
	/**
	 * Guards init so that a second call doesn't add another set of children.
	 */
	private boolean inited;

	public MessageChatInputMenu(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public MessageChatInputMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	/** 建立输入栏、扩展菜单和表情菜单；表情菜单显示默认表情，传 null 即可 */
	public void init(List<?> emojiconGroupList) {
		if (inited) return;
		inited = true;
		primaryMenu = new MessageChatPrimaryMenu(getContext());
		addView(primaryMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		extendMenu = new MessageChatExtendMenu(getContext());
		extendMenu.setVisibility(GONE);
		addView(extendMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		emojiconMenu = new MessageEmojiconMenu(getContext());
		emojiconMenu.setVisibility(GONE);
		addView(emojiconMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		emojiconMenu.setEmojiconMenuListener(new MessageEmojiconMenuBase.MessageEmojiconMenuListener() {
			@Override
			public void onExpressionClicked(Emojicon emojicon) {
				// Big expressions go to the outside listener as a whole. Small ones are turned
				// into image text by SmileUtils and given to the input bar.
				if (emojicon.getType() == Emojicon.Type.BIG_EXPRESSION) {
					if (listener != null) listener.onBigExpressionClicked(emojicon);
				} else {
					primaryMenu.onEmojiconInputEvent(SmileUtils.getSmiledText(getContext(), emojicon.getEmojiText()));
				}
			}

			@Override
			public void onDeleteImageClicked() {
				primaryMenu.onEmojiconDeleteEvent();
			}

			@Override
			public void onAddImageClicked() {
				if (listener != null) listener.onAddImageClick();
			}
		});

		// One listener forwards clicks for both items. It reads extendListener at click time, so a
		// listener set after init still receives the clicks.
		MessageChatExtendMenu.MessageChatExtendMenuItemClickListener forward = new MessageChatExtendMenu.MessageChatExtendMenuItemClickListener() {
			@Override
			public void onChatExpendMenuClick(int itemId, View view) {
				if (extendListener != null) {
					extendListener.onChatExpendMenuClick(itemId, view);
				}
			}
		};
		// The order of registration sets the cells: camera first, then album.
		extendMenu.registerMenuItem("camera", android.R.drawable.ic_menu_camera, 1, forward);
		extendMenu.registerMenuItem("album", android.R.drawable.ic_menu_gallery, 2, forward);

		primaryMenu.setChatPrimaryMenuListener(new MessageChatPrimaryMenuBase.MessageChatPrimaryMenuListener() {
			@Override
			public void onToggleExtendClicked() {
				emojiconMenu.setVisibility(GONE);
				// The emoticon grid is closed first, then the extend menu flips: visible becomes
				// gone, and gone or invisible becomes visible.
				extendMenu.setVisibility(extendMenu.getVisibility() == VISIBLE ? GONE : VISIBLE);
			}

			@Override
			public void onToggleVoiceBtnClicked() {
				hideExtendMenuContainer();
			}

			@Override
			public void onToggleEmojiconClicked() {
				extendMenu.setVisibility(GONE);
				// Opening the grid goes through show, which reloads the emoticon list before
				// making the grid visible.
				if (emojiconMenu.getVisibility() == VISIBLE) {
					emojiconMenu.setVisibility(GONE);
				} else {
					emojiconMenu.show();
				}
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
				// Returns false, leaving the touch unconsumed, when no listener is set.
				return listener != null && listener.onPressToSpeakBtnTouch(v, event);
			}
		});
	}

	/**
	 * Null until init has run.
	 */
	public MessageChatPrimaryMenuBase getPrimaryMenu() {
		return primaryMenu;
	}

	public void insertText(String text) {
		// Throws NullPointerException before init, because primaryMenu is still null then.
		primaryMenu.onTextInsert(text);
	}

	public void hideExtendMenuContainer() {
		// extendMenu stands in for all three children, since init creates them together; before
		// init this method does nothing.
		if (extendMenu != null) {
			extendMenu.setVisibility(GONE);
			emojiconMenu.setVisibility(GONE);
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
