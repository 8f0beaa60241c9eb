/*
 * Builds the bottom input bar of a chat screen and switches it between a text mode (edit box with
 * face and more controls) and a voice mode (a press-to-speak button). It keeps a face/keyboard
 * icon pair and a more/send button pair in step with the text and the keyboard state. Clicks and
 * touches arrive in onClick and onTouch, which change visibility, open or close the soft keyboard
 * through switchKeyBoard, and report each action to the listener inherited from the base class.
 * The emoji, text-insert, extend-menu and ban hooks let outside code drive the same state.
 */
package com.melsarel.green.one.view.messagechat.menu;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvifen.base.commons.DeviceUtil;
import com.obvifen.base.commons.ScreenUtil;
import com.obvifen.base.commons.StringUtil;
import com.obvifen.lib.component.appwidget.ClickUtils.AntiShake;
import com.melsarel.green.one.R;

import java.lang.reflect.Method;

/**
 * 底部部分的view
 */
public class MessageChatPrimaryMenu extends MessageChatPrimaryMenuBase implements View.OnClickListener, View.OnTouchListener {
	/**
	 * Kept from construction and cast to Activity in onTouch and onClick, so the menu must be
	 * created with an Activity context.
	 */
	private Context context;
	private View btnSend;// 发送按钮
	private View btnSetModeKeyboard;// 键盘按钮
	private View btnSetModeVoice;// 声音按钮
	private View btnPressToSpeak;// 录音按钮
	protected EditText editText;// 输入框
	private ImageView imgFace;// 表情图标
	private ImageView imgKeybord;// 切换到键盘图标
	private LinearLayout faceLayout;// 放置表情图标ly
	private ImageView btnMore;// 更多

	/**
	 * Gate for onClick: when its check() returns true, the click is dropped before any handling.
	 */
	private AntiShake antiShake;

