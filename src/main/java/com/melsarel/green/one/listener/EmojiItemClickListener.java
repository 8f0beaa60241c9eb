/*
 * Handles a tap on a favourite-emoji grid cell, and only acts when the context is an
 * IMChatActivity. The manager button cell, identified by its item string, opens
 * FavEmojiManageActivity for a result with request code 24. Any other cell's string is a stored
 * emoji path: the chat sends the local full-size file if it exists, and otherwise the path itself.
 */
package com.melsarel.green.one.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.melsarel.green.one.activity.FavEmojiManageActivity;
import com.melsarel.green.one.activity.IMChatActivity;
import com.melsarel.green.one.utils.AppUtil;

import java.io.File;

/**
 * 聊天界面表情选择事件
 */
public class EmojiItemClickListener implements AdapterView.OnItemClickListener{

	private Context mContext;

	public EmojiItemClickListener(Context context) {
		this.mContext = context;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		if(mContext instanceof IMChatActivity){
			String favEmojiPath = (String) parent.getAdapter().getItem(position);
			if ("default_fav_emoji_manager_btn".equals(favEmojiPath)) {
				Intent intent = new Intent(mContext, FavEmojiManageActivity.class);
				((IMChatActivity)mContext).startActivityForResult(intent, 24);
			} else {
				IMChatActivity chat = (IMChatActivity)mContext;
				String localFullSizePath = AppUtil.getLocalFullSizePath(favEmojiPath);
				File favEmojiFile = new File(localFullSizePath);
				String emojiImgPath = localFullSizePath;
				if(!favEmojiFile.exists()){
					emojiImgPath = favEmojiPath;
				}
				chat.sendPicture(emojiImgPath);
			}
		}
	}

}
