package com.melsarel.answer.questions.view;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 只关心文字变化后的内容的 TextWatcher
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
