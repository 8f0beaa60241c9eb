/*
 * Dialog subclass that only passes a context and a theme resource to Dialog.
 */
package com.melsarel.green.one.custom.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * 应用对话框的基类：按给定主题创建
 */
public class GreenOneBaseDialog extends Dialog {

	public GreenOneBaseDialog(Context context, int theme) {
		super(context, theme);
	}
}
