/*
 * Shows two tabs of praise records in a pager. Each tab loads pages from the server and opens a
 * user's profile when a row is tapped. The activity acts as its own content-view builder:
 * buildContentView adds a left and a right GenerousTabView, and the two differ only in the request
 * type they send ("1" on the left, "0" on the right). Each tab keeps its own currentPage, advances
 * it only after a non-empty response, appends the results to its mDatas, and keeps
 * pull-to-load-more enabled only while full pages arrive.
 */
package com.melsarel.green.one.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.melsarel.green.one.R;
import com.melsarel.green.one.adapter.PraiseListAdapter;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.common.control.AsyncHttpResponseControl;
import com.melsarel.green.one.common.control.IMDaoControl;
import com.melsarel.green.one.custom.view.CommonViewPager;
import com.melsarel.green.one.entity.BaseResponseEntity;
import com.melsarel.green.one.entity.PraiseEntity;
import com.melsarel.green.one.entity.PraiseListResponseEntity;
import com.melsarel.green.one.entity.db.FriendsModel;
import com.melsarel.green.one.lib.thinkandroid.util.http.RequestParams;
import com.melsarel.green.one.lib.util.httputil.JsonUtils;

public class PraiseListActivity extends AbsTabListActivity<PraiseEntity> implements AbsTabListActivity.IBaseContentViewBuilder{

