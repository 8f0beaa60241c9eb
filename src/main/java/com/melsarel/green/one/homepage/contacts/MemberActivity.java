/*
 * Hosts a ContactsFragment that lists a group's members, set up from the launching intent.
 * setValue binds the fragment to the presenter as its members view, copies module_id and group_id
 * into the fragment's bundle, and sets the title. Module id 3 selects delete mode, with a delete
 * title and menu button; any other id shows the group name and a group chat button. Menu clicks go
 * to the fragment before base handling.
 */
package com.melsarel.green.one.homepage.contacts;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.view.MenuItem;

import com.obvifen.lib.homepage.contacts.presenter.ContactsPresenterImpl;
import com.obvifen.lib.view.activity.BaseActivity;
import com.obvifen.lib.view.fragment.BaseFragment;
import com.melsarel.green.one.R;
import com.melsarel.green.one.util.ActivityUtil;

import java.util.HashMap;

public class MemberActivity extends BaseActivity {
	private static final String TAG = MemberActivity.class.getSimpleName();
	private Intent mCurIntent;
	private ContactsFragment mFragment;
	private boolean mInDelMode;

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		mFragment.onMenuItemClick(item);
		return super.onMenuItemClick(item);
	}

	@Override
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
		mFragment = new ContactsFragment();
		ContactsPresenterImpl.bind(this).setMembersView(mFragment);

		mCurIntent = getIntent();
		if (mCurIntent != null) {
			// A missing extra reads as 0; only 3 turns on delete mode.
			int moduleId = mCurIntent.getIntExtra("module_id", 0);
			mInDelMode = moduleId == 3;
			initTitle();
			Bundle bundle = new Bundle();
			bundle.putInt("module_id", moduleId);
			bundle.putString("group_id", mCurIntent.getStringExtra("group_id"));
			mFragment.setBundle(bundle);
		}

		// The fragment is placed in the container even when there was no intent, in which case it
		// gets no bundle.
		HashMap<Integer, BaseFragment> fragments = new HashMap<>();
		fragments.put(R.id.view_container, mFragment);
		ActivityUtil.replaceFragments(getSupportFragmentManager(), fragments);
	}

	@Override
	public void setListener() {
	}

	private void initTitle() {
		if (mInDelMode) {
			setTitle(getString(R.string.title_member_del));
			setMenuBtn(0, true, getString(R.string.title_member_del), null);
		} else {
			setTitle(mCurIntent.getStringExtra("group_name"));
			Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.selector_btn_send_msg_light, null);
			setMenuBtn(0, true, getString(R.string.txt_menu_group_chat), drawable);
		}
	}
}
