/*
 * Shows point records in two tabs whose titles come from R.array.pointTests. buildContentView puts
 * a left and a right GenerousTabView into the pager. Each tab keeps its own page counter and calls
 * getPointDetail with feeType "1" (left) or "0" (right). Each tab appends the results to its own
 * mDatas and turns pull-to-load on or off depending on whether the page came back full.
 */
package com.melsarel.green.one.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.BaseAdapter;

import com.melsarel.green.one.R;
import com.melsarel.green.one.adapter.AccumulatePointDetailAdapter;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.common.control.AsyncHttpResponseControl;
import com.melsarel.green.one.custom.view.CommonViewPager;
import com.melsarel.green.one.entity.AccumulatePointDetailEntity;
import com.melsarel.green.one.entity.AccumulatePointDetailResponseEntity;
import com.melsarel.green.one.entity.BaseResponseEntity;
import com.melsarel.green.one.lib.thinkandroid.util.http.RequestParams;
import com.melsarel.green.one.lib.util.httputil.JsonUtils;

/**
 * 积分明细界面
 *
 */
public class AccumulatePointDetailActivity extends AbsTabListActivity<AccumulatePointDetailEntity> implements AbsTabListActivity.IBaseContentViewBuilder {
	
	public static void openAccumulatePointDetailActivity(Context context) {
		Intent intent = new Intent(context, AccumulatePointDetailActivity.class);
		context.startActivity(intent);
	}
	