	@Override
	protected void setView() {
		super.setView();
		
		tvTitleBarLeft.setText(getString(R.string.str_praise_title));
		tvTitleBarLeft.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.bg_back), null, null, null);
	}

	@Override
	public int getTabTitleIds() {
		// Array resource that holds the tab titles.
		return R.array.praiseTests;
	}

	@Override
	public int getContentBackGroundId() {
		return R.color.ebebeb;
	}

	@Override
	public IBaseContentViewBuilder buildContentView(
			CommonViewPager viewPager) {
		// The left view is added before the right one, so it is the pager's first page. Returning
		// this works because the activity implements IBaseContentViewBuilder.
		viewPager.addView(leftViewBuilder());
		viewPager.addView(rightViewBuilder());
		return this;
	}
    
	@Override
	public View leftViewBuilder() {
		return new GenerousTabView<PraiseEntity>(PraiseListActivity.this) {
			// Next page this tab will request. It starts at 1 and is separate from the right tab's
			// counter, so the two tabs page independently.
			private int currentPage = 1;
			@Override
			public boolean isLeft() {
				return true;
			}

			@Override
			public void loadDatas(int pageSize, boolean loadMore) {
				// Only a load that is not a load-more shows the blocking dialog.
				if(!loadMore){
					mLoadingDialog.show(R.string.str_loading_tip);
				}
				loadData(currentPage, pageSize);
			}

			@Override
			public BaseAdapter makeAdapter() {
				return new PraiseListAdapter(getContext(), mDatas);
			}

			@Override
			protected void onItemClicker(AdapterView<?> parent, View view,
					int position, long id) {
				// position is used directly as an index into mDatas.
				PraiseEntity praiseEntity = mDatas.get(position);
				if(praiseEntity != null){
					// If the sender is found in the local friends store, the profile opens with
					// the stored model and type 1; otherwise it opens by user id alone.
					FriendsModel model = IMDaoControl.getInstance().getFriendInfosByUid(praiseEntity.getUserId());
					if(null == model){
						BaseUserCenterActivity.startUserCenterByUserId(getContext(), praiseEntity.getUserId());
					}else{
						BaseUserCenterActivity.startUserCenterByType(getContext(), 1, model);
					}
				}
			}
			
		    /**
		     * 分页加载点赞列表(type为1)
		     * 
		     * @param page 第几页
		     * @param pageSize 每页包含几条
		     */
		    private void loadData(int page, final int pageSize){
		    	RequestParams params = new RequestParams();
		    	// Paging values are sent as strings; the first request asks for page 1.
		    	params.put("page", "" + page);
		    	params.put("pageSize", "" + pageSize);
		    	params.put("type", "1");
		    	
		    	ServerRequest.getInstance().getPraiseList(params, new AsyncHttpResponseControl(){
		    		
		    		@Override
		    		public void onSuccess(BaseResponseEntity baseEntity, String content){
		    			// Dismissed on every response, including load-more calls where the dialog
		    			// was never shown.
		    			mLoadingDialog.dismiss();
		    			
			    		PraiseListResponseEntity pr = (PraiseListResponseEntity)JsonUtils.parseJson2Object(content, PraiseListResponseEntity.class);
			    		// A null parse result, null content and an empty list all count as no more
			    		// data.
			    		if(pr != null && pr.getContent() != null && pr.getContent().size() > 0){
			    			// The counter advances only on a non-empty page, so an empty or failed
			    			// request asks for the same page again next time.
			    			++currentPage;
			    			mDatas.addAll(pr.getContent());
			    			// A short page marks the end. With pageSize 20, a response of 12 items
			    			// disables load-more, while exactly 20 items keeps it enabled.
			    			if(pageSize > pr.getContent().size()){
			    				listView.setPullLoadEnable(false);
			    			}else{
			    				listView.setPullLoadEnable(true);
			    			}
			    		}else{
			    			listView.setPullLoadEnable(false);
			    		}
		                // Runs after both branches, so the list redraws and the load-more state is
		                // ended whether or not data arrived.
		                mAdapter.notifyDataSetChanged();
		                listView.stopLoadMore();
		    		}
		    		
		    		@Override
		    		public void onFailure(String error){
		    			// currentPage is left unchanged here, so the next load retries the same
		    			// page.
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
		return new GenerousTabView<PraiseEntity>(PraiseListActivity.this) {
			
			// Separate page counter for the right tab, also starting at 1.
			private int currentPage = 1;
			@Override
			public boolean isLeft() {
				return false;
			}

			@Override
			public void loadDatas(int pageSize, boolean loadMore) {
				if(!loadMore){
					mLoadingDialog.show(R.string.str_loading_tip);
				}
				loadData(currentPage, pageSize);
			}

			@Override
			public BaseAdapter makeAdapter() {
				return new PraiseListAdapter(getContext(), mDatas);
			}

			@Override
			protected void onItemClicker(AdapterView<?> parent, View view,
					int position, long id) {
				PraiseEntity praiseEntity = mDatas.get(position);
				if(praiseEntity != null){
					// Same profile-opening rule as the left tab: the stored friend model is used
					// when present, and the user id otherwise.
					FriendsModel model = IMDaoControl.getInstance().getFriendInfosByUid(praiseEntity.getUserId());
					if(null == model){
						BaseUserCenterActivity.startUserCenterByUserId(getContext(), praiseEntity.getUserId());
					}else{
						BaseUserCenterActivity.startUserCenterByType(getContext(), 1, model);
					}
				}
			}
			
		    /**
		     * 分页加载点赞列表(type为0)
		     * 
		     * @param page 第几页
		     * @param pageSize 每页包含几条
		     */
		    private void loadData(int page, final int pageSize){
		    	RequestParams params = new RequestParams();
		    	params.put("page", "" + page);
		    	params.put("pageSize", "" + pageSize);
		    	// The right tab requests type 0; apart from this value, its loading matches the
		    	// left tab's loadData.
		    	params.put("type", "0");
		    	
		    	ServerRequest.getInstance().getPraiseList(params, new AsyncHttpResponseControl(){
		    		
		    		@Override
		    		public void onSuccess(BaseResponseEntity baseEntity, String content){
		    			mLoadingDialog.dismiss();
		    			
			    		PraiseListResponseEntity pr = (PraiseListResponseEntity)JsonUtils.parseJson2Object(content, PraiseListResponseEntity.class);
			    		// Same end-of-list rules as the left tab: an empty result disables
			    		// load-more, and a page shorter than pageSize disables it after the items
			    		// are appended.
			    		if(pr != null && pr.getContent() != null && pr.getContent().size() > 0){
			    			++currentPage;
			    			mDatas.addAll(pr.getContent());
			    			if(pageSize > pr.getContent().size()){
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
		    		public void onFailure(String error){
		    			// The failure path is the same as on the left tab: no page advance, the
		    			// spinner stops, and a toast is shown.
		    			mLoadingDialog.dismiss();
		    			listView.stopLoadMore();
		    			mCustomToast.showShort(R.string.str_request_fail);
		    		}
		    	});
		    }
		};

	}
}
