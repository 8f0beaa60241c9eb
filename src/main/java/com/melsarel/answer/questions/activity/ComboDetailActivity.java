/*
 * Lists the user's package purchase records, one page at a time, in a pull-to-refresh list.
 * getComboDetailFromServer requests the current page. The isLoading flag blocks overlapping
 * requests, and page is rolled back when a request fails. Refresh resets to page 1, which clears
 * the list when the response arrives; load-more advances the page and appends. After each
 * response, a shared status panel (rlyNoNetState) shows a loading, no-network or no-data state
 * depending on connectivity and whether dataList is empty.
 */
package com.melsarel.answer.questions.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.melsarel.answer.questions.R;
import com.melsarel.answer.questions.adapter.ComboDetailAdapter;
import com.melsarel.answer.questions.base.BaseCompatActivity;
import com.melsarel.answer.questions.entity.ComboDetailModel;
import com.melsarel.answer.questions.entity.ComboDetailResponseEntity;
import com.melsarel.answer.questions.utils.AnswerAsyncHttpUtils;
import com.melsarel.answer.questions.utils.NetWorkUtil;
import com.lanveno.weike.util.http.HttpResponseHandler;
import com.melsarel.green.one.lib.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 套餐购买明细
 */
public class ComboDetailActivity extends BaseCompatActivity{
	private WidgetOnClcikListener listener;
	private XListView xlvCombo;
	private List<ComboDetailModel> dataList = new ArrayList<ComboDetailModel>();
	/**
	 * This is the 1-based page number to request next; it is only advanced by load-more and reset
	 * by refresh.
	 */
	private int page = 1;
	/**
	 * This is the page size, and also the threshold used to decide whether another page may exist.
	 */
	private int limit = 10;
	private TextView tvDataStateIcon;
	private TextView tvDataStateMsg;
	private View rlyNoNetState;
	private ComboDetailAdapter mComboDetailAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_combo_detail);
		setView();
		setValue();
		setListener();
		
	}
	private void setView()
	{
		initToolbar();
		xlvCombo = (XListView) findViewById(R.id.xlv_combo_detail);
		rlyNoNetState = (View) findViewById(R.id.rly_data_state_ref);
		tvDataStateIcon = (TextView) findViewById(R.id.tv_data_state_icon);
		tvDataStateMsg = (TextView) findViewById(R.id.tv_data_state_msg);
		
		//初始化界面
		if(NetWorkUtil.checkNetWork(this))
		{
			rlyNoNetState.setVisibility(View.GONE);
		}else{
			showNoNetStateView();
		}
	}
	
	private void setValue()
	{
		setTopTitle(R.string.str_combo_detail_title);
		mComboDetailAdapter = new ComboDetailAdapter(this, dataList);
		xlvCombo.setAdapter(mComboDetailAdapter);
		xlvCombo.setPullRefreshEnable(true);
		xlvCombo.setPullLoadEnable(false);
		getComboDetailFromServer();
	}
	private void setListener(){
		listener = new WidgetOnClcikListener();
		xlvCombo.setXListViewListener(ixlistViewListener);		
	}
	
	private class WidgetOnClcikListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			
		}
		 
	}
	
	/**
	 * isLoading is set before a request and cleared on every completion path, so a second refresh
	 * or load-more is ignored while one is in flight.
	 */
	private boolean isLoading;
	/**
	 * 套餐明细数据请求
	 */
	private void getComboDetailFromServer()
	{
	    if(!isLoading)
	    {
	    	isLoading = true;
	    	
	    	//判断是否有网络，加载不同状态页
			if(NetWorkUtil.checkNetWork(this))
			{
				rlyNoNetState.setVisibility(View.GONE);
				// The loading panel appears only when nothing is shown yet, so later pages load
				// without covering the list.
				if(dataList != null && dataList.size()==0)
				{
					showDataLoadingStateView();
				}
				RequestParams params = new RequestParams();
				params.put("page", "" + page);
				params.put("pageSize", "" + limit);
				
				AnswerAsyncHttpUtils.get(com.melsarel.answer.questions.config.Constants.SERVER_IP + "/market/aft/tradeList", params,
						ComboDetailResponseEntity.class,
						new HttpResponseHandler<ComboDetailResponseEntity>()
						{

							@Override
							public void onFailure(int httpCode, String resultMsg) {
								isLoading = false;
								// Undoes the increment made by load-more. For example, if loading
								// page 3 fails, page returns to 2, so the next load-more asks for
								// page 3 again.
								if(page > 1) page--;
								
								xlvCombo.stopLoadMore();
								xlvCombo.stopRefresh();
								
								if(!NetWorkUtil.checkNetWork(ComboDetailActivity.this))
								{
									showNoNetStateView();
								}else{
									if(dataList.size() == 0)
									{
										showNoDataStateView();
									}else{
										rlyNoNetState.setVisibility(View.GONE);
									}
								}
							}
							@Override
							public void onFinish() {
								
							}
							
							@Override
							public void onStart() {
								
							}
							
							@Override
							public void onSuccess(int httpCode, ComboDetailResponseEntity obj) {
								// Only ret == 0 counts as success; any other value falls to the
								// rollback branch below.
								if(obj != null && obj.getRet()==0){
								  // The first page replaces the list contents, and later pages
								  // append to it.
								  if(page<=1)dataList.clear();
								  List<ComboDetailModel> mConboList = obj.getContent().getList();
				                  if(mConboList != null && mConboList.size()>0){
				                      dataList.addAll(mConboList);
				                      // A full page, for example 10 items with a limit of 10,
				                      // enables load-more. A short page, such as 7 items, or an
				                      // empty one disables it because it is taken as the last
				                      // page.
				                      if(mConboList.size() >= limit)
				                      {
				                    	  xlvCombo.setPullRefreshEnable(true);
				                          xlvCombo.setPullLoadEnable(true);
				                      }else{
				                    	  xlvCombo.setPullRefreshEnable(true);
				                          xlvCombo.setPullLoadEnable(false);
				                          
				                      }
				                  }else{
				                	  xlvCombo.setPullRefreshEnable(true);
				                      xlvCombo.setPullLoadEnable(false);
				                      
				                  }
								} else if(page > 1) {
									page--;
								}
								xlvCombo.stopLoadMore();
								xlvCombo.stopRefresh();
								isLoading = false;
								updateUiData();
							}
						});
			}else{
				showNoNetStateView();
				isLoading = false;
			}
	    }
	}
	
	/**
	 * 更新UI
	 */
	private void updateUiData()
	{
		// The adapter and panels are updated through runOnUiThread, so this works whatever thread
		// the response handler runs on.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				mComboDetailAdapter.refreshData(dataList);
				
				//判断是否有网络，加载不同状态页
				if(!NetWorkUtil.checkNetWork(ComboDetailActivity.this))
				{
					showNoNetStateView();
				}else{
					if(dataList.size() == 0)
					{
						showNoDataStateView();
					}else{
						rlyNoNetState.setVisibility(View.GONE);
					}
				}
			}
		});
	}
	
	/**
	 * 加载数据的时候显示加载动画
	 */
	private void showDataLoadingStateView()
	{
		rlyNoNetState.setVisibility(View.VISIBLE);
		tvDataStateIcon.setVisibility(View.VISIBLE);
		tvDataStateMsg.setVisibility(View.GONE);
		tvDataStateIcon.setText(getString(R.string.str_data_loading_state_title));
	}
	
	/**
	 * 显示没有网络提示图标界面
	 */
	private void showNoNetStateView()
	{
		rlyNoNetState.setVisibility(View.VISIBLE);
		tvDataStateIcon.setVisibility(View.VISIBLE);
		tvDataStateMsg.setVisibility(View.VISIBLE);
		
		tvDataStateIcon.setText(getString(R.string.str_no_net_state_title));
		
		tvDataStateMsg.setText("");
	}
	/**
	 * 无数据状态
	 */
	private void showNoDataStateView()
	{
		// The list stays visible behind the panel so that pull-to-refresh can still be used from
		// the no-data state.
		xlvCombo.setVisibility(View.VISIBLE);
		rlyNoNetState.setVisibility(View.VISIBLE);
		tvDataStateIcon.setVisibility(View.VISIBLE);
		tvDataStateMsg.setVisibility(View.VISIBLE);
		
		tvDataStateIcon.setText(getString(R.string.str_combo_no_payed));
		
		tvDataStateMsg.setText("");
	}
	private XListView.IXListViewListener ixlistViewListener = new XListView.IXListViewListener() {
		@Override
		public void onRefresh() {
			if(NetWorkUtil.checkNetWork(ComboDetailActivity.this))
			{
				if(!isLoading)
				{
					// Refresh restarts from page 1, so the next successful response clears
					// dataList before adding items.
					page = 1;
					getComboDetailFromServer();
				}
			}else{
				// When offline, refresh empties the list, stops the pull indicators and shows the
				// panel without making a request.
				xlvCombo.setPullRefreshEnable(true);
				xlvCombo.setPullLoadEnable(false);
				dataList.clear();
				updateUiData();
				
				xlvCombo.stopLoadMore();
				xlvCombo.stopRefresh();
				
				rlyNoNetState.setVisibility(View.VISIBLE);
			}


		}

		@Override
		public void onLoadMore() {
			if(!isLoading)
			{
				// The page is incremented before the request; both failure paths decrement it
				// again.
				page ++;
				getComboDetailFromServer();
			}
		}
	};
}
