/*
 * Lists Leave records in a paged list that reloads on pull-to-refresh and grows when scrolled to
 * its end. Refresh, load-more and a return from the create or detail screen each call the
 * presenter's getLeaveList with the page held in mNextRequestPage, and the reply comes back
 * through updateInfo. Just before each request, mBrefresh is set to tell updateInfo whether to
 * replace the list or append to it. setData then advances the page and tells the adapter whether
 * more pages remain.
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
import com.melsarel.green.one.adapter.LeaveStuAdapter;
import com.melsarel.green.one.view.FlexibleDividerDecoration;

import java.util.List;

public class LeaveStuActivity extends BaseActivity implements ILeaveContract.View {

	private LeaveStuAdapter mAdapter;
	private List<Leave> mData;
	/**
	 * Page number sent with the next getLeaveList call. It starts at 1, is reset to 1 before each
	 * full reload and is raised by one in setData only when a reply arrives, so a failed load-more
	 * asks for the same page again.
	 */
	private int mNextRequestPage = 1;
	/**
	 * Page length requested; a reply shorter than this is treated as the last page.
	 */
	private static final int PAGE_SIZE = 10;
	/**
	 * Null until setPresenter stores one; every request site checks it and sends nothing while it
	 * is null.
	 */
	private ILeaveContract.Presenter mPresenter;
	private AppCompatTextView tv_create_leave;
	private AppCompatImageView back, no_data_notice;
	private RecyclerView rvLeaveList;
	/**
	 * Held per instance of this activity. It tells updateInfo
	 * whether the pending response should replace the list (refresh) or be appended to it (load
	 * more).
	 */
	private boolean mBrefresh = true;// 判断只否刷新，则为加载更多
	private SwipeRefreshLayout mSwipeRefreshLayout;

	@Override
	public void loadLayout() {
		setContentView(R.layout.activity_leave_stu);
	}

	@Override
	public void setView() {
		back = (AppCompatImageView) findViewById(R.id.back);
		rvLeaveList = (RecyclerView) findViewById(R.id.rv_leave_list);
		tv_create_leave = (AppCompatTextView) findViewById(R.id.tv_create_leave);
		no_data_notice = (AppCompatImageView) findViewById(R.id.no_data_notice);
		// Hands this activity to LeavePresenterImpl as its view; every later request goes through
		// the presenter that setPresenter stores.
		LeavePresenterImpl.bind(this).setView(this);
		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
		mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(47, 223, 189));
		rvLeaveList.setLayoutManager(new LinearLayoutManager(this));
		rvLeaveList.addItemDecoration(new FlexibleDividerDecoration(this));
		
		mAdapter = new LeaveStuAdapter();
    	
		// Called when the list is scrolled to its end while load-more is enabled; loadMore asks
		// for page mNextRequestPage as an append.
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
		// Shows the spinner from the start; updateInfo turns it off when the first replace-mode
		// reply arrives.
		mSwipeRefreshLayout.setRefreshing(true);
		
		rvLeaveList.addOnItemTouchListener(new OnItemClickListener()
		{
			@Override
			public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position)
			{
				// Items whose lpState equals "00X" open LeaveCreateActivity with the record under
				// request 100. Any other state opens LeaveInfoStuActivity under request 200. A
				// return from either reloads page 1 in onActivityResult.
				Leave data = (Leave) adapter.getItem(position);
				if ("00X".equals(data.getLpState())) {
					Bundle bundle = new Bundle();
					bundle.putParcelable("leave", data);
					bundle.putString("userType", "Stu");
					Intent intent = new Intent();
					intent.putExtra("bundle", bundle);
					intent.setClass(LeaveStuActivity.this, LeaveCreateActivity.class);
					StartActivityUtil.startActivityForResult(LeaveStuActivity.this, intent, 100);
				}else{
					Bundle bundle = new Bundle();
					bundle.putParcelable("leave", data);
					bundle.putString("userType", "Stu");
					Intent intent = new Intent();
					intent.putExtra("bundle", bundle);
					intent.setClass(LeaveStuActivity.this, LeaveInfoStuActivity.class);
					StartActivityUtil.startActivityForResult(LeaveStuActivity.this, intent, 200);					
				}
			}
		});
	}

	@Override
	public void setValue() {
		if (mPresenter != null) {
			// First load with the starting page; 0 is the first getLeaveList argument on every
			// call in this class.
			mPresenter.getLeaveList(0, mNextRequestPage, PAGE_SIZE);
		}
	}

	@Override
	public void setListener() {
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_create_leave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the create screen with no record. It shares request 100 with the item
				// click, so returning reloads page 1.
				Intent intent = new Intent();
				intent.setClass(LeaveStuActivity.this, LeaveCreateActivity.class);
				StartActivityUtil.startActivityForResult(LeaveStuActivity.this, intent, 100);
			}
		});
		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Hides the empty-state image so the spinner and list show during the reload;
				// updateInfo shows the image again if the reply is null or empty.
				no_data_notice.setVisibility(View.GONE);
				rvLeaveList.setVisibility(View.VISIBLE);
				refresh();
			}
		});
	}
	
	@Override
	public synchronized void updateInfo(List<Leave> datas, int status) {
		if (mAdapter != null) {
			if (mBrefresh) {
				if(datas == null) {
					// Re-enables the load-more that refresh turned off while the reload was
					// pending.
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
				if (datas == null) {
					mAdapter.loadMoreFail();
				}else {
					setData(false,datas);
				}
			}
			// Stores the time of this reply under the user id plus "_leave", for example
			// "42_leave" for user 42.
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
		if (requestCode == 100) {	
			mBrefresh = true;
			mNextRequestPage = 1;
			if (mPresenter != null) {
				mPresenter.getLeaveList(0, mNextRequestPage, PAGE_SIZE);
			}
		}else if (requestCode == 200) {		
			mBrefresh = true;
			mNextRequestPage = 1;
			if (mPresenter != null) {
				mPresenter.getLeaveList(0, mNextRequestPage, PAGE_SIZE);
			}		
		}
	}

	/**
	 * 下拉刷新
	 */
	private void refresh() {
		mNextRequestPage = 1;
		// Keeps onLoadMoreRequested from setting mBrefresh to false while this refresh is pending.
		// That would make updateInfo append the fresh first page instead of replacing the list.
		mAdapter.setEnableLoadMore(false);
		mBrefresh = true;
		if (mPresenter != null) {
			mPresenter.getLeaveList(0, mNextRequestPage, PAGE_SIZE);
		}
	}

	/**
	 * 加载更多
	 */
	private void loadMore() {
		// The page is not advanced here; setData does that once a reply arrives.
		mBrefresh = false;
		if (mPresenter != null) {
			mPresenter.getLeaveList(0, mNextRequestPage, PAGE_SIZE);
		}
	}

	/**
	 * Example with PAGE_SIZE 10: a refresh returning 10 items sets the page to 2 and calls
	 * loadMoreComplete. A load-more returning 4 items appends them, sets the page to 3 and calls
	 * loadMoreEnd(false), marking the list as ended. An empty reply still advances the page.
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
