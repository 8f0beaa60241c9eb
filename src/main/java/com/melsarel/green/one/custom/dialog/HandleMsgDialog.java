/*
 * Long-press menu for a conversation entry. It builds three options, the first labelled from the
 * entry's top state, and routes the tapped index to the matching listener method with the same
 * entry.
 */
package com.melsarel.green.one.custom.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.melsarel.green.one.entity.MessageEntity;

/**
 * 长按会话列表中的一项：置顶（或取消置顶）、标为已读、删除
 */
public class HandleMsgDialog {

	public interface MsgHandleListener {
		void handleMsgTop(MessageEntity message);

		void handleMsgMark(MessageEntity message);

		void handleMsgDel(MessageEntity message);
	}

	private final Context mContext;
	private MsgHandleListener listener;

	public HandleMsgDialog(Context context) {
		mContext = context;
	}

	public void setOnMsgHandleListener(MsgHandleListener listener) {
		this.listener = listener;
	}

	public void show(final MessageEntity message) {
		// The first label depends on isTop at show time, but both labels lead to handleMsgTop.
		String[] items = {message.isTop() ? "取消置顶" : "置顶", "标为已读", "删除"};
		new AlertDialog.Builder(mContext).setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (listener == null) return;
				if (which == 0) {
					listener.handleMsgTop(message);
				} else if (which == 1) {
					listener.handleMsgMark(message);
				} else {
					listener.handleMsgDel(message);
				}
			}
		}).show();
	}
}
