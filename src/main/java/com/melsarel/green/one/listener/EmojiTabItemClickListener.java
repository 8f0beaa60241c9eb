/*
 * Tab click listener whose callback has an empty body, so a tab tap does nothing here.
 */
package com.melsarel.green.one.listener;

import android.view.View;

import com.melsarel.green.one.custom.view.EmojiTabManagerView;

/**
 * 聊天界面表情tab点击事件
 */
public class EmojiTabItemClickListener implements EmojiTabManagerView.EmojiTabClickListener{

	@Override
	public void onEmjiTabItemClick(View view) {
	}
	
}
