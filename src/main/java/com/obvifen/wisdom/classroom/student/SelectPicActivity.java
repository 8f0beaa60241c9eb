/*
 * Lets the user pick local pictures from a paged grid and hands the chosen ones back to the
 * caller. The presenter loads pages of LocalPicEntity items through
 * getLocalImagesDirection(position, direction), and refreshList appends each page to mData, the
 * list the adapter shows. Pull-up asks for items after the last loaded position with direction 1.
 * Pull-down clears the list and reloads before the first loaded position with direction 0, or from
 * the start when that position is 0. The adapter tracks which pictures are ticked and reports
 * changes through onImageSelectedListener, and the send button returns the ticked entities.
 */
package com.obvifen.wisdom.classroom.student;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.obvifen.base.commons.ListUtil;
import com.obvifen.base.commons.ScreenUtil;
import com.obvifen.base.commons.ToastUtil;
import com.obvifen.base.log.LogMan;
import com.obvifen.lib.event.DialogCloseEvent;
import com.obvifen.lib.homepage.ISelectPicContract;
import com.obvifen.lib.homepage.message.model.LocalPicEntity;
import com.obvifen.lib.homepage.presenter.SelectPicPresenterImpl;
import com.obvifen.lib.util.ViewUtil;
import com.obvifen.lib.view.CustomToast;
import com.obvifen.lib.view.activity.BaseActivity;
import com.obvifen.lib.view.recycler.BaseGridManager;
import com.obvifen.lib.view.recycler.BaseViewHolder;
import com.obvifen.lib.view.recycler.refreshrecycler.PullToRefreshBase;
import com.obvifen.lib.view.recycler.refreshrecycler.PullToRefreshRecyclerView;
import com.obvifen.wisdom.classroom.R;
import com.obvifen.wisdom.classroom.adapter.SelectPicAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @description 选择本地图片
 */
