/*
 * Shows a user's comments in a paged list with a danmaku overlay, and feeds both from the same
 * comment-list request. Subclasses supply the user id and the empty-state view. setValue closes
 * the screen when the id is empty. Otherwise it builds the adapter over mCommentList, loads the
 * first page and fetches the danmaku once. Later pages are requested from mCurrentPage, which each
 * non-empty response advances. Subclasses report local adds and deletes through notifyResult,
 * which updates the list, count and empty state without refetching. Tapping a row the logged-in
 * user wrote is routed to onDeleteComment.
 */
package com.melsarel.green.one.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.adapter.CommentListAdapter;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.common.control.AsyncHttpResponseControl;
import com.melsarel.green.one.common.control.UserCenterControl;
import com.melsarel.green.one.entity.BaseResponseEntity;
import com.melsarel.green.one.entity.CommentAddedEntity;
import com.melsarel.green.one.entity.CommentEntity;
import com.melsarel.green.one.entity.CommentResponseEntity;
import com.melsarel.green.one.entity.db.UserCenterBaseInfosModel;
import com.melsarel.green.one.lib.thinkandroid.util.http.RequestParams;
import com.melsarel.green.one.lib.util.NetWorkUtil;
import com.melsarel.green.one.lib.util.httputil.JsonUtils;
import com.melsarel.green.one.lib.xlistview.XListView;
import com.melsarel.green.one.plugin.danmaku.model.DanmakuTimer;
import com.melsarel.green.one.plugin.danmaku.widget.ObservableListView;
import com.melsarel.green.one.plugin.danmaku.widget.ObservableScrollViewCallbacks;
import com.melsarel.green.one.plugin.danmaku.widget.ScrollState;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 弹幕加评论
 * （使用方法：覆盖onAddComment、onDeleteComment两个方法）
 */
