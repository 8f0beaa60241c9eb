/*
 * Declares the contract for the chat input bar: an abstract RelativeLayout with entry points for
 * emoji input and delete, text insert, the edit box, a simulated face click, extend-menu hide and
 * ban state, plus a listener interface through which the bar reports what its controls do.
 */
package com.melsarel.green.one.view.messagechat.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

public abstract class MessageChatPrimaryMenuBase extends RelativeLayout {
	/**
	 * Set through setChatPrimaryMenuListener and may stay null; the subclass checks it before each
	 * callback.
	 */
	protected MessageChatPrimaryMenuListener listener;

	public MessageChatPrimaryMenuBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MessageChatPrimaryMenuBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MessageChatPrimaryMenuBase(Context context) {
		super(context);
	}

	public abstract void onEmojiconInputEvent(CharSequence emojiContent);

	public abstract void onEmojiconDeleteEvent();

	public void setChatPrimaryMenuListener(MessageChatPrimaryMenuListener listener) {
		this.listener = listener;
	}

	public interface MessageChatPrimaryMenuListener {
		void onToggleExtendClicked();

		void onToggleVoiceBtnClicked();

		void onToggleEmojiconClicked();

		void onSendBtnClicked(String content);

		void onEditTextClicked();

		void onAtMemberSelected();

		void onSwitchKeyboard(boolean isShow);

		/**
		 * Its return value becomes the result of the bar's touch handler, so returning true
		 * consumes the press-to-speak touch.
		 */
		boolean onPressToSpeakBtnTouch(View v, MotionEvent event);
	}

	public abstract void onTextInsert(CharSequence insertText);

	public abstract EditText getEditText();

	public abstract void onAnalogFaceClick();

	public abstract void onExtendMenuContainerHide();

	public abstract void onBannedPost(boolean banned, String bannedHitText);
}
