/*
 * Key listener for the chat input box. It holds the emoji edit text, but onKey always returns
 * false, so every key event passes on. The private isDeleteArea checks whether the text before a
 * cursor position ends with a static face image path: face/png/f_static_ followed by three digits
 * and .png.
 */
package com.melsarel.green.one.listener;

import android.view.KeyEvent;
import android.view.View;

import com.melsarel.green.one.lib.emojieditview.EmojiconEditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 聊天界面键盘监听事件
 */
public class ChatKeyListener implements View.OnKeyListener{
	
	private EmojiconEditText mEmojiconEditText;
	
	public ChatKeyListener(EmojiconEditText editTextContent) {
		this.mEmojiconEditText = editTextContent;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		return false;
	}
	
	/**
	 * 判断表情是否可删除
	 * @param cursorEnd
	 * @return
	 */
	private boolean isDeleteArea(int cursorEnd) {
		boolean isDeleteArea = false;
		String emojiPath = "face/png/f_static_000.png";
		// cursorEnd must be within the text length, or substring throws.
		String content = mEmojiconEditText.getText().toString().substring(0, cursorEnd);
		if(content.length() >= emojiPath.length()){
			// Only the last 25 characters, the length of the sample path, are tested. For example,
			// text ending in face/png/f_static_012.png matches.
			String checkStr = content.substring(content.length() - emojiPath.length(), content.length());
			//表情匹配正则
			String regex = "(face/png/f_static_)\\d{3}(.png)";
			Pattern pattern = Pattern.compile(regex);
			Matcher matcher = pattern.matcher(checkStr);
			isDeleteArea = matcher.matches();
		}
		return isDeleteArea;
	}

}
