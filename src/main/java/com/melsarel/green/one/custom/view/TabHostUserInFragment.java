/*
 * A FragmentTabHost that stores a context and FragmentManager up front so the no-argument setup()
 * has them. setFragmentParam must be called before setup(), because setup() only forwards the
 * stored values to setup(Context, FragmentManager).
 */
package com.melsarel.green.one.custom.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.util.AttributeSet;

/**
 * 放在 Fragment 里的 FragmentTabHost：用宿主 Fragment 的子 FragmentManager 管理各标签页
 */
public class TabHostUserInFragment extends FragmentTabHost {

	/**
	 * Public, so callers can read back the manager passed to setFragmentParam.
	 */
	public FragmentManager mFragmentManager;
	private Context mContext;

	public TabHostUserInFragment(Context context) {
		super(context);
	}

	public TabHostUserInFragment(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setFragmentParam(Context context, FragmentManager fragmentManager) {
		mContext = context;
		mFragmentManager = fragmentManager;
	}

	@Override
	public void setup() {
		setup(mContext, mFragmentManager);
	}

	/** 加一个标签页；last 为 true 表示是最后一个标签 */
	public void addTab(TabSpec tabSpec, Class<?> clss, Bundle args, boolean last) {
		addTab(tabSpec, clss, args);
	}
}