public abstract class DanmakuCommentActivity extends BaseDanmakuCommentActivity<ObservableListView>
		implements XListView.IXListViewListener, AdapterView.OnItemClickListener, ObservableScrollViewCallbacks {
	
	private ObservableListView listView;
	private CommentListAdapter mAdapter;
	private ArrayList<CommentEntity> mCommentList;
	/**
	 * Next 1-based page to request. It is advanced by each non-empty response and recomputed by
	 * notifyResult.
	 */
	private int mCurrentPage = 1;
	/**
	 * Total reported by the server, moved by one on each local add or delete. It drives the title
	 * text and the empty state.
	 */
	private int mCommentCount = 0;
	private static final int MAX_PAGE_SIZE = 20;
	/**
	 * Page size for the danmaku request, separate from the list's page size of 20.
	 */
	protected static final int MAX_DANMUKU_SIZE = 40;  
	private ViewGroup mCommentEmptyLay;
	
	@Override
	protected ObservableListView createScrollable() {
		// The subclass hook runs before comment_empty_lay is looked up.
		setCommentEmptyView();
		mCommentEmptyLay = (ViewGroup) findViewById(R.id.comment_empty_lay);
		listView = (ObservableListView) findViewById(R.id.scroll);
		// Only load-more paging is used; pull-to-refresh stays off and onRefresh is empty.
		listView.setPullRefreshEnable(false);
		renderListView(listView);
		return listView;
	}

	@Override
	protected void setValue() {
		super.setValue();
		
		Intent intent = getIntent();
		if (intent != null) {
			// Without a user id there is nothing to request, so the screen finishes instead.
			if (!TextUtils.isEmpty(getGreenUserId())) {
				mCommentList = new ArrayList<CommentEntity>();
				mCommentList.clear();
				mAdapter = new CommentListAdapter(this,mCommentList);
				listView.setScrollViewCallbacks(this);
				listView.setAdapter(mAdapter);
				
				// Both requests ask for page 1. The danmaku call passes haveNoComment and
				// justForRefresh as false, so overlay content is set only when the server reports
				// a nonzero total.
				loadCommentListCheckNetWork(mCurrentPage, MAX_PAGE_SIZE,false);
				updateDanmuku(1, MAX_DANMUKU_SIZE, false, false);
			}else{
				finish();
			}
		}
	}
	
	protected abstract String getGreenUserId();
	protected abstract void setCommentEmptyView();
	/**
	 * 添加评论
	 */
	protected void onAddComment(String commentStr){
		
	}
	
	/**
	 * 删除评论
	 */
	protected void onDeleteComment(View view,int position,int commentId){
		
	}
	
	@Override
	protected void setListener() {
		super.setListener();
		listView.setOnItemClickListener(this);
		listView.setXListViewListener(this);
	}
	

	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		// Requests whatever page the last successful load or notifyResult left in mCurrentPage.
		loadCommentListCheckNetWork(mCurrentPage,MAX_PAGE_SIZE,true);
	}

	@Override
	protected int getCommentCount() {
		return mCommentCount;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id){
		
		// When any header view is present, list positions are shifted down by one, so tapped
		// position 1 maps to comment index 0.
		int tempPosition = position;
		if(listView.getHeaderViewsCount() > 0){
			tempPosition = position - 1;
		}
		
		// Positions outside 0..size-1, such as the header row, are ignored.
		if (tempPosition >= 0 && tempPosition <= mCommentList.size() - 1) {
			if(parent instanceof ObservableListView){
				CommentEntity entity = mCommentList.get(tempPosition);
				UserCenterBaseInfosModel model = UserCenterControl.getInstance().getUserCenterEntity();
				if (entity != null && model != null) {
					// Only the logged-in user's own comments are offered for deletion. The
					// adjusted index is passed on for later use as notifyResult's position.
					if (model.getUserId() == entity.getUserId()) {
						onDeleteComment(view,tempPosition,entity.getCommentId());
					}
				}
			}
		}
	}
	
	/**
	 * 更新评论列表
	 * @param isAdd true:添加 false:删除
	 * @param position
	 * @param entity
	 */
	void notifyResult(boolean isAdd, int position,CommentAddedEntity entity) {
		// On add, the new comment goes to the top of the list. On delete, position must be a valid
		// index into mCommentList, and entity is not read.
		if (isAdd) {
			mCommentCount += 1;
			mCommentList.add(0, reSetCommentEntity(entity));
		} else {
			mCommentCount -= 1;
			mCommentList.remove(position);
		}
		// The server pages have shifted by one, so the next page is taken from the loaded count.
		mCurrentPage = mCommentList.size() / MAX_PAGE_SIZE + 1;
		// The empty state follows the server-based count, not the list size. When the count
		// reaches zero the danmaku is also released.
		updateCommentListState(mCommentCount == 0);
		setCommentCountText(getResources().getString(R.string.str_comment_title, mCommentCount));
		mAdapter.notifyDataSetChanged();
		// The extra carries the number of loaded comments, not an entity.
		sendBroadcast(new Intent("com.melsarel.green.one.ACTION_REFRESH_BY_ADD_COMMENT").putExtra("msgEntity", mCommentList.size()));
	}
	
	private CommentEntity reSetCommentEntity(CommentAddedEntity entity) {
		// Nickname and avatar come from the logged-in user's profile. The other fields are copied
		// from the add response.
		UserCenterBaseInfosModel model = UserCenterControl.getInstance().getUserCenterEntity();
		CommentEntity tmpEntity = new CommentEntity();
		tmpEntity.setUserId(entity.getUserId());
		tmpEntity.setCommentId(entity.getId());
		tmpEntity.setCommentUserId(entity.getCommentUserId());
		tmpEntity.setContent(entity.getContent());
		tmpEntity.setAddTime(entity.getAddTime());

		tmpEntity.setNickname(model.getNickname());
		tmpEntity.setFigureUrl(model.getFigureUrl());
		return tmpEntity;
	}
	
	private void updateCommentListState(boolean isEmpty) {
		if (isEmpty) {
			releaseDanmaku();
			listView.setVisibility(View.GONE);
			FrameLayout.LayoutParams emptyLayParams = (FrameLayout.LayoutParams) mCommentEmptyLay.getLayoutParams();
			// Pushes the empty view down by an eighth of the screen height; for example, 1920 px
			// gives 1920 / 4 / 2 = 240 px.
			emptyLayParams.topMargin = getScreenHeight() / 4 / 2;
			mCommentEmptyLay.requestLayout();
			mCommentEmptyLay.setVisibility(View.VISIBLE);
		} else {
			listView.setBackgroundColor(getResources().getColor(R.color.white));
			listView.setVisibility(View.VISIBLE);
			mCommentEmptyLay.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 检查网络
	 * @param page
	 * @param pageSize
	 * @param isLoadMore 是否是下拉加载更多true:是 false:否
	 */
	private void loadCommentListCheckNetWork(int page, int pageSize,boolean isLoadMore) {
		// The load-more footer is reset here too, so it does not stay in its loading state when no
		// request is sent.
		if (!NetWorkUtil.isNetworkAvailable(this)) { // 没网络
			mCustomToast.showShort(getString(R.string.str_disable_network));
			listView.stopLoadMore();
		} else {
			// One analytics event is recorded per attempted list request.
			MobclickAgent.onEvent(this, "lwtx_zxk_0000031"); // 友盟
			loadCommentList(page, pageSize, isLoadMore);
		}
	}
	
	/**
	 * 加载评论
	 * @param page
	 * @param pageSize
	 * @param isLoadMore 是否是下拉加载更多true:是 false:否
	 */
	void loadCommentList(int page,int pageSize,final boolean isLoadMore){
		RequestParams params = new RequestParams();
		params.put("userId", getGreenUserId());
		params.put("page",""+page);
		params.put("pageSize",""+pageSize);
		ServerRequest.getInstance().getCommentList(params, new AsyncHttpResponseControl() {
			
			@Override
			public void onSuccess(BaseResponseEntity baseEntity, String content) {
				CommentResponseEntity list = (CommentResponseEntity) JsonUtils.parseJson2Object(content, CommentResponseEntity.class);
				// Only a non-empty page advances mCurrentPage and replaces mCommentCount with the
				// server total.
				if (list.getContent() != null && list.getContent().getList() != null && list.getContent().getList().size() > 0) {
					mCurrentPage += 1;
					mCommentCount = list.getContent().getTotalCount();
					for (CommentEntity item : list.getContent().getList()) {
						// Items already in the list are skipped by comment id. This covers
						// comments added locally, which can reappear once server pages shift.
						if (!containsComment(item.getCommentId())) {
							mCommentList.add(item);
						}
					}
					mAdapter.notifyDataSetChanged();
					// Load-more stays on until the adapter holds at least the server total; for
					// example, 40 loaded of 45 keeps it on.
					if (mAdapter.getCount() >= list.getContent().getTotalCount()) {
						listView.setPullLoadEnable(false);
					} else {
						listView.setPullLoadEnable(true);
					}
				} else {
					// An empty page ends paging. If nothing was ever loaded, the empty state is
					// shown.
					listView.setPullLoadEnable(false);
					if (mAdapter != null) {
						if (mAdapter.getCount() == 0) {
							updateCommentListState(true);
						}
					}
				}
				
				
				// Called on every success path so the footer always resets.
				listView.stopLoadMore();
			}
			
			@Override
			public void onFailure(String error) {
				listView.stopLoadMore();
				mCustomToast.showShort(getString(R.string.str_request_fail));
			}
		});
	}
	
	/**
	 * Fetches the comment list as danmaku content. With justForRefresh, only the content is
	 * replaced. Otherwise content is set and prepareDanmaku runs when the total is nonzero or
	 * haveNoComment is true. An empty or missing list changes nothing.
	 */
	void updateDanmuku(int page,int pageSize, final boolean haveNoComment,final boolean justForRefresh){
		RequestParams params = new RequestParams();
		params.put("userId", getGreenUserId());
		params.put("page", "" + page);
		params.put("pageSize", "" + pageSize);
		ServerRequest.getInstance().getCommentList(params, new AsyncHttpResponseControl() {

			@Override
			public void onSuccess(BaseResponseEntity baseEntity,String content) {
				CommentResponseEntity list = (CommentResponseEntity) JsonUtils.parseJson2Object(content, CommentResponseEntity.class);
				if (list.getContent() != null && list.getContent().getList() != null && list.getContent().getList().size() > 0) {
					if (justForRefresh) {
						modifyDanmakuContent(content);
					} else {
						int totalCount = list.getContent().getTotalCount();
						if (totalCount != 0 || haveNoComment) {
							modifyDanmakuContent(content);
							prepareDanmaku();
						}
					}
				}
			}

			@Override
			public void onFailure(String error) {
				mCustomToast.showShort(getString(R.string.str_request_fail));
			}

		});
	}
	
	/**
	 * Linear scan by comment id. It runs once per incoming item, so a merge costs list size times
	 * page size.
	 */
	private boolean containsComment(int commentId) {
		for (CommentEntity e : mCommentList) {
			if (e.getCommentId() == commentId) {
				return true;
			}
		}
		return false;
	}
	
	private void renderListView(ListView listView){
		listView.setDivider(new ColorDrawable(getResources().getColor(R.color.ebebeb)));
		listView.setDividerHeight(2);
		listView.setBackgroundColor(getResources().getColor(R.color.white));
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
	}

	/**
	 * The danmaku timer and scroll callbacks are required by the implemented interfaces and have
	 * no effect here.
	 */
	@Override
	public void updateTimer(DanmakuTimer timer) {
	}

	@Override
	public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
	}

	@Override
	public void onDownMotionEvent() {
	}

	@Override
	public void onUpOrCancelMotionEvent(ScrollState scrollState) {
	}

}
