/*
 * A receiver for single pen dots, each passed to addDot with its page identifiers and position.
 */
package com.lanveno.nasdk.listener;

/**
 * 接收笔点的画板，由 PenMsgListener.add 注册
 */
public interface IDotDrawable {

	void addDot(int nSectionId, int nOwnerId, int nNoteId, int nPageId, int x, int y, int fx, int fy,
			int pressure, long timestamp, int type, int color);
}
