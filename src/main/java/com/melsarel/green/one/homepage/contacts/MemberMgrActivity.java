/*
 * Hosts the member-picking fragment in a single frame container and passes it the page title,
 * group id and module id that arrive with the launching intent. The presenter is bound to this
 * activity and given the fragment as its view before the fragment is added. Back presses from the
 * nav button or the hardware key go to the fragment first, and the activity only finishes or falls
 * back to default handling when the fragment does not consume them. While the activity is started
 * it listens for GroupEvents on the main thread to show tips and to switch the title between the
 * picked count and the page title.
 */
package com.melsarel.green.one.homepage.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.obvifen.base.commons.ScreenUtil;
import com.obvifen.base.eventbus.EventBusUtil;
import com.obvifen.lib.event.GroupEvent;
import com.obvifen.lib.homepage.contacts.presenter.ContactsPresenterImpl;
import com.obvifen.lib.view.activity.BaseActivity;
import com.obvifen.lib.view.fragment.BaseFragment;
import com.melsarel.green.one.R;
import com.melsarel.green.one.util.ActivityUtil;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MemberMgrActivity extends BaseActivity {
	
	private static final String  TAG = MemberMgrActivity.class.getSimpleName();
	
	private ContactsPresenterImpl mContactsPresenter;
	private MemberMgrFragment mFragment;
	private Intent mCurIntent;
	
	@Override
	public void onStart() {
		super.onStart();
		// Registering here and unregistering in onStop means GroupEvents reach this activity only
		// while it is started.
		EventBusUtil.register(this);
	}
	
	@Override
	public void onStop() {
		EventBusUtil.unRegister(this);
		super.onStop();
	}

	@Override
	protected void onPause() {
		ScreenUtil.closeKeyboard(this);
        super.onPause();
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
	public void setView() {}
	
	@Override
	public void setValue() {
		mFragment = new MemberMgrFragment();
		// The presenter and fragment are linked here, before replaceFragments below adds the
		// fragment.
		mContactsPresenter = ContactsPresenterImpl.bind(this);
		mContactsPresenter.setMembersMgrView(mFragment);

		//get Intent
		mCurIntent = getIntent();
		// With no intent the fragment gets no arguments, so its init falls back to loading groups
		// without a group id.
		if(mCurIntent != null){
			setTitle(mCurIntent.getStringExtra("page_title"));

			String groupId = mCurIntent.getStringExtra("group_id");
			int moduleId = mCurIntent.getIntExtra("module_id",0);
			Bundle bundle = new Bundle();
			bundle.putString("group_id",groupId);
            bundle.putInt("module_id", moduleId);
			mFragment.setArguments(bundle);
		}

		HashMap<Integer, BaseFragment> map = new HashMap<>();
		map.put(R.id.view_container, mFragment);
		ActivityUtil.replaceFragments(getSupportFragmentManager(), map);
	}
	
	@Override
	public void setListener() {
		setNavBtn(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// The fragment consumes the tap while its review panel is open and closes the
				// panel; otherwise the activity finishes.
				if(!mFragment.onBackPressed()) {
					finish();
				}
			}
		});
	}
	
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// Returning false when the fragment consumed BACK skips the default handling, so the
		// activity stays open after the review panel closes.
		return keyCode == KeyEvent.KEYCODE_BACK && mFragment.onBackPressed()
				? false : super.onKeyDown(keyCode, event);
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(final GroupEvent event) {
		final String msg = event.getMsg();
		if(!TextUtils.isEmpty(msg)) {
			mFragment.showTips(msg);
		}

		final int type = event.getType();
		switch(type) {
			case 2:
				if(mFragment.inReviewMode()) {
					// In review mode the title shows the count, e.g. 3 picks formats
					// title_member_picked with "3"; otherwise the intent's title is restored.
					setTitle(getString(R.string.title_member_picked, "" + mFragment.getCurPickedNum()));
				} else {
					setTitle(mCurIntent.getStringExtra("page_title"));
				}
				break;
		}
	}
}
