/*
 * Homework-assignment screen built on AssignTaskActivity; removeAttachment does nothing and
 * title-bar right clicks go straight to the parent.
 */
package com.melsarel.green.one.activity;

/**
 * 作业布置
 */
public class AssignHomeworkActivity extends AssignTaskActivity {
	public AssignHomeworkActivity() {
		super();
	}
	@Override
	protected void removeAttachment(int index) {
		
	}
	@Override
	protected void clickTitleBarRight() {
		super.clickTitleBarRight();
	}
	
}
