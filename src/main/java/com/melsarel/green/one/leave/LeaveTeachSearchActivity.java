/*
 * Lets a teacher search leave requests either by a typed keyword or by one of three recent
 * periods, and shows the results as a paged list. Every search writes its period start into
 * searchLeave, resets mNextRequestPage to 1, sets mBrefresh to true and calls the presenter's
 * searchLeaveList; the presenter replies through updateInfo. Scrolling to the end of the list
 * calls loadMore with mBrefresh false, so updateInfo appends instead of replacing, and setData
 * moves mNextRequestPage on after each page it receives. opFlag records whether a period search is
 * active and decides what the cancel button and a return from the detail screen do. mPresenter
 * stays null until setPresenter runs, so each query is guarded.
 */
package com.melsarel.green.one.leave;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.obvifen.base.commons.DateTimeUtil;
import com.obvifen.base.commons.ScreenUtil;
import com.obvifen.base.commons.StartActivityUtil;
import com.obvifen.base.commons.StringUtil;
import com.obvifen.base.commons.ToastUtil;
import com.obvifen.lib.leave.ILeaveContract;
import com.obvifen.lib.leave.model.Leave;
import com.obvifen.lib.leave.presenter.LeavePresenterImpl;
import com.obvifen.lib.util.ViewUtil;
import com.obvifen.lib.view.XEditText;
import com.obvifen.lib.view.activity.BaseActivity;
import com.melsarel.green.one.R;
import com.melsarel.green.one.adapter.LeaveTeachAdapter;
import com.melsarel.green.one.view.FlexibleDividerDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 教师端搜索请假界面
 */
public class LeaveTeachSearchActivity extends BaseActivity implements ILeaveContract.View{
    /**
     * 每次请求数量
     */
    private static final int PAGE_SIZE = 10;
    /**
     * 是否刷新数据
     */
    private static boolean mBrefresh = true;
    /**
     * 下次请求页数
     */
    private int mNextRequestPage = 1;
    /**
     * 适配器
     */
    private LeaveTeachAdapter mAdapter;
    /**
     * 列表数据
     */
    private List<Leave> mData;
    /**
     * 搜索EditText
     */
    private XEditText tv_search;
    /**
     * 取消搜索Button
     */
    private AppCompatButton btn_action;
    /**
     * 请假信息列表
     */
    private RecyclerView rvLeaveList;
    /**
     * 下拉刷新SwipeRefreshLayout
     */
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * 最近一周，最近一个月，最近三个月
     */
    private AppCompatTextView last_week, last_month, last_three_month;
    /**
     * 空数据提示
     */
    private AppCompatTextView no_data_notice;
    /**
     * 清空搜索内容按钮
     */
    private AppCompatImageButton btn_clear;
    /**
     * 搜索关键字
     */
    private String keyword = "";

    /**
     * 0：关键字搜索或未搜索，1：按时间段搜索
     */
    private int opFlag = 0;

    /**
     * 查询条件
     */
    private Leave searchLeave = new Leave();

    /**
     * 请假信息业务逻辑
     */
    private ILeaveContract.Presenter mPresenter;

    @Override
    public void loadLayout() {
        setContentView(R.layout.activity_leave_teach_search);
    }

    /**
     * Finds the views, binds the presenter to this activity and builds the list with its adapter;
     * the listeners attached in setListener dereference these fields.
     */
    @SuppressLint({"NewApi", "ResourceAsColor"})
    @Override
    public void setView() {
        // 取消按钮
        btn_action = (AppCompatButton) findViewById(R.id.btn_action);
        btn_clear = (AppCompatImageButton) findViewById(R.id.btn_clear);
        // 搜索EditText
        tv_search = (XEditText) findViewById(R.id.tv_search);
        // 获取请假信息列表
        rvLeaveList = (RecyclerView) findViewById(R.id.rv_leave_list);
        // 最近一周，最近一个月，最近三个月
        last_week = (AppCompatTextView) findViewById(R.id.last_week);
        last_month = (AppCompatTextView) findViewById(R.id.last_month);
        last_three_month = (AppCompatTextView) findViewById(R.id.last_three_month);
        // 空数据提示
        no_data_notice = (AppCompatTextView) findViewById(R.id.no_data_notice);
        // 请假条查看界面逻辑
        LeavePresenterImpl.bind(this).setView(this);
        //加载SwipeRefreshLayout
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        //设置刷新颜色
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(47, 223, 189));
        rvLeaveList.setLayoutManager(new LinearLayoutManager(this));