	/**
	 * Every constructor ends in init, because the two-argument form passes defStyle 0 to this one.
	 */
	public MessageChatPrimaryMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	public MessageChatPrimaryMenu(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MessageChatPrimaryMenu(Context context) {
		super(context);
		init(context, null);
	}

	/**
	 * Inflates the tablet or phone layout into this view, then looks up the children and wires the
	 * listeners; setView has to run first because setListener dereferences the fields it fills.
	 */
	private void init(Context context, AttributeSet attrs) {
		this.context = context;
		antiShake=new AntiShake();
		LayoutInflater.from(context).inflate(
				(DeviceUtil.isTablet(context)) ? R.layout.msg_widget_chat_primary_menu
						: R.layout.msg_widget_chat_primary_menu_ph, this);

		setView();

		setListener();
	}

	/**
	 * 设置view
	 */
	private void setView() {
		editText = (EditText) findViewById(R.id.et_sendmessage);
		btnSetModeKeyboard = findViewById(R.id.btn_set_mode_keyboard);
		btnSetModeVoice = findViewById(R.id.btn_set_mode_voice);
		btnSend = findViewById(R.id.btn_send);
		btnPressToSpeak = findViewById(R.id.btn_press_to_speak);
		imgFace = (ImageView) findViewById(R.id.img_face);
		imgKeybord = (ImageView) findViewById(R.id.img_keybord);
		faceLayout = (LinearLayout) findViewById(R.id.lly_face);

		btnMore = (ImageView) findViewById(R.id.btn_more);
		// 输入框获取焦点才能输出文字, 平板的
		if (DeviceUtil.isTablet(context)) {
			// Focus is requested up front only on tablets.
			editText.requestFocus();
		}
		// API level 10 and below get TYPE_NULL so no soft keyboard appears; newer levels call
		// setShowSoftInputOnFocus(false) by reflection so focusing the box does not pop the
		// keyboard, which leaves opening it to switchKeyBoard. A failure is only printed and setup
		// continues.
		if (Build.VERSION.SDK_INT <= 10) {
			editText.setInputType(InputType.TYPE_NULL);
		} else {
			try {
				Class<EditText> cls = EditText.class;
				Method setSoftInputShownOnFocus;
				setSoftInputShownOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
				setSoftInputShownOnFocus.setAccessible(true);
				setSoftInputShownOnFocus.invoke(editText, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 设置监听器
	 */
	private void setListener() {
		btnSend.setOnClickListener(this);
		btnSetModeKeyboard.setOnClickListener(this);
		btnSetModeVoice.setOnClickListener(this);
		btnMore.setOnClickListener(this);
		faceLayout.setOnClickListener(this);
		editText.setOnClickListener(this);
		btnPressToSpeak.setOnTouchListener(this);
		editText.setOnTouchListener(this);
		// Each text change re-runs showSendBtn, so the setText calls in the send branch,
		// onTextInsert and onBannedPost also flip the more/send pair.
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				showSendBtn(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		
	}

	@Override
	public void onEmojiconInputEvent(CharSequence emojiContent) {
		editText.append(emojiContent);
	}

	@Override
	public void onEmojiconDeleteEvent() {
		// Sends one DEL key-down, as a soft keyboard would, so the box removes the character
		// before the cursor; an empty box is skipped.
		if (!TextUtils.isEmpty(editText.getText())) {
			KeyEvent event = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
					KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
			editText.dispatchKeyEvent(event);
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		// Returns false unless the listener handles a press-to-speak touch, so the edit box keeps
		// its normal touch handling and still receives its click.
		switch (view.getId()) {
		case R.id.btn_press_to_speak: {
			if (listener != null) {
				return listener.onPressToSpeakBtnTouch(view, motionEvent);
			}
		}
			break;

		case R.id.et_sendmessage:
			// Acts only on finger-up while the keyboard is closed. The listener is told first;
			// then the keyboard is closed when the face icon is hidden or more is selected (more
			// is cleared), and opened otherwise.
			if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
				if (!ScreenUtil.isKeyBoardOpen((Activity) context)) {

					if (listener != null) {
						listener.onSwitchKeyboard(true);
					}

					if (imgFace.getVisibility() == GONE || btnMore.isSelected()) {
						btnMore.setSelected(false);
						editText.requestFocus();
						switchKeyBoard(getContext(), this.editText, false);
					} else {
						switchKeyBoard(getContext(), this.editText, true);
					}
				}
			}
			break;

		default:
			break;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		
		if(antiShake.check())
    	{
    		return;
    	}
		
		Log.d("messageChatPrimaryMenu", "onclick");
		int id = v.getId();
		// 发送消息按钮
		if (id == R.id.btn_send) {
			// The text is read and the box cleared only when a listener exists; clearing re-runs
			// showSendBtn through the watcher, so more returns and send hides.
			btnMore.setSelected(false);

			if (listener != null) {
				String s = editText.getText().toString();
				listener.onSendBtnClicked(s);
				editText.setText("");
			}
			// 点击语音图标
		} else if (id == R.id.btn_set_mode_voice) {
			// Voice mode closes the keyboard and hides the edit box; the same
			// onToggleVoiceBtnClicked callback is used for both directions of the toggle.
			btnMore.setSelected(false);

			setModeVoice();
			showFaceImage();

			if (listener != null) {
				listener.onToggleVoiceBtnClicked();
			}

		} else if (id == R.id.btn_set_mode_keyboard) {
			btnMore.setSelected(false);

			setModeKeyboard();
			showFaceImage();
			if (listener != null) {
				listener.onToggleVoiceBtnClicked();
			}

			// Returning to keyboard mode also focuses the box and opens the soft keyboard
			// directly.
			editText.requestFocus();
			ScreenUtil.openKeyboard(context, editText);
		} else if (id == R.id.btn_more) {
			// The selected state marks the more button as active; each other click branch clears
			// it, as does onExtendMenuContainerHide.
			btnMore.setSelected(!btnMore.isSelected());

			switchKeyBoard(context, this.editText, false);

			if (listener != null) {
				listener.onSwitchKeyboard(true);
			}

			btnSetModeVoice.setVisibility(View.VISIBLE);
			btnSetModeKeyboard.setVisibility(View.GONE);
			editText.setVisibility(View.VISIBLE);
			btnPressToSpeak.setVisibility(View.GONE);
			showFaceImage();

			editText.requestFocus();

			if (listener != null) {
				listener.onToggleExtendClicked();
			}
			showSendBtn(editText.getText().toString());
		} else if (id == R.id.et_sendmessage) {
			btnMore.setSelected(false);

			// A hidden face icon means the keyboard icon was showing; tapping the box swaps them
			// back and reports onSwitchKeyboard(true) before onEditTextClicked.
			if (imgFace.getVisibility() == View.GONE) {
				imgFace.setVisibility(View.VISIBLE);
				imgKeybord.setVisibility(View.GONE);
				if (listener != null) {
					listener.onSwitchKeyboard(true);
				}
			}

			if (listener != null) {
				listener.onEditTextClicked();
			}

			// The keyboard is opened only if it is not already open.
			if (!ScreenUtil.isKeyBoardOpen((Activity) context)) {
				switchKeyBoard(context, this.editText, true);
			}
			// 表情
		} else if (id == R.id.lly_face) {
			btnMore.setSelected(false);

			toggleFaceImage();
			editText.requestFocus();

			if (listener != null) {
				listener.onToggleEmojiconClicked();
			}
		}
	}

	/**
	 * 取消或显示声音
	 */
	protected void setModeVoice() {
		// Closes the keyboard first, then shows only the press-to-speak and keyboard-toggle
		// controls, with more in place of send whatever the text holds.
		switchKeyBoard(context, this.editText, false);

		editText.setVisibility(View.GONE);
		btnSetModeVoice.setVisibility(View.GONE);
		btnSetModeKeyboard.setVisibility(View.VISIBLE);
		btnSend.setVisibility(View.GONE);
		btnMore.setVisibility(View.VISIBLE);
		btnPressToSpeak.setVisibility(View.VISIBLE);

		imgFace.setVisibility(View.VISIBLE);
		imgKeybord.setVisibility(View.GONE);
	}

	/**
	 * 设置键盘图标
	 */
	protected void setModeKeyboard() {
		// Restores text mode. For example, with "ok" in the box send shows and more hides; with an
		// empty box it is the reverse.
		editText.setVisibility(View.VISIBLE);
		btnSetModeKeyboard.setVisibility(View.GONE);
		btnSetModeVoice.setVisibility(View.VISIBLE);
		btnPressToSpeak.setVisibility(View.GONE);
		if (TextUtils.isEmpty(editText.getText())) {
			btnMore.setVisibility(View.VISIBLE);
			btnSend.setVisibility(View.GONE);
		} else {
			btnMore.setVisibility(View.GONE);
			btnSend.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 表情点击
	 * 
	 */
	protected void toggleFaceImage() {
		// Forces text mode, then uses the face icon as the state. If it is visible, the keyboard
		// closes and the keyboard icon replaces it; if it is hidden, the keyboard opens
		// (switchKeyBoard reports that) and the face icon returns.
		btnSetModeVoice.setVisibility(View.VISIBLE);
		btnSetModeKeyboard.setVisibility(View.GONE);
		editText.setVisibility(View.VISIBLE);
		btnPressToSpeak.setVisibility(View.GONE);
		if (imgFace.getVisibility() == View.VISIBLE) {
			switchKeyBoard(context, this.editText, false);

			if (listener != null) {
				listener.onSwitchKeyboard(true);
			}

			showSendBtn(editText.getText().toString());
			showKeyboardImage();
		} else {

			switchKeyBoard(context, this.editText, true);

			showFaceImage();
		}
	}

	private void showSendBtn(String text) {
		// Send and more share one slot: non-empty text such as "a" shows send and hides more, and
		// empty text shows more.
		if (!StringUtil.isEmpty(text)) {
			btnMore.setVisibility(View.GONE);
			btnSend.setVisibility(View.VISIBLE);
		} else {
			btnMore.setVisibility(View.VISIBLE);
			btnSend.setVisibility(View.GONE);
		}
	}

	private void showFaceImage() {
		imgFace.setVisibility(View.VISIBLE);
		imgKeybord.setVisibility(View.GONE);
	}

	private void showKeyboardImage() {
		imgFace.setVisibility(View.GONE);
		imgKeybord.setVisibility(View.VISIBLE);
	}

	@Override
	public void onTextInsert(CharSequence text) {
		// setText fires the watcher, and setSelection moves the cursor past the appended text;
		// setModeKeyboard then leaves voice mode if it was active.
		editText.requestFocus();
		editText.setText(editText.getText().toString() + text);
		editText.setSelection(editText.getText().length());

		setModeKeyboard();
	}

	@Override
	public EditText getEditText() {
		return editText;
	}

	@Override
	public void onAnalogFaceClick() {
		// Acts only while the keyboard icon is showing: it puts the bar back in text mode with the
		// face icon and reports the emoji toggle.
		if (imgFace.getVisibility() == View.GONE) {
			btnSetModeVoice.setVisibility(View.VISIBLE);
			btnSetModeKeyboard.setVisibility(View.GONE);
			editText.setVisibility(View.VISIBLE);
			btnPressToSpeak.setVisibility(View.GONE);
			showFaceImage();

			if (listener != null) {
				listener.onToggleEmojiconClicked();
			}
		}
	}

	@Override
	public void onExtendMenuContainerHide() {
		// Clears the more highlight and restores the face icon; it leaves the keyboard as it is.
		btnMore.setSelected(false);

		showFaceImage();
	}

	public void switchKeyBoard(Context context, View edit, boolean open) {
		// Opening requests focus, opens the keyboard and reports onSwitchKeyboard(true). Closing
		// reports nothing, so the closing paths in onClick and toggleFaceImage notify the listener
		// themselves.
		if (open) {
			edit.requestFocus();
			ScreenUtil.openKeyboard(context, edit);
			if (listener != null) {
				listener.onSwitchKeyboard(open);
			}
		} else {
			ScreenUtil.closeKeyboard(context, edit);
		}
	}

	@Override
	public void onBannedPost(boolean banned, String text) {
		// Banned dims the voice, face and more controls to 0.5 and disables them along with the
		// edit box; unbanned restores 1.0 and enables them.
		float alpha = banned ? 0.5f : 1.0f;
		btnSetModeVoice.setEnabled(!banned);
		faceLayout.setEnabled(!banned);
		btnMore.setEnabled(!banned);
		editText.setEnabled(!banned);

		// setText fires the watcher first, so the banned branch below overrides the more/send
		// pair; color_edit_head at size 14 is the unbanned style.
		editText.setText(text);
		editText.setTextColor(getResources().getColor(R.color.color_edit_head));
		editText.setTextSize(14);

		btnSetModeVoice.setAlpha(alpha);
		imgFace.setAlpha(alpha);
		btnMore.setAlpha(alpha);

		// Banned forces text mode with the text shown at size 16 in color_base_info; unbanned
		// shows send for non-empty text, and otherwise the watcher's choice stands.
		if (banned) {
			btnSetModeVoice.setVisibility(View.VISIBLE);
			btnSetModeKeyboard.setVisibility(View.GONE);
			editText.setVisibility(View.VISIBLE);
			btnPressToSpeak.setVisibility(View.GONE);
			btnMore.setVisibility(View.VISIBLE);
			btnSend.setVisibility(View.GONE);

			editText.setTextColor(getResources().getColor(R.color.color_base_info));
			editText.setTextSize(16);
		} else {
			if (!TextUtils.isEmpty(text)) {
				btnMore.setVisibility(View.GONE);
				btnSend.setVisibility(View.VISIBLE);
			}
		}

		editText.setGravity(banned ? Gravity.CENTER : Gravity.LEFT);
	}
}
