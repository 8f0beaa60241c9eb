/*
 * Lists Leave records under two tabs, wait_audit (status 1) and audit_over (status 2), with
 * pull-to-refresh and scroll-to-end paging. mStatus holds the selected tab and is the first
 * getLeaveList argument on every call. Tab clicks, refresh, load-more and a return from request
 * 300 set mNextRequestPage and mBrefresh before calling the presenter. updateInfo styles the tab
 * that matches the status it receives, then replaces or appends the page. setData advances the
 * page and marks whether more pages remain.
 */
package com.melsarel.green.one.leave;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.obvifen.base.commons.DateTimeUtil;
import com.obvifen.base.commons.SharedPreferenceUtil;
import com.obvifen.base.commons.StartActivityUtil;
import com.obvifen.lib.leave.ILeaveContract;
import com.obvifen.lib.leave.model.Leave;
import com.obvifen.lib.leave.presenter.LeavePresenterImpl;
import com.obvifen.lib.util.LibSharedPreferenceUtil;
import com.obvifen.lib.util.ViewUtil;
import com.obvifen.lib.view.activity.BaseActivity;
import com.melsarel.green.one.R;
import com.melsarel.green.one.adapter.LeaveTeachAdapter;
import com.melsarel.green.one.view.FlexibleDividerDecoration;

import java.util.List;

public class LeaveTeachActivity extends BaseActivity implements ILeaveContract.View {

	private LeaveTeachAdapter mAdapter;
	private List<Leave> mData;
	/**
	 * Next page to request. It starts at 1, is reset to 1 on a tab switch, a refresh or a return
	 * from request 300, and is raised by one in setData only when a reply arrives.
	 */
	private int mNextRequestPage = 1;
	private static final int PAGE_SIZE = 10;
	private ILeaveContract.Presenter mPresenter;
	private LinearLayout search_leave,audit_over,wait_audit;
	private AppCompatImageView back, no_data_notice;
	private RecyclerView rvLeaveList;
	/**
	 * Static, so one value is held by the class and shared by every LeaveTeachActivity instance.
	 * It tells updateInfo to replace the list (true) or append to it (false).
	 */
	private static boolean mBrefresh = true;// 判断只否刷新，则为加载更多
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private AppCompatTextView leave_audit_over,leave_wait_audit;
	private View leave_audit_over_line,leave_wait_audit_line;
	/**
	 * Selected tab: 1 for wait_audit, 2 for audit_over, starting at 1. Item clicks also branch on
	 * it.
	 */
	private int mStatus = 1;

	@Override
	public void loadLayout() {
		setContentView(R.layout.activity_leave_teach);
	}

	@Override
	public void setView() {
		search_leave = (LinearLayout) findViewById(R.id.search_my_leave);
		back = (AppCompatImageView) findViewById(R.id.back);
		rvLeaveList = (RecyclerView) findViewById(R.id.rv_leave_list);
		audit_over = (LinearLayout) findViewById(R.id.audit_over);
		wait_audit = (LinearLayout) findViewById(R.id.wait_audit);
		leave_audit_over = (AppCompatTextView) findViewById(R.id.leave_audit_over);
		leave_wait_audit = (AppCompatTextView) findViewById(R.id.leave_wait_audit);
		no_data_notice = (AppCompatImageView) findViewById(R.id.no_data_notice);
		leave_audit_over_line = findViewById(R.id.leave_audit_over_line);
		leave_wait_audit_line = findViewById(R.id.leave_wait_audit_line);
		// Hands this activity to LeavePresenterImpl as its view; requests use the presenter stored
		// by setPresenter.
		LeavePresenterImpl.bind(this).setView(this);
		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
		mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(47, 223, 189));
		rvLeaveList.setLayoutManager(new LinearLayoutManager(this));
		rvLeaveList.addItemDecoration(new FlexibleDividerDecoration(this));
		
		mAdapter = new LeaveTeachAdapter();
    
		mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener()
		{
			@Override
			public void onLoadMoreRequested()
			{
				loadMore();
			}
		});
		mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
		ViewUtil.bindAdapter(this, rvLeaveList, mAdapter);
	}

	@Override
	public void setValue() {
		// Forces replace mode for the first load of the current tab and page.
		mBrefresh = true;
		if (mPresenter != null) {
			mPresenter.getLeaveList(mStatus, mNextRequestPage, PAGE_SIZE);
		}
	}

	@Override
	public void setListener() {
		search_leave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Started without a request code, so returning from the search screen does not
				// reload this list.
				Intent intent = new Intent();
				intent.setClass(LeaveTeachActivity.this, LeaveTeachSearchActivity.class);
				StartActivityUtil.startActivity(LeaveTeachActivity.this, intent);
			}
		});
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rvLeaveList.addOnItemTouchListener(new OnItemClickListener()
		{

			@Override
			public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position)
			{
				Leave data = (Leave) adapter.getItem(position);
				// In tab 1, items open LeaveInfoTeachActivity under request 300, which reloads
				// page 1 on return. In any other tab, items open LeaveInfoStuActivity with plain
				// startActivity, so nothing reloads afterwards.
				if (mStatus == 1) {
					Bundle bundle = new Bundle();
					bundle.putParcelable("leave", data);
					bundle.putString("userType", "Teach");
					Intent intent = new Intent();
					intent.putExtra("bundle", bundle);
					intent.setClass(LeaveTeachActivity.this, LeaveInfoTeachActivity.class);
					StartActivityUtil.startActivityForResult(LeaveTeachActivity.this, intent, 300);
				}else{
					Bundle bundle = new Bundle();
					bundle.putParcelable("leave", data);
					bundle.putString("userType", "Teach");
					Intent intent = new Intent();
					intent.putExtra("bundle", bundle);
					intent.setClass(LeaveTeachActivity.this, LeaveInfoStuActivity.class);
					StartActivityUtil.startActivity(LeaveTeachActivity.this, intent);					
				}
			}
		});
		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Hides the empty-state image during the reload; updateInfo shows it again if the
				// reply is null or empty.
				no_data_notice.setVisibility(View.GONE);
				rvLeaveList.setVisibility(View.VISIBLE);
				refresh();	
			}
		});
		audit_over.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Switches to tab 2 from page 1. Load-more stays off until the replace branch of
				// updateInfo turns it back on, so a scroll cannot set mBrefresh to false and get
				// this tab's first page appended to the old tab's rows.
				mStatus = 2;
				mNextRequestPage = 1;
				mAdapter.setEnableLoadMore(false);
				mBrefresh = true;
				if (mPresenter != null) {
					mPresenter.getLeaveList(mStatus, mNextRequestPage, PAGE_SIZE);
				}
			}
		});
		wait_audit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same reset as the audit_over click, for tab 1.
				mStatus = 1;
				mNextRequestPage = 1;
				mAdapter.setEnableLoadMore(false);
				mBrefresh = true;
				if (mPresenter != null) {
					mPresenter.getLeaveList(mStatus, mNextRequestPage, PAGE_SIZE);
				}
				
			}
		});
	}
	
	@Override
	public synchronized void updateInfo(List<Leave> datas, int status) {
		if (mAdapter != null) {
			mAdapter.setStatus(status);
			switch (status) {
			case 1:
				leave_audit_over.setTextColor(getResources().getColor(R.color.font_common));
				leave_audit_over_line.setVisibility(View.INVISIBLE);
				leave_wait_audit.setTextColor(getResources().getColor(R.color.btn_blue_pressed));
				leave_wait_audit_line.setVisibility(View.VISIBLE);
				break;
			case 2:
				leave_audit_over.setTextColor(getResources().getColor(R.color.btn_blue_pressed));
				leave_audit_over_line.setVisibility(View.VISIBLE);
				leave_wait_audit.setTextColor(getResources().getColor(R.color.font_common));
				leave_wait_audit_line.setVisibility(View.INVISIBLE);
				break;
			}
			if (mBrefresh) {
				// A null reply shows the empty image without calling setData, so the page stays at
				// 1. A list goes through setData, and the empty image follows whether the list is
				// empty.
				if(datas == null) {
					mAdapter.setEnableLoadMore(true);
					mSwipeRefreshLayout.setRefreshing(false);
					no_data_notice.setVisibility(View.VISIBLE);
					rvLeaveList.setVisibility(View.GONE);
				}else{
					setData(true,datas);
					mAdapter.setEnableLoadMore(true);
					mSwipeRefreshLayout.setRefreshing(false);
					if (datas.isEmpty()) {
						no_data_notice.setVisibility(View.VISIBLE);
						rvLeaveList.setVisibility(View.GONE);
					}else {
						no_data_notice.setVisibility(View.GONE);
						rvLeaveList.setVisibility(View.VISIBLE);
					}
				}
			} else {
				// Failure marks the load-more as failed without advancing the page, so the next
				// scroll asks for the same page again.
				if (datas == null) {
					mAdapter.loadMoreFail();
				}else {
					setData(false,datas);
				}
			}
			// Stores the time of this reply under the user id plus "_leave", the same key the
			// student list writes.
			SharedPreferenceUtil.setLongValue(this, LibSharedPreferenceUtil.getUserId(this) + "_leave", DateTimeUtil.getCurrentLongTime());
		}

	}

	@Override
	public Activity getMainContext() {
		return this;
	}
	
	@Override
	public void setPresenter(ILeaveContract.Presenter presenter) {
		this.mPresenter = presenter;
	}

	@Override
	public void onDestroy() {
		if (mPresenter != null) {
			mPresenter.onDestroy();
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 300 triggers a reload, and resultCode is not checked, so leaving the detail
		// screen by back also reloads the current tab from page 1.
		if (requestCode == 300) {	
			mBrefresh = true;
			mNextRequestPage = 1;
			if (mPresenter != null) {
				mPresenter.getLeaveList(mStatus, mNextRequestPage, PAGE_SIZE);
			}
		}
	}

	/**
	 * 下拉刷新
	 */
	private void refresh() {
		// Keeps mStatus, so a pull reloads whichever tab is selected. Load-more is off until the
		// reply arrives, for the same reason as in the tab clicks.
		mNextRequestPage = 1;
		mAdapter.setEnableLoadMore(false);
		mBrefresh = true;
		if (mPresenter != null) {
			mPresenter.getLeaveList(mStatus, mNextRequestPage, PAGE_SIZE);
		}
	}

	/**
	 * 加载更多
	 */
	private void loadMore() {
		// Keeps mStatus and the current page; setData advances the page only when the reply is a
		// list.
		mBrefresh = false;
		if (mPresenter != null) {
			mPresenter.getLeaveList(mStatus, mNextRequestPage, PAGE_SIZE);
		}
	}

	/**
	 * Example with PAGE_SIZE 10: a tab switch returning 7 items replaces the list, sets the page
	 * to 2 and calls loadMoreEnd(true). A refresh returning 10 items sets the page to 2 and calls
	 * loadMoreComplete, so the next scroll asks for page 2.
	 */
	private void setData(boolean isRefresh, List data) {
		mNextRequestPage++;
		int size = data == null ? 0 : data.size();
		if (isRefresh) {
			mAdapter.setNewData(data);
		} else {
			if (size > 0) {
				mAdapter.addData(data);
			}
		}
		if (size < PAGE_SIZE) {
			// the end
			mAdapter.loadMoreEnd(isRefresh);
		} else {
			mAdapter.loadMoreComplete();
		}
	}
}
