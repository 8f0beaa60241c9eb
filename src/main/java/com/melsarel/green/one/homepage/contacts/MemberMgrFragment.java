/*
 * Lets the user pick members from class groups and then either create a new group from the picks
 * or add them to an existing group. setValue fills two lists: the main picker adapter in pick mode
 * and a review list of current picks. init chooses the route: with a group_id argument it asks the
 * presenter for that group's members, which are locked before groups load; otherwise it loads
 * groups directly. Presenter callbacks fill the lists, GroupEvents update the picked count or
 * close the host activity, and the chosen-count text opens a review panel that back closes.
 */
package com.melsarel.green.one.homepage.contacts;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvifen.base.commons.ListUtil;
import com.obvifen.base.eventbus.EventBusUtil;
import com.obvifen.lib.data.local.RealmMan;
import com.obvifen.lib.event.GroupEvent;
import com.obvifen.lib.event.UpdateMemberEvent;
import com.obvifen.lib.homepage.contacts.IContactsContract;
import com.obvifen.lib.homepage.contacts.model.Group;
import com.obvifen.lib.homepage.contacts.model.Member;
import com.obvifen.lib.util.ChatUserUtils;
import com.obvifen.lib.util.ImageCache;
import com.obvifen.lib.util.LibSharedPreferenceUtil;
import com.obvifen.lib.util.ViewUtil;
import com.obvifen.lib.view.CustomToast;
import com.obvifen.lib.view.fragment.BaseFragment;
import com.melsarel.green.one.R;
import com.melsarel.green.one.adapter.MemberAdapter;
import com.melsarel.green.one.adapter.MemberMgrAdapter;
import com.melsarel.green.one.util.GroupUtil;
import com.melsarel.green.one.util.SystemUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MemberMgrFragment extends BaseFragment implements IContactsContract.MembersMgrView, View.OnClickListener {
	
	private static final String TAG = MemberMgrFragment.class.getSimpleName();
	
    private IContactsContract.Presenter mPresenter;
	
	private CustomToast             mToast;
	private AppCompatTextView       mTvSchool;
	private AppCompatTextView       mTvChosen;	//choose 内容
	private AppCompatButton         mBtnGo;     //Go
	private RecyclerView            mList;
	private RecyclerView         	mListReview;
	private View         			mViewReview;
	private MemberMgrAdapter		mMgrAdapter;
	private MemberAdapter         	mReviewAdapter;
    /**
     * Replaced wholesale by initGroup with the presenter's "CLASS" list.
     */
    private List<Group>  		    mGroupDatas;
    private List<Member> 			mReviewDatas;

	private Bundle					mBundle;

    /**
     * Mirrors the adapter's picked count; it gates both Go and opening review, and is only updated
     * through updatePickedNum.
     */
    private int                     mCurPickedNum;
    private boolean                 mInReview;
    /**
     * True only when a group id is given and module_id equals 3; it makes Go add members to
     * mGroupId instead of creating a group.
     */
    private boolean                 mInAddMode;

    private String					mGroupId;
	
	@Override
	public View loadLayout(final LayoutInflater inflater, final ViewGroup container) {
		return inflater.inflate(R.layout.fragment_member_mgr, container, false);
	}
	
	@Override
	public void setView(final View rootView) {
		mTvSchool = (AppCompatTextView)rootView.findViewById(R.id.tv_school);
		mTvChosen = (AppCompatTextView)rootView.findViewById(R.id.tv_chosen);
		mBtnGo = (AppCompatButton)rootView.findViewById(R.id.btn_go);
		mList = (RecyclerView)rootView.findViewById(R.id.list_main);
		mViewReview = rootView.findViewById(R.id.view_review);
		mListReview = (RecyclerView)rootView.findViewById(R.id.list_review);
	}
	
	@Override
	public void setValue() {
        // init reads mBundle, so it relies on this method having stored the arguments first.
        mBundle = getArguments();

		mTvSchool.setText(LibSharedPreferenceUtil.getSchool(getMainContext())); //更新学校信息

		// Shows a zero count before any data arrives.
		updatePickedNum(0);

        mGroupDatas = new ArrayList<>();
		mMgrAdapter = new MemberMgrAdapter(getMainContext(), mGroupDatas, mList);
		mMgrAdapter.setPickMode(true);
		ViewUtil.bindAdapter(getMainContext(), mList, mMgrAdapter, false);

        mReviewDatas = new ArrayList<>();
		mReviewAdapter = new MemberAdapter(getMainContext(), mReviewDatas, R.layout.item_member);
		mReviewAdapter.setGroup(null, true);
		ViewUtil.bindAdapter(getMainContext(), mListReview, mReviewAdapter, false);
	}
	
	@Override
	public void setListener() {
		mTvChosen.setOnClickListener(this);
		mBtnGo.setOnClickListener(this);
	}
	
	@Override
	public void init() {
		// Paired with the unregister in onDestroyView.
		EventBusUtil.register(this);

		if(mBundle != null) {

			mGroupId = mBundle.getString("group_id");
            if(!TextUtils.isEmpty(mGroupId)) {
				mInAddMode = mBundle.getInt("module_id") == 3;
				// The return skips the initGroups call below, because initLockedMembers calls
				// initGroups itself after locking the existing members.
				mPresenter.getMembers(mGroupId);
				return;
			}
		}

		mPresenter.initGroups();
	}
	
	@Override
	public void onDestroyView() {
		EventBusUtil.unRegister(this);
		super.onDestroyView();
	}
	
	@Override
    public boolean onBackPressed() {
		if(mInReview) {
			switchReviewMode(false);
			return true;
		} else {
			return super.onBackPressed();
		}
    }
	
	@Override
	public void onDestroy() {
		mPresenter.onDestroy();
		super.onDestroy();
	}
	
	@Override
	public String getLogTag() {
		return TAG;
	}
	
    /**
     * 方法描述：通知更新数据完毕<br>
     *              update datas finished
     * */
	@Override
    public void initGroup(final Map<String, List<Group>> groups) {
	    // Only the "CLASS" entry is used; other keys in the map are ignored.
	    mGroupDatas = groups.get("CLASS");
        mMgrAdapter.refresh(mGroupDatas);
    }

	/**
	 * 锁定已有成员，然后加载群组
	 *
	 * */
	@Override
	public void initLockedMembers(List<Member> mem) {
		// Keyed by member id, so a duplicate id keeps the last member seen.
		Map<String, Member> map = new HashMap<>();
		for (final Member member : mem) {
			map.put(member.getId(), member);
		}
		mMgrAdapter.setLockedDatas(map);

		mPresenter.initGroups();
	}

    /**
	 * 处理群组变更消息
	 *
	 */
	@Override
	public void groupModified(final Group group) {
		// A non-null group opens a chat with it; null takes the dissolve path. Both paths finish
		// the host activity at the end.
		if(group != null) {
			SystemUtil.startChat(getMainContext(),
								 group.getEaseId(),
								 2,
								 group.getGroupName());
		} else {
			//解散群组
			final Group curGroup = ChatUserUtils.getGroupByGroupId(mGroupId);
			// The cached image keyed by the group's ease id is removed only when the stored group
			// is still valid.
			if(RealmMan.isValid(curGroup)) {
				ImageCache.getInstance().remove(curGroup.getEaseId());
			}
		}
		getMainContext().finish();
	}
	
	/***************************************************************************
	 * Functions Defined
	 **************************************************************************/
	@Override
	public Activity getMainContext() {
		return getActivity();
	}
	
	@Override
	public void setPresenter(final IContactsContract.Presenter presenter) {
		mPresenter = presenter;
	}
	
	/**
	 * 方法描述：Tips 提示框
	 * */
	@Override
	public void showTips(final String msg) {
		// Created on first use and reused for every later tip.
		if(mToast == null) {
			mToast = new CustomToast(getMainContext());
		}
		mToast.showShort(msg);
	}
	
    /***************************************************************************
     * Public Method
     **************************************************************************/
    public int getCurPickedNum() {
        return mCurPickedNum;
    }
	
	public boolean inReviewMode() {
		return mInReview;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(final GroupEvent event) {
		final String msg = event.getMsg();
		if(!TextUtils.isEmpty(msg)) {
			showTips(msg);
		}
		
		final int type = event.getType();
	    switch(type) {
			case 1:
				// Type 1 re-reads the count from the adapter rather than tracking increments here.
				updatePickedNum(mMgrAdapter.getPickedNum());
				break;
		    case 4:
		    case 7:
		    case 11:
		    case 12:
				// Types 4, 7, 11 and 12 all close the host activity.
				getMainContext().finish();
			    break;
	    }
	}
	
	/***************************************************************************
	 * Private Method
	 **************************************************************************/
	//处理点击事件
	@Override
	public void onClick(final View v) {
		final int id = v.getId();
		switch(id) {
		    case R.id.btn_go:
				ModifyGroup();
			    break;
			case R.id.tv_chosen:
				switchReviewMode(true);
				break;
		}
	}

	private void ModifyGroup() {
		// With no picks Go only shows a tip, and no group call is made.
		if(mCurPickedNum < 1) {
			showTips(getString(R.string.tips_group_create_empty));
		} else {
		    // The same picked set is passed to either path, chosen by mInAddMode.
		    final List<Member> list = ListUtil.transToList(mMgrAdapter.getPickedMembers());
		    if(mInAddMode) {
			    GroupUtil.addMembers(getMainContext(), mPresenter, mGroupId, list);
		    } else {
			    GroupUtil.createGroup(getMainContext(), mPresenter, list);
		    }
		}
	}

	//检查选中群成员
	private void switchReviewMode(final boolean isOpen) {
		// Opening needs at least one pick. Otherwise a tip is shown and the review
		// state stays unchanged.
		if(isOpen && mCurPickedNum < 1) {
			showTips(getMainContext().getString(R.string.tips_nobody_picked));
		} else {
			if(isOpen) {
                // Rebuilt from the adapter on every opening, so picks changed since the last
                // review are shown.
                mReviewDatas = ListUtil.transToList(mMgrAdapter.getPickedMembers());
				mReviewAdapter.refreshList(mReviewDatas);
				mViewReview.setVisibility(View.VISIBLE);
			} else {
				mViewReview.setVisibility(View.GONE);
			}
			
			// The activity's GroupEvent handler reads inReviewMode, so the flag is set before the
			// event is posted.
			mInReview = isOpen;
			EventBusUtil.post(GroupEvent.build().pickReview(null));
		}
	}

	//更新选取人数
	private void updatePickedNum(final int num) {
		mCurPickedNum = num;
		// The count is wrapped in a font tag and parsed as HTML, e.g. 5 becomes "<font
		// color='#6f98da'>5</font>" inside title_member_picked.
		final String colorNum = "<font color='#6f98da'>" + num + "</font>";
		// Below Android N the one-argument fromHtml is used; N and later take a mode flag, here
		// the legacy mode.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N) {
			mTvChosen.setText(Html.fromHtml(getMainContext().getString(
					R.string.title_member_picked, colorNum)));
		} else {
			mTvChosen.setText(Html.fromHtml(getMainContext().getString(
					R.string.title_member_picked, colorNum), Html.FROM_HTML_MODE_LEGACY));
		}
	}

    /**
     * 监听成员定位信息被更新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final UpdateMemberEvent updateMemberEvent) {
        // Guards against this event arriving before setValue has created the review adapter.
        if (mReviewAdapter != null) {
            mReviewAdapter.refreshLocationBusinessInfo();
        }
    }
}
