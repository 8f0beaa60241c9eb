/*
 * Shows contact groups split into a "CLASS" list and a "COMMON" list, plus a member search list,
 * and routes taps on them. The presenter pushes data in through refreshGroup and
 * refreshSearchList. setListener must run after setValue, because it reads the adapters that
 * setValue stores in mGroupAdapters. On tablets, picking a group highlights it and asks the
 * presenter for its members in place; on phones it opens MemberActivity. mCurGroup holds the
 * selected group and is shared by the click handlers, highlightItem and openDefaultGroup, while
 * the search bar swaps the group scroll view for the search panel.
 */
package com.melsarel.green.one.homepage.contacts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.obvifen.base.commons.ScreenUtil;
import com.obvifen.base.commons.StartActivityUtil;
import com.obvifen.lib.AppCoreSprite;
import com.obvifen.lib.data.local.RealmMan;
import com.obvifen.lib.homepage.contacts.IContactsContract;
import com.obvifen.lib.homepage.contacts.model.Group;
import com.obvifen.lib.homepage.contacts.model.Member;
import com.obvifen.lib.homepage.contacts.presenter.ContactsPresenterImpl;
import com.obvifen.lib.util.LibSharedPreferenceUtil;
import com.obvifen.lib.util.ViewUtil;
import com.obvifen.lib.view.CustomToast;
import com.obvifen.lib.view.SearchBar;
import com.obvifen.lib.view.activity.BaseActivity;
import com.obvifen.lib.view.fragment.BaseFragment;
import com.obvifen.lib.view.recycler.BaseViewHolder;
import com.obvifen.lib.view.recycler.divider.LinearDivDecoration;
import com.melsarel.green.one.R;
import com.melsarel.green.one.adapter.GroupAdapter;
import com.melsarel.green.one.adapter.MemberAdapter;
import com.melsarel.green.one.homepage.HomeActivity;
import com.melsarel.green.one.util.SystemUtil;
import com.melsarel.green.one.view.UserDetailDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactsSidebarFragment extends BaseFragment
		implements IContactsContract.GroupView, View.OnClickListener, SearchBar.OnAction {
	private static final String TAG = ContactsSidebarFragment.class.getSimpleName();
	private RecyclerView mRvGroup;
	private RecyclerView mRvClass;
	private RecyclerView mRvSearch;
	private View mViewCover;
	private FloatingActionButton mFabCreate;
	private MemberAdapter mSearchAdapter;
	private SearchBar mSearchBar;
	private CustomToast mToast;
	private ScrollView mScGroup;
	/**
	 * Keyed by "CLASS" and "COMMON". setValue seeds both keys with empty lists, and refreshGroup
	 * replaces the whole map, so any map passed in must hold both keys or refreshGroupByType fails
	 * on a null list.
	 */
	private Map<String, List<Group>> mGroupDatas;
	private Map<String, GroupAdapter> mGroupAdapters;
	/**
	 * Section container per type, hidden whenever that type's list is empty.
	 */
	private Map<String, View> mViewGroups;
	private List<Member> mSearchDatas;
	private IContactsContract.Presenter mPresenter;
	/**
	 * Selected group. It may be null or no longer valid, so most reads go through RealmMan.isValid
	 * first.
	 */
	private Group mCurGroup;
	private boolean mInCreateMode;
	private RelativeLayout rlySearch;
	private RelativeLayout rlyNoInfo;
	private AppCompatTextView mTvSchool;

	/**
	 * Clears the text before leaving search mode, so reopening search starts from an empty query.
	 */
	public void closeSearchMode(){
		if(mSearchBar.inSearchMode()) {
			mSearchBar.clearSearchText();
			mSearchBar.switchSearchMode(false);
		}
	}

	@Override
	public boolean onBackPressed() {
		boolean isConsume = false;

		// Back first leaves search mode and consumes the event; only outside search mode does the
		// base class decide.
		if (mSearchBar.inSearchMode()) {
			mSearchBar.switchSearchMode(false);
			isConsume = true;
		} else {
			isConsume = super.onBackPressed();
		}
		return isConsume;
	}

	@Override
	public String getLogTag() {
		return TAG;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if (!isVisibleToUser){
			// mSearchBar is null until setView has run, and this hint can arrive earlier.
			if (mSearchBar != null){
				mSearchBar.switchSearchMode(false);
			}
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onPause() {
		if (mSearchBar != null) {
			// Search mode is reset on pause only while a valid group is selected.
			if (RealmMan.isValid(mCurGroup)) {
				mSearchBar.switchSearchMode(false);
			}
		}
		super.onPause();
	}

	public void setFabCreateBtnVisible(boolean visible, boolean noAnim) {
		// On phones, or when the stored user type is anything but TEACHER, the method returns
		// without touching the button. With noAnim the visibility is set directly first, and
		// show() or hide() still run afterwards.
		if (isTablet()) {
			String userType = LibSharedPreferenceUtil.getUserType(AppCoreSprite.getApp().getApplicationContext());
			if (!userType.equals("TEACHER")) {
				return;
			}
			if (noAnim) {
				mFabCreate.setVisibility(visible ? View.VISIBLE : View.GONE);
			}
			if (visible) {
				mFabCreate.show();
			} else {
				mFabCreate.hide();
			}
		}
	}

	@Override
	public void onAnalogFabBtnClick() {
		// The highlight is cleared before mCurGroup is nulled, because highlightItem needs a valid
		// mCurGroup to find the adapter; then the same path as tapping the create button runs.
		highlightItem(-1);
		mCurGroup = null;
		onClick(mFabCreate);
		((HomeActivity) getMainContext()).setCurrentItem(R.id.iv_contact);
	}

	@Override
	public Activity getMainContext() {
		return getActivity();
	}

	@Override
	public void setPresenter(IContactsContract.Presenter presenter) {
		mPresenter = presenter;
	}

	@Override
	public void showTips(String msg) {
		if (mToast == null) {
			mToast = new CustomToast(getMainContext());
		}
		mToast.showShort(msg);
	}

	@Override
	public void refreshGroup(Map<String, List<Group>> groups) {
		mGroupDatas = groups;
		// A map that holds keys counts as non-empty even when every list is empty. For example,
		// {"CLASS": [], "COMMON": []} has size 2 and hides the no-info view. An empty map leaves
		// that view as it was.
		if (null != mGroupDatas && mGroupDatas.size() > 0){
			rlyNoInfo.setVisibility(View.GONE);
		}
		refreshGroupByType("CLASS");
		refreshGroupByType("COMMON");
		// On tablets a group is selected and loaded as soon as data arrives.
		if (isTablet()) {
			openDefaultGroup();
		}
	}

	@Override
	public void refreshSearchList(List<Member> members) {
		// A null or empty result shows the no-info view and hides the search list. The previous
		// search results stay in the adapter.
		if (null != members && members.size() > 0){
			rlyNoInfo.setVisibility(View.GONE);
			mRvSearch.setVisibility(View.VISIBLE);
			mSearchDatas = members;
			mSearchAdapter.setGroup(null,true);
			mSearchAdapter.refreshList(mSearchDatas);
		}else {
			rlyNoInfo.setVisibility(View.VISIBLE);
			mRvSearch.setVisibility(View.GONE);
		}
	}

	@Override
	public void switchCreateMode(boolean inCreateMode) {
		mInCreateMode = inCreateMode;
		// The create button hides while in create mode and returns when leaving it, still subject
		// to the tablet and TEACHER check.
		setFabCreateBtnVisible(!mInCreateMode, false);
	}

	@Override
	public void switchSearch(boolean search) {
		// The button is hidden for the whole search, and the group scroll view and search panel
		// are swapped to match.
		setFabCreateBtnVisible(!search, false);
		if (mPresenter == null){
			ContactsPresenterImpl.bind( (BaseActivity) getMainContext()).setGroupView(this);
		}
		mPresenter.switchSearchMode(search);
		if (search){
			mScGroup.setVisibility(View.GONE);
			rlySearch.setVisibility(View.VISIBLE);
		}else {
			mScGroup.setVisibility(View.VISIBLE);
			rlySearch.setVisibility(View.GONE);
		}
	}

	@Override
	public void onSearch(CharSequence seq) {
		mPresenter.searchMember(seq.toString());
	}

	@Override
	public void onClean() {
		// Clearing the query hides both the no-info view and the result list, leaving the empty
		// search panel.
		rlyNoInfo.setVisibility(View.GONE);
		mRvSearch.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		// The cover view is also registered with this listener but matches no case, so its clicks
		// do nothing here.
		switch (v.getId()) {
			case R.id.fab_create:
				mPresenter.switchPickMode(true);
				switchCreateMode(true);
				break;
		}
	}

	@Override
	public View loadLayout(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.fragment_sidebar_contacts, container, false);
	}

	@Override
	public void setView(View v) {
		mViewCover = v.findViewById(R.id.view_cover);
		mScGroup = (ScrollView) v.findViewById(R.id.sc_group);
		mTvSchool = (AppCompatTextView) v.findViewById(R.id.tv_school);
		mRvClass = (RecyclerView) v.findViewById(R.id.list_class);
		mRvGroup = (RecyclerView) v.findViewById(R.id.list_group);
		mRvSearch = (RecyclerView) v.findViewById(R.id.list_search);
		mFabCreate = (FloatingActionButton) v.findViewById(R.id.fab_create);
		mSearchBar = (SearchBar) v.findViewById(R.id.search_bar);
		rlySearch = (RelativeLayout) v.findViewById(R.id.rly_search);
		rlyNoInfo = (RelativeLayout) v.findViewById(R.id.rly_no_info);
		mViewGroups = new HashMap<>();
		// The keys match those of mGroupDatas and mGroupAdapters, so refreshGroupByType can look
		// up all three with one type string.
		mViewGroups.put("COMMON", v.findViewById(R.id.lly_group));
		mViewGroups.put("CLASS", v.findViewById(R.id.lly_class));
	}

	@Override
	public void setValue() {
		if (isTablet()) {
			String userType = LibSharedPreferenceUtil.getUserType(AppCoreSprite.getApp().getApplicationContext());
			if (userType.equals("TEACHER")) {
				mFabCreate.setVisibility(View.VISIBLE);
			}
			mSearchBar.setHintType(10001);
		} else {
			mSearchBar.setHintType(10002);
		}

		mTvSchool.setText(LibSharedPreferenceUtil.getSchool(getMainContext()));
		mGroupDatas = new HashMap<>();
		mGroupDatas.put("COMMON", new ArrayList<>());
		mGroupDatas.put("CLASS", new ArrayList<>());
		mGroupAdapters = new HashMap<>();
		// One divider instance is shared by both group lists; on phones it is inset 16 on the
		// left.
		LinearDivDecoration div;
		if (!isTablet()) {
			div = new LinearDivDecoration(getMainContext(), R.drawable.list_div_hor_ph, false);
			div.setPaddings(16, 0, 0, 0);
		} else {
			div = new LinearDivDecoration(getMainContext(), false);
		}
		// Adapters are built over the empty seed lists before any data arrives; refreshGroupByType
		// later hands them the real lists.
		ViewUtil.bindAdapter(getMainContext(), mRvClass, initGroupAdapter("CLASS"), div);
		ViewUtil.bindAdapter(getMainContext(), mRvGroup, initGroupAdapter("COMMON"), div);
		//search list init
		mSearchDatas = new ArrayList<>();
		mSearchAdapter = new MemberAdapter(getMainContext(),mSearchDatas,R.layout.item_member);
		ViewUtil.bindAdapter(getMainContext(), mRvSearch, mSearchAdapter, false);
	}

	@Override
	public void setListener() {
		mViewCover.setOnClickListener(this);
		mFabCreate.setOnClickListener(this);
		mSearchBar.setOnActionCallback(this);
		setGroupItemClick("COMMON");
		setGroupItemClick("CLASS");

		// Search taps on tablets open a user detail dialog for the member's id. On phones they
		// open that member's zone using the ease id, id and user type.
		mSearchAdapter.setItemClick(new BaseViewHolder.OnItemClick() {
			@Override
			public void onItemClick(View view, int position) {
				if (isTablet()) {
					Bundle bundle = new Bundle();
					bundle.putString("user", mSearchDatas.get(position).getId());
					UserDetailDialog msDialog = new UserDetailDialog(getMainContext(), R.style.Dialog, bundle, true);
					msDialog.setActionCallback(iActionCallback);
					msDialog.show();
				} else {
					SystemUtil.startMyZone(getMainContext(), mSearchDatas.get(position).getEaseId(), mSearchDatas.get(position).getId(), mSearchDatas.get(position).getUserType());
				}
			}
		});
	}

	@Override
	public void init() {
		// The presenter calls are skipped if no presenter is set yet. The view state is still
		// reset to non-create, cover hidden and search closed.
		if (mPresenter != null) {
			mPresenter.initGroups();
			mPresenter.switchPickMode(false);
		}
		switchCreateMode(false);
		if (mViewCover != null) {
			mViewCover.setVisibility(View.GONE);
		}
		closeSearchMode();
	}

	/**
	 * Position -1 clears the highlight by passing a null id. Otherwise the current group's id goes
	 * with the position, for example highLight(2, id). The adapter is chosen by mCurGroup's type,
	 * so call this while mCurGroup still points at the group whose highlight is changing.
	 */
	public void highlightItem(int position) {
		if (isTablet() && RealmMan.isValid(mCurGroup)) {
			GroupAdapter adapter = mGroupAdapters.get(mCurGroup.getType());
			adapter.highLight(position, position == -1? null:mCurGroup.getId());
		}
	}

	private void setGroupItemClick(final String type) {
		GroupAdapter groupAdapter = mGroupAdapters.get(type);
		groupAdapter.setItemClick(new BaseViewHolder.OnItemClick() {
			@Override
			public void onItemClick(View v, int pos) {
				Group group = mGroupDatas.get(type).get(pos);
				// On tablets, tapping the already selected group (same instance) does nothing.
				// Phones reopen its member window each time.
				if (isTablet() && mCurGroup == group) {
					return;
				}

				// The old group's highlight is cleared before mCurGroup changes, since
				// highlightItem finds the adapter through mCurGroup's type.
				if (mCurGroup != null) {
					if (mCurGroup.isValid()){
						highlightItem(-1);
					}
				}
				mCurGroup = group;
				if (isTablet()) {
					highlightItem(pos);
					mPresenter.getMembers(mCurGroup);
				} else {
					openMemberWindow(mCurGroup);
				}
			}
		});
	}

	private void refreshGroupByType(String type) {
		List<Group> groups = mGroupDatas.get(type);
		mViewGroups.get(type).setVisibility(groups.size() < 1 ? View.GONE : View.VISIBLE);
		mGroupAdapters.get(type).refreshList(groups);
	}

	private void openDefaultGroup() {
		// A selection that is still valid is kept. Otherwise the first CLASS group is used,
		// falling back to the first COMMON group. If both lists are empty, nothing is selected or
		// loaded.
		if (!RealmMan.isValid(mCurGroup)) {
			List<Group> groups = mGroupDatas.get("CLASS");
			if (groups != null && groups.size() > 0) {
				mCurGroup = groups.get(0);
			} else {
				groups = mGroupDatas.get("COMMON");
				if (groups != null && groups.size() > 0) {
					mCurGroup = groups.get(0);
				}
			}
		}
		if (RealmMan.isValid(mCurGroup)) {
			// clear the old highlight, then highlight the first item
			highlightItem(-1);
			highlightItem(0);
			mPresenter.getMembers(mCurGroup);
		}
	}

	private GroupAdapter initGroupAdapter(String type) {
		// The adapter starts on whatever list mGroupDatas holds for the type at this moment.
		GroupAdapter adapter = new GroupAdapter(getMainContext(), mGroupDatas.get(type), R.layout.item_group);
		mGroupAdapters.put(type, adapter);
		return adapter;
	}

	private void openMemberWindow(Group group) {
		Intent intent = new Intent(getMainContext(), MemberActivity.class);
		intent.putExtra("group_id", group.getId());
		intent.putExtra("group_name", group.getGroupName());
		// MemberActivity reads the group_id and group_name extras; the request code is 100.
		StartActivityUtil.startActivityForResult(getMainContext(), intent, 100);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Hiding the fragment closes any keyboard opened by the search bar.
		if (hidden) {
			ScreenUtil.closeKeyboard(getMainContext(), mSearchBar);
		}
	}
}
