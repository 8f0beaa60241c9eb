/*
 * Holds the listener that GwTask and GwTaskQueue call, plus a position number. Position stays 0
 * unless set, and the listener may be null.
 */
package com.lanveno.weike.task;

import com.obvifen.micro.record.task.listener.GwTaskListener;

/**
 * 任务项
 */
public class GwTaskItem {

	private int position;
	private GwTaskListener listener;
	
	public GwTaskItem() {
		super();
	}
	
	public GwTaskItem(GwTaskListener listener) {
		this.listener = listener;
	}
	
	public GwTaskListener getListener() {
		return listener;
	}
	public int getPosition() {
		return position;
	}
	
	public void setListener(GwTaskListener listener) {
		this.listener = listener;
	}
	public void setPosition(int position) {
		this.position = position;
	}
}
