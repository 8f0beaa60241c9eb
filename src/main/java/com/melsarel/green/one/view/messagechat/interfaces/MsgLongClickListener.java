/*
 * Of these callbacks, only onClickForward carries data: an id string.
 */
package com.melsarel.green.one.view.messagechat.interfaces;

/**
 * 消息长按菜单：复制、转发、删除、关闭
 */
public interface MsgLongClickListener {

	void onClickCopy();

	void onClickForward(String forwardId);

	void onClickDelete();

	void onDismiss();
}
