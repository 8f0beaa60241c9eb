/*
 * Hosts the sidebar list and the detail pane together. setValue creates one presenter for the host
 * activity. It then calls showContactsSlideAndDetail, which builds a new sidebar and a new
 * SettingFragment, registers each with that presenter as its list or detail view, and places them
 * in their own containers.
 */
package com.melsarel.green.one.homepage.setting;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvifen.lib.homepage.setting.presenter.SettingPresenterImpl;
import com.obvifen.lib.view.activity.BaseActivity;
import com.obvifen.lib.view.fragment.BaseFragment;
import com.melsarel.green.one.R;

public class SettingPadFragment extends BaseFragment {

	private SettingFragment settingFragment;
	private static final String TAG = SettingPadFragment.class.getSimpleName();

	private SettingSidebarFragment settingSidebarFragment;
	private SettingPresenterImpl settingPresenter;

	@Override
	public View loadLayout(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.fragment_viewpager_container,
				container, false);
	}

	@Override
	public void setView(View view) {
	}

	@Override
	public void setValue() {
		// The presenter must exist before the call below, which registers both child fragments
		// with it; the cast requires the host activity to be a BaseActivity.
		settingPresenter = new SettingPresenterImpl((BaseActivity) getActivity());
		showContactsSlideAndDetail();
	}

	@Override
	public void setListener() {

	}

	@Override
	public void init() {

	}

	public void showContactsSlideAndDetail() {
		settingSidebarFragment = new SettingSidebarFragment();
		settingPresenter.setFuncListView(settingSidebarFragment);
		setFragment(R.id.view_sidebar_container, settingSidebarFragment);

		settingFragment = new SettingFragment();
		settingPresenter.setDetailView(settingFragment);
		setFragment(R.id.view_detail_container, settingFragment);
	}

	public void setFragment(int contain, BaseFragment fragment) {
		FragmentManager fm = getChildFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		// replace drops whatever the container held, so calling this again swaps in the new
		// fragment rather than stacking it on the old one.
		transaction.replace(contain, fragment);
		transaction.commit();
	}

	public String getLogTag() {
		return TAG;
	}
}
