/*
 * Full-screen host for the settings list. setValue clears the menu button, then initModuleFragment
 * creates the sidebar fragment, binds it to a new presenter for this activity, places it in the
 * view container through ActivityUtil and sets the screen title.
 */
package com.melsarel.green.one.homepage.setting;

import android.os.Bundle;
import android.view.MenuItem;

import com.obvifen.lib.homepage.setting.presenter.SettingPresenterImpl;
import com.obvifen.lib.view.activity.BaseActivity;
import com.obvifen.lib.view.fragment.BaseFragment;
import com.melsarel.green.one.R;
import com.melsarel.green.one.util.ActivityUtil;

import java.util.HashMap;

public class SettingSidebarActivity extends BaseActivity {
	
	private static final String TAG = SettingDetailActivity.class.getSimpleName();
	private BaseFragment mFragment;

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		// The fragment handles the menu click first, then the base activity's handling decides the
		// returned result.
		mFragment.onMenuItemClick(item);
		return super.onMenuItemClick(item);
	}

	public String getLogTag() {
		return TAG;
	}
	
	@Override
	public void loadLayout() {
		setContentView(R.layout.activity_frame);
	}

	@Override
	public void setView() {
	}

	@Override
	public void setValue() {
		setMenuBtn(0, false, null, null);
		initModuleFragment();
	}

	@Override
	public void setListener() {
	}
	
	private void initModuleFragment() {
		// The fragment gets an empty bundle, so it receives no position arguments.
		Bundle argument = new Bundle();
		// 初始化设置模块
		mFragment = new SettingSidebarFragment();
		SettingPresenterImpl settingPresenter = new SettingPresenterImpl(this);
		settingPresenter.setFuncListView((SettingSidebarFragment) mFragment);
		// 显示设置模块
		if (mFragment != null) {
			mFragment.setBundle(argument);

			// The map pairs each container id with the fragment to place in it; here there is only
			// one pair.
			HashMap<Integer, BaseFragment> fragments = new HashMap<Integer, BaseFragment>();
			fragments.put(R.id.view_container, mFragment);

			ActivityUtil.replaceFragments(getSupportFragmentManager(), fragments, true);
			setTitle(getString(R.string.str_setting));
		}
	}
}