	@Override
	protected void setView() {
		super.setView();
		tvTitleBarLeft.setText(getString(R.string.str_point_detail_tip));
		tvTitleBarLeft.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.bg_back), null, null, null);
	}

	@Override
	public int getTabTitleIds() {
		return R.array.pointTests;
	}

	@Override
	public int getContentBackGroundId() {
		return R.color.white;
	}

	@Override
	public IBaseContentViewBuilder buildContentView(CommonViewPager commonViewPager) {
		// Padding is in pixels, and the order of addView makes the feeType "1" tab come first.
		commonViewPager.setPadding(25, 0, 0, 0);
		commonViewPager.addView(leftViewBuilder());
		commonViewPager.addView(rightViewBuilder());
		// The activity returns itself because it implements IBaseContentViewBuilder.
		return this;
	}

	@Override
	public View leftViewBuilder() {
		return new GenerousTabView<AccumulatePointDetailEntity>(this) {
			
			// Starts at 1 and advances only after a non-empty page, so a failed or empty request
			// asks for the same page next time.
			private int currentPage = 1;
			
			@Override
			protected void showEmptyView(boolean isRefresh, boolean isLeft) {
				mCustomToast.showShort("暂无收入积分明细");
			}
			
			@Override
			protected void initListView() {
				listView.setPadding(15, 0, 0, 0);
				listView.setDivider(new ColorDrawable(getResources().getColor(R.color.divide_line)));
				listView.setDividerHeight(1);
				listView.setVerticalScrollBarEnabled(true);
			}
			
			@Override
			public void loadDatas(int pageSize ,boolean isShow) {
				// The loading dialog opens only when isShow is false; both callbacks dismiss it.
				if (!isShow) {
					mLoadingDialog.show(R.string.str_loading_tip);
				}
				loadAccumulatePointDetailInComeData(currentPage, pageSize);
			}

			@Override
			public BaseAdapter makeAdapter() {
				return new AccumulatePointDetailAdapter(getContext(), mDatas);
			}
			
			@Override
			public boolean isLeft() {
				return true;
			}
			
			/**
			 * @Description 获取积分明细(收入明细)
			 */
			private void loadAccumulatePointDetailInComeData(int page,int pageSize){
				RequestParams params = new RequestParams();
				params.put("page", page + "");
				params.put("pageSize", pageSize + "");
				// feeType "1" selects this tab's records; the right tab sends "0".
				params.put("feeType", "1");
				ServerRequest.getInstance().getPointDetail(params, new AsyncHttpResponseControl() {
					@Override
					public void onSuccess(BaseResponseEntity baseEntity, String content) {
						mLoadingDialog.dismiss();
						AccumulatePointDetailResponseEntity entity = (AccumulatePointDetailResponseEntity)JsonUtils.parseJson2Object(content, AccumulatePointDetailResponseEntity.class);
						// A non-empty page is appended, and a page shorter than pageSize counts as
						// the last one; e.g. with pageSize 20, 20 items keep loading on and move
						// to page 2, while 7 items turn it off. An empty or unparsable reply turns
						// it off and keeps the counter.
						if (null != entity && null != entity.getContent() && null != entity.getContent().getList() && entity.getContent().getList().size() > 0) {
							currentPage = currentPage + 1;
							mDatas.addAll(entity.getContent().getList());
							if(pageSize > entity.getContent().getList().size()){
								listView.setPullLoadEnable(false);
							}else{
								listView.setPullLoadEnable(true);
							}
						}else{
							listView.setPullLoadEnable(false);
						}
						// Both branches refresh the adapter and stop the load-more footer.
						mAdapter.notifyDataSetChanged();
						listView.stopLoadMore();
					}

					@Override
					public void onFailure(String reason) {
						// A failure leaves the counter and the pull-load state unchanged.
						mLoadingDialog.dismiss();
						listView.stopLoadMore();
						mCustomToast.showShort(R.string.str_request_fail);
					}
				});
			}
		};
	}

	@Override
	public View rightViewBuilder() {
		return new GenerousTabView<AccumulatePointDetailEntity>(this) {
			
			// This counter is separate from the left tab's, so each tab pages on its own.
			private int currentPage = 1;
			
			@Override
			protected void showEmptyView(boolean isRefresh, boolean isLeft) {
				mCustomToast.showShort("暂无支出积分明细");
			}
			
			@Override
			protected void initListView() {
				listView.setPadding(15, 0, 0, 0);
				listView.setDivider(new ColorDrawable(getResources().getColor(R.color.divide_line)));
				listView.setDividerHeight(1);
				listView.setVerticalScrollBarEnabled(true);
			}
			
			@Override
			public void loadDatas(int pageSize ,boolean isShow) {
				if (!isShow) {
					mLoadingDialog.show(R.string.str_loading_tip);
				}
				loadAccumulatePointDetailOutComeData(currentPage, pageSize);
				
			}

			@Override
			public BaseAdapter makeAdapter() {
				return new AccumulatePointDetailAdapter(getContext(), mDatas);
			}
			
			@Override
			public boolean isLeft() {
				return false;
			}
			
			/**
			 * @Description 获取积分明细(支出明细)
			 */
			private void loadAccumulatePointDetailOutComeData(int page,int pageSize){
				RequestParams params = new RequestParams();
				params.put("page", page + "");
				params.put("pageSize", pageSize + "");
				// feeType "0" selects this tab's records.
				params.put("feeType", "0");
				ServerRequest.getInstance().getPointDetail(params, new AsyncHttpResponseControl() {
					@Override
					public void onSuccess(BaseResponseEntity baseEntity, String content) {
						mLoadingDialog.dismiss();
						AccumulatePointDetailResponseEntity entity = (AccumulatePointDetailResponseEntity)JsonUtils.parseJson2Object(content, AccumulatePointDetailResponseEntity.class);
						// Same paging rules as the left tab: a short page disables loading more,
						// and an empty one disables it without advancing the counter.
						if (null != entity && null != entity.getContent() && null != entity.getContent().getList() && entity.getContent().getList().size() > 0) {
							currentPage = currentPage + 1;
							mDatas.addAll(entity.getContent().getList());
							if(pageSize > entity.getContent().getList().size()){
								listView.setPullLoadEnable(false);
							}else{
								listView.setPullLoadEnable(true);
							}
						}else{
							listView.setPullLoadEnable(false);
						}
						mAdapter.notifyDataSetChanged();
						listView.stopLoadMore();
					}

					@Override
					public void onFailure(String reason) {
						// The counter stays put, so the next load retries the same page.
						mLoadingDialog.dismiss();
						listView.stopLoadMore();
						mCustomToast.showShort(R.string.str_request_fail);
					}
				});
			}
		};
	}
	
	
}
