/*
 * Gives the home tab fragments to a ViewPager, one page per list entry in list order.
 */
package com.melsarel.green.one.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 主页各标签页的 Fragment，按列表顺序作为 ViewPager 的页
 */
public class TabFragmentAdapter extends FragmentPagerAdapter {

	private final List<? extends Fragment> fragments;

	public TabFragmentAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		// The pager asks for a fragment here only when its FragmentManager does not already hold
		// one for that position.
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments == null ? 0 : fragments.size();
	}
}