public class SelectPicActivity extends BaseActivity implements ISelectPicContract.view,
        View.OnClickListener, BaseViewHolder.OnItemClick, PullToRefreshBase.OnRefreshListener2 {

    private static final String TAG = SelectPicActivity.class.getSimpleName();

    /**
     * Result extra key under which the ArrayList of selected LocalPicEntity items is returned with
     * RESULT_OK.
     */
    public static final String SELECTED_PIC = "selected_pic";
    /**
     * Intent extra read into limit and handed to the adapter; when the caller omits it the value
     * is 0.
     */
    public static final String LIMIT = "limit";

    /**
     * Grid column counts: tablets use SPAN_COUNT_LAND, every other device uses
     * SPAN_COUNT_PORTRAIT.
     */
    public static final int SPAN_COUNT_PORTRAIT = 4;
    public static final int SPAN_COUNT_LAND = 6;

    private PullToRefreshRecyclerView mPullRefreshRecyclerView;
    private RecyclerView mRvList;
    private SelectPicAdapter mSelectPicAdapter;

    private ISelectPicContract.Presenter mPresenter;
    private AppCompatTextView tvSend;
    private AppCompatTextView tvSelected;
    private int limit;
    /**
     * All loaded pictures in display order, shared with the adapter; refreshList only appends to
     * it and only a pull-down empties it.
     */
    private List<LocalPicEntity> mData = new ArrayList<>();
    private RelativeLayout rlyTitle;
    private AppCompatImageView imgBack;
    private AppCompatTextView tvTitle;
    private AppCompatTextView tvRight;
    private CustomToast mToast;

    @Override
    public Activity getMainContext() {

        return SelectPicActivity.this;
    }

    @Override
    public String getLogTag() {

        return TAG;
    }

    @Override
    public void loadLayout() {
        ViewUtil.forceOrientation(SelectPicActivity.this);
        // Tablets and phones get separate layouts, and setView expects the same view ids in both.
        setContentView(isTablet() ? R.layout.fragment_select_pic : R.layout.fragment_select_pic_ph);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setView() {
        mPullRefreshRecyclerView = (PullToRefreshRecyclerView) findViewById(R.id.list);
        tvSend = (AppCompatTextView) findViewById(R.id.tv_send);
        tvSelected = (AppCompatTextView) findViewById(R.id.tv_selected);
        rlyTitle = (RelativeLayout) findViewById(R.id.rl_title);
        imgBack = (AppCompatImageView) findViewById(R.id.img_back);
        tvTitle = (AppCompatTextView) findViewById(R.id.tv_title);
        tvRight = (AppCompatTextView) findViewById(R.id.tv_right);

    }

    @Override
    public void setValue() {
        mRvList = mPullRefreshRecyclerView.getRefreshableView();
        // Tablets show the in-layout title bar with a cancel text on the right; phones use the
        // toolbar with a cancel menu button plus a 3dp margin around the grid.
        if (isTablet()) {
            iToolbar.setVisibility(View.GONE);
            rlyTitle.setVisibility(View.VISIBLE);
            tvRight.setVisibility(View.VISIBLE);
            tvRight.setText(R.string.str_cancel);
            tvTitle.setText(R.string.str_all_local_pic);
        } else {
            iToolbar.setVisibility(View.VISIBLE);
            rlyTitle.setVisibility(View.GONE);

            //		    			/ 设置标题
            setTitle(R.string.str_all_local_pic);
            //			    		// 设置菜单
            setMenuBtn(0, true, getString(R.string.str_cancel), null);
            // The cast only holds while the phone layout places the list inside a RelativeLayout.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mPullRefreshRecyclerView.getLayoutParams();
            layoutParams.leftMargin = ScreenUtil.dip2px(getMainContext(), 3);
            layoutParams.rightMargin = ScreenUtil.dip2px(getMainContext(), 3);
            layoutParams.topMargin = ScreenUtil.dip2px(getMainContext(), 3);
            mPullRefreshRecyclerView.setLayoutParams(layoutParams);
        }

        limit = getIntent()
                .getIntExtra(LIMIT, 0);
        // mPresenter is assigned only in setPresenter, so the call at the end of this method
        // relies on this constructor calling setPresenter.
        new SelectPicPresenterImpl(SelectPicActivity.this);
        tvSelected.setVisibility(View.GONE);

        mPullRefreshRecyclerView.setHasPullUpFriction(false);
        mRvList.setLayoutManager(new BaseGridManager(getMainContext(), isTablet() ? SPAN_COUNT_LAND : SPAN_COUNT_PORTRAIT));
        mRvList.setHasFixedSize(true);
        mSelectPicAdapter = new SelectPicAdapter(getMainContext(), mData, isTablet() ? R.layout.item_select_pic : R.layout.item_select_pic_ph);
        mSelectPicAdapter.setLimit(limit);
        mSelectPicAdapter.setOnImageSelectedListener(onImageSelectedListener);
        mRvList.setAdapter(mSelectPicAdapter);
        // The first page starts at position 0 going forward (direction 1), the same request
        // pull-down makes when nothing is loaded.
        mPresenter.getLocalImagesDirection(0, 1);
    }

    @Override
    public void setListener() {
        imgBack.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        tvSend.setOnClickListener(this);
        mSelectPicAdapter.setItemClick(this);
        mPullRefreshRecyclerView.setOnRefreshListener(this);
    }

    @Override
    public void refreshList(List<LocalPicEntity> datas) {
        LogMan.d(getLogTag(), "size ====  " + datas.size());
        // The spinner is stopped before the result is checked, so it also stops when a page comes
        // back empty.
        mPullRefreshRecyclerView.onRefreshComplete();
        // An empty page shows "no pictures" when nothing was loaded before and "no more" when
        // earlier pages exist.
        if (ListUtil.checkNull(datas)) {
            if (ListUtil.checkNull(mData)) {
                ToastUtil.ToastLengthLong(getMainContext(), getString(R.string.str_has_no_pic));
            } else {
                ToastUtil.ToastLengthLong(getMainContext(), getString(R.string.str_has_no_more));
            }
        } else {
            mData.addAll(datas);
            mSelectPicAdapter.refreshList(mData);
            // Jumps to the newest item; after a first page of 15 and a second of 15, mData holds
            // 30 and the grid scrolls to index 29.
            mRvList.scrollToPosition(mData.size() - 1);
        }
    }

    @Override
    public void setPresenter(ISelectPicContract.Presenter presenter) {

        mPresenter = presenter;
    }

    /**
     * Keeps the count badge in step with the adapter: it is hidden at 0 and shows the number
     * otherwise, for example "3".
     */
    SelectPicAdapter.OnImageSelectedListener onImageSelectedListener = new SelectPicAdapter.OnImageSelectedListener() {

        @Override
        public void notifyChecked() {
            int selectedCount = mSelectPicAdapter.getSelectedCount();
            if (selectedCount <= 0) {
                tvSelected.setVisibility(View.GONE);
            } else {
                tvSelected.setVisibility(View.VISIBLE);
                tvSelected.setText(selectedCount + "");
            }
        }
    };

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.img_back) {
            SelectPicActivity.this.finish();
        } else if (view.getId() == R.id.tv_right) {
            SelectPicActivity.this.finish();
        } else if (view.getId() == R.id.tv_send) {
            // With nothing ticked the screen stays open and only a tip is shown.
            if (mSelectPicAdapter.getSelectedCount() > 0) {
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra(SELECTED_PIC, mSelectPicAdapter.getSelectedEntities());
                setResult(RESULT_OK, intent);
                SelectPicActivity.this.finish();
            } else {
                showTips(getString(R.string.str_no_selected_pic));
            }
        }
    }

    @Override
    public void onItemClick(View view, int position) {

        // A tap anywhere on a cell is routed to its checkbox, so the selection logic stays in one
        // place.
        view.findViewById(R.id.cb).performClick();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {

        // Any menu item closes the picker without setting a result.
        SelectPicActivity.this.finish();
        return super.onMenuItemClick(item);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DialogCloseEvent event) {
        if (event.finishFlag) {
            finish();
        }
    }

    @Override
    public void showTips(String msg) {
        // One CustomToast is created on first use and then reused for every later tip.
        if (mToast == null)
            mToast = new CustomToast(getMainContext());
        mToast.showShort(msg);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // with nothing loaded yet, reload from the start
        int position = mData.isEmpty() ? 0 : mData.get(0).getPosition();
        // The list is emptied before the request, so the reply replaces the current contents
        // instead of being appended to them.
        mData.clear();
        mSelectPicAdapter.refreshList(mData);
        // For example, if the first loaded item has position 40, the request is (40, 0); a first
        // position of 0 restarts with (0, 1).
        if (position == 0) {
            mPresenter.getLocalImagesDirection(0, 1);
        } else {
            mPresenter.getLocalImagesDirection(position, 0);
        }

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // A pull-up with an empty list sends no request, so the refresh is ended here or the
        // spinner would keep running.
        if (mData.size() > 0) {
            int position = mData.get(mData.size() - 1).getPosition();
            mPresenter.getLocalImagesDirection(position, 1);
        } else {
            mPullRefreshRecyclerView.onRefreshComplete();
        }
    }
}
