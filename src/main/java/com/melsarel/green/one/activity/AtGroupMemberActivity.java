/*
 * Lists the members of a group, minus the current user, so that one can be picked for an @
 * mention, and returns the choice to the caller. setValue reads groupId from the launching intent,
 * loads that group's members from the local store, removes the current user, sorts the members and
 * builds the adapter. A tap on a row sends that member back and closes the screen.
 */
package com.melsarel.green.one.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.melsarel.green.one.R;
import com.melsarel.green.one.adapter.ChooseGroupMemberAdapter;
import com.melsarel.green.one.base.BaseFragmentActivity;
import com.melsarel.green.one.common.control.IMDaoControl;
import com.melsarel.green.one.common.control.UserCenterControl;
import com.melsarel.green.one.entity.db.GroupMembersModel;
import com.melsarel.green.one.utils.GroupMembersUtil;
import com.melsarel.green.one.utils.PinyinCompareUtil;

import java.util.Collections;
import java.util.List;

public class AtGroupMemberActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener {
	private ListView mListView;
	private ChooseGroupMemberAdapter mAdapter;
	private PinyinCompareUtil mPinyinCompareUtil;

	@Override
	protected void loadLayout(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.choose_group_member_main);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_main);

	}

	@Override
	protected void setView() {
		mListView = (ListView) generateFindViewById(R.id.lv_content);
		tvTitleBarLeft.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.back_normal), null, null, null);
		tvTitleBarLeft.setText(getString(R.string.str_choose_group_member));
	}

	@Override
	protected void setValue() {
		mPinyinCompareUtil = new PinyinCompareUtil();
		Intent i = getIntent();
		if (i != null) {
			// Without a groupId extra, the lookup uses 0.
			int groupId = i.getIntExtra("groupId", 0);
			List<GroupMembersModel> dataList = IMDaoControl.getInstance().getMembersByGroupId(groupId);
			// With no members no adapter is set, so the list stays empty and onItemClick cannot
			// fire.
			if (dataList != null && dataList.size() > 0) {
				removeMyselfFromList(dataList);
				// The comparator sorts the list that GroupMembersUtil.sortMember returns, while
				// the adapter is built from dataList.
				Collections.sort(GroupMembersUtil.sortMember(dataList), new GroupMembersUtil.MemberComparator());
				mAdapter = new ChooseGroupMemberAdapter(this, dataList);
				mListView.setAdapter(mAdapter);
			}
		}
	}
	
	/**
	 * 在@界面，变换群成员列表时，如果群成员包括自己，将自己去除
	 * @param membersByGroupId
	 */
	private void removeMyselfFromList(List<GroupMembersModel> membersByGroupId) {
		String mySelfHxId = UserCenterControl.getInstance().getUserCenterEntity().getHuanxinId();
		for (GroupMembersModel member : membersByGroupId) {
			// Members are matched by Huanxin id; each member's id must be non-null, since equals
			// is called on it.
			if (member.getHuanxinId().equals(mySelfHxId)) {
				// Only the first match is removed. Breaking right after the removal stops the
				// for-each before it steps through the changed list again.
				membersByGroupId.remove(member);
				break;
			}
		}
	}

	@Override
	protected void setListener() {
		mListView.setOnItemClickListener(this);
		// Pauses image loading while the list scrolls and while it flings.
		mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
	}

	@Override
	protected void clickTitleBarLeft() {
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		GroupMembersModel member = (GroupMembersModel) mAdapter.getItem(position);
		if (member != null) {
			Intent i = new Intent();
			i.putExtra("groupMember", member);
			// The caller receives the member under the groupMember extra with result code 26.
			setResult(26, i);
			finish();
		}
	}

}
