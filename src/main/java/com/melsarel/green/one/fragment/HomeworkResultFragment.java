/*
 * Shows the static homework-result layout: it inflates homework_result_main with mContext and
 * leaves view setup, values and listeners empty, so no data is bound.
 */
package com.melsarel.green.one.fragment;

import android.view.LayoutInflater;
import android.view.View;

import com.melsarel.green.one.R;
import com.melsarel.green.one.base.BaseFragment;

/**
 * 作业结果
 *
 */
public class HomeworkResultFragment extends BaseFragment {

	@Override
	protected View setContentView() {
		return LayoutInflater.from(mContext).inflate(R.layout.homework_result_main, null);
	}

	@Override
	protected void setView() {
	}

	@Override
	protected void setValue() {
	}

	@Override
	protected void setListener() {
	}

}
