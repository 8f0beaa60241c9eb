package com.melsarel.answer.questions.view;

import android.content.Context;

/**
 * 与 com.melsarel.green.one.lib.view.CustomDialog 同一个对话框（用它的 Builder 创建）
 */
public class CustomDialog extends com.melsarel.green.one.lib.view.CustomDialog {

	public CustomDialog(Context context) {
		super(context);
	}
}