        //设置RecyclerView分割线样式
        rvLeaveList.addItemDecoration(new FlexibleDividerDecoration(this));
        // 初始化适配器
        mAdapter = new LeaveTeachAdapter();

        // This listener is the only caller of loadMore, which fetches mNextRequestPage with the
        // stored keyword and the current searchLeave filter.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        });
        //设置动画
        mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        ViewUtil.bindAdapter(this, rvLeaveList, mAdapter);
        // 禁止刷新
        mSwipeRefreshLayout.setEnabled(false);
    }

    @Override
    public void setValue() {

    }

    @Override
    public void setListener() {
        // The field's contents, not the length argument, decide the clear button: an empty field
        // hides it, while any text shows it and recolours the cancel button.
        tv_search.setOnInputListener(new XEditText.OnInputListener() {

            @Override
            public void inputEmojicon() {
                ToastUtil.ToastLengthLong(LeaveTeachSearchActivity.this, getString(R.string.str_not_input_emoji));
            }

            @Override
            public void inputLength(int length) {
                String keywords = tv_search.getText().toString();
                if (TextUtils.isEmpty(keywords)) {
                    btn_clear.setVisibility(View.GONE);
                } else {
                    btn_clear.setVisibility(View.VISIBLE);
                    btn_action.setTextColor(getResources().getColor(R.color.leave_cancel_text));
                }
            }
        });
        tv_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a keyword search; returning true
                // consumes it, and other actions return false so their default handling continues.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Keyword mode, so a later press on the cancel button closes the screen
                    // instead of clearing results.
                    opFlag = 0;
                    // 搜索请假条
                    if (mPresenter != null) {
                        // 搜索关键字
                        keyword = tv_search.getText().toString();
                        // 恢复背景
                        last_week.setBackground(getResources().getDrawable(R.drawable.selector_leave_search));
                        last_month.setBackground(getResources().getDrawable(R.drawable.selector_leave_search));
                        last_three_month.setBackground(getResources().getDrawable(R.drawable.selector_leave_search));
                        mBrefresh = true;
                        no_data_notice.setVisibility(View.GONE);
                        rvLeaveList.setVisibility(View.VISIBLE);
                        // Replaces any period start left in searchLeave by an earlier period
                        // search with a fixed early start time, which then goes out with the
                        // keyword query.
                        searchLeave.setCreateTimeStr("2000-01-01 00:00:00");
                        // A new search always restarts at page 1, and because mBrefresh is true,
                        // updateInfo replaces the list rather than appending.
                        mNextRequestPage = 1;
                        mPresenter.searchLeaveList(searchLeave, keyword, mNextRequestPage, PAGE_SIZE);
                    }
                    return true;
                }
                return false;
            }
        });
        // 取消搜索
        btn_action.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onClick(View v) {
                // The keyboard is closed in both branches before the screen either finishes or
                // resets.
                ScreenUtil.closeKeyboard(LeaveTeachSearchActivity.this);
                // In keyword mode cancel leaves the screen; after a period search it only empties
                // the list and returns to keyword mode, so a second press then closes the screen.
                if(opFlag == 0){
                    //返回
                    finish();
                } else {
                    mAdapter.setNewData(new ArrayList<Leave>());
                    opFlag = 0;
                    last_week.setTextColor(getResources().getColor(R.color.gray_normal));
                    last_month.setTextColor(getResources().getColor(R.color.gray_normal));
                    last_three_month.setTextColor(getResources().getColor(R.color.gray_normal));
                }
            }
        });
        btn_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears only the text; the stored keyword and the shown results stay until the
                // next search.
                tv_search.setText("");
                btn_clear.setVisibility(View.GONE);
            }
        });
        // 最近一周请假
        last_week.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Period mode: keyword is emptied, so later load-more requests and the reload
                // after the detail screen query without a keyword.
                opFlag = 1;
                keyword = "";
                // Highlights this period button and resets the other two, so only one period looks
                // selected at a time.
                btn_action.setTextColor(getResources().getColor(R.color.leave_cancel_text));
                last_week.setBackground(getResources().getDrawable(R.drawable.shape_corner_leavesearch_press));
                last_week.setTextColor(getResources().getColor(R.color.leave_search_text));
                last_month.setBackground(getResources().getDrawable(R.drawable.selector_leave_search));
                last_month.setTextColor(getResources().getColor(R.color.gray_normal));
                last_three_month.setBackground(getResources().getDrawable(R.drawable.selector_leave_search));
                last_three_month.setTextColor(getResources().getColor(R.color.gray_normal));
                no_data_notice.setVisibility(View.GONE);
                rvLeaveList.setVisibility(View.VISIBLE);
                mBrefresh = true;
                mNextRequestPage = 1;
                if (mPresenter != null) {
                    // The period start comes from DateTimeUtil and stays in searchLeave, so later
                    // pages and reloads reuse the same filter.
                    searchLeave.setCreateTimeStr(DateTimeUtil.lastWeek());
                    mPresenter.searchLeaveList(searchLeave, "", mNextRequestPage, PAGE_SIZE);
                }
            }
        });
        // 最近一个月请假
        last_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the one-week button, with a one-month start written into
                // searchLeave.
                opFlag = 1;
                keyword = "";
                btn_action.setTextColor(getResources().getColor(R.color.leave_cancel_text));
                last_week.setBackground(getResources().getDrawable(R.drawable.selector_leave_search));
                last_week.setTextColor(getResources().getColor(R.color.gray_normal));
                last_month.setBackground(getResources().getDrawable(R.drawable.shape_corner_leavesearch_press));
                last_month.setTextColor(getResources().getColor(R.color.leave_search_text));
                last_three_month.setBackground(getResources().getDrawable(R.drawable.selector_leave_search));
                last_three_month.setTextColor(getResources().getColor(R.color.gray_normal));
                no_data_notice.setVisibility(View.GONE);
                rvLeaveList.setVisibility(View.VISIBLE);
                mBrefresh = true;
                mNextRequestPage = 1;
                if (mPresenter != null) {
                    searchLeave.setCreateTimeStr(DateTimeUtil.lastMonth());
                    mPresenter.searchLeaveList(searchLeave, "", mNextRequestPage, PAGE_SIZE);
                }
            }
        });
        // 最近三个月请假
        last_three_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the one-week button, with a three-month start written into
                // searchLeave.
                opFlag = 1;
                keyword = "";
                btn_action.setTextColor(getResources().getColor(R.color.leave_cancel_text));
                last_week.setBackground(getResources().getDrawable(R.drawable.selector_leave_search));
                last_week.setTextColor(getResources().getColor(R.color.gray_normal));
                last_month.setBackground(getResources().getDrawable(R.drawable.selector_leave_search));
                last_month.setTextColor(getResources().getColor(R.color.gray_normal));
                last_three_month.setBackground(getResources().getDrawable(R.drawable.shape_corner_leavesearch_press));
                last_three_month.setTextColor(getResources().getColor(R.color.leave_search_text));
                no_data_notice.setVisibility(View.GONE);
                rvLeaveList.setVisibility(View.VISIBLE);
                mBrefresh = true;
                mNextRequestPage = 1;
                if (mPresenter != null) {
                    searchLeave.setCreateTimeStr(DateTimeUtil.lastThreeMonth());
                    mPresenter.searchLeaveList(searchLeave, "", mNextRequestPage, PAGE_SIZE);
                }
            }
        });
        // Item点击事件
        rvLeaveList.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Leaves whose lpState equals "00B" open the teacher detail screen with request
                // code 300, so the return reloads the list; any other state opens the student-side
                // screen without a result, and nothing reloads on return.
                Leave leave = (Leave) adapter.getItem(position);
                if ("00B".equals(leave.getLpState())) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("leave", leave);
                    bundle.putString("userType", "Teach");
                    Intent intent = new Intent();
                    intent.putExtra("bundle", bundle);
                    intent.setClass(LeaveTeachSearchActivity.this, LeaveInfoTeachActivity.class);
                    StartActivityUtil.startActivityForResult(LeaveTeachSearchActivity.this, intent, 300);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("leave", leave);
                    bundle.putString("userType", "Teach");
                    Intent intent = new Intent();
                    intent.putExtra("bundle", bundle);
                    intent.setClass(LeaveTeachSearchActivity.this, LeaveInfoStuActivity.class);
                    StartActivityUtil.startActivity(LeaveTeachSearchActivity.this, intent);
                }
            }
        });
        // 下拉刷新
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
            }
        });
    }

    /**
     * Receives each page from the presenter; it is synchronized on the activity, so overlapping
     * calls run one at a time.
     */
    @Override
    public synchronized void updateInfo(List<Leave> datas, int status) {
        if (mAdapter != null){
            // The status is handed to the adapter on every reply, before the page data is applied.
            mAdapter.setStatus(status);
            // mBrefresh tells a first-page reply from a load-more reply; it was set by whichever
            // action sent the request.
            if (mBrefresh) {
                // A null first page shows the empty notice without calling setData, so
                // mNextRequestPage stays at 1.
                if (datas == null) {
                    // 可以上拉加载
                    mAdapter.setEnableLoadMore(true);
                    // 请求结束
                    mSwipeRefreshLayout.setRefreshing(false);
                    no_data_notice.setVisibility(View.VISIBLE);
                    rvLeaveList.setVisibility(View.GONE);
                } else {
                    // setData replaces the list and advances the counter to 2; for example, 10
                    // items leave load-more open, while 3 items end it.
                    this.setData(true, datas);
                    // 可以上拉加载
                    mAdapter.setEnableLoadMore(true);
                    // 请求结束
                    mSwipeRefreshLayout.setRefreshing(false);
                    // An empty but non-null page has still passed through setData, so the counter
                    // has already moved to 2 although the empty notice is shown.
                    if (datas.isEmpty()) {
                        no_data_notice.setVisibility(View.VISIBLE);
                        rvLeaveList.setVisibility(View.GONE);
                    } else {
                        //设置滚动条到顶部
                        rvLeaveList.scrollToPosition(0);
                    }
                }
            } else {
                // A failed load-more leaves mNextRequestPage unchanged, so the next load-more
                // request asks for the same page again.
                if (datas == null) {
                    mAdapter.loadMoreFail();
                } else {
                    this.setData(false, datas);
                }
            }
        }


    }

    @Override
    public Activity getMainContext() {
        return this;
    }

    @Override
    public void setPresenter(ILeaveContract.Presenter presenter) {
        // Once this reference is set, the null-guarded searchLeaveList calls start reaching the
        // presenter.
        mPresenter = presenter;
    }

    @Override
    public void onDestroy() {
        // The presenter is released before the activity's own teardown runs.
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * 刷新
     */
    private void refresh() {
        // Restarts from page 1 with an empty keyword while keeping the period already stored in
        // searchLeave.
        mNextRequestPage = 1;
        // Load-more stays off until updateInfo handles the first-page reply, because both of its
        // first-page branches switch it back on.
        mAdapter.setEnableLoadMore(false);//这里的作用是防止下拉刷新的时候还可以上拉加载
        mBrefresh = true;
        if (mPresenter != null) {
            mPresenter.searchLeaveList(searchLeave, "", mNextRequestPage, PAGE_SIZE);
        }
    }

    /**
     * 加载更多
     */
    private void loadMore() {
        // mBrefresh false makes updateInfo append the reply or report a load-more failure; the
        // page requested is the one setData last advanced to.
        mBrefresh = false;
        if (mPresenter != null) {
            mPresenter.searchLeaveList(searchLeave, keyword, mNextRequestPage, PAGE_SIZE);
        }
    }

    /**
     * 设置数据
     *
     * @param isRefresh
     * @param data
     */
    private void setData(boolean isRefresh, List data) {
        // The counter moves on for every page handed to setData, empty pages included, but never
        // for a null reply, since updateInfo does not call setData then.
        mNextRequestPage++;

        // A null list counts as size 0, so it is treated like an empty page.
        final int size = data == null ? 0 : data.size();
        if (isRefresh) {
            mAdapter.setNewData(data);
        } else {
            // An empty load-more page adds nothing, but paging is still ended below because its
            // size is under PAGE_SIZE.
            if (size > 0) {
                mAdapter.addData(data);
            }
        }
        // Example with PAGE_SIZE 10: a first page of 10 calls loadMoreComplete so page 2 can
        // follow; a later page of 4 is appended and loadMoreEnd(false) ends paging.
        if (size < PAGE_SIZE) {
            //第一页如果不够一页就不显示没有更多数据布局
            mAdapter.loadMoreEnd(isRefresh);
        } else {
            mAdapter.loadMoreComplete();
        }
    }

    @Override
    @SuppressLint("ResourceAsColor")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any return from request 300 reloads page 1, whatever the result code. With no keyword
        // and no period search, the date filter is reset to the last week before the query is sent.
        if (requestCode == 300) {
            // Any reload from the detail screen restarts at page 1 and replaces the whole list.
            mNextRequestPage = 1;
            mBrefresh = true;
            if (mPresenter != null) {
                if (opFlag == 0 && StringUtil.isNullOrInfiniteEmpty(keyword)) {
                    searchLeave.setCreateTimeStr(DateTimeUtil.lastWeek());
                }
                // In period mode the period start already stored in searchLeave is kept; in
                // keyword mode the keyword stored at the last search is sent, even if the text in
                // the field has since changed.
                mPresenter.searchLeaveList(searchLeave, keyword, mNextRequestPage, PAGE_SIZE);
            }
        }
    }
}
