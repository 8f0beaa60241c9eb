package com.melsarel.green.one.custom.view;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 文本变化监听：只需实现 onTextChang，参数为变化后的文本
 */
public abstract class BaseTextWatcher implements TextWatcher {

	public abstract void onTextChang(String s, int start, int before, int count);

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		onTextChang(s.toString(), start, before, count);
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
