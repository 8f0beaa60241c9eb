/*
 * Shows a paged list of appointments fetched from the server in an XListView, with pull-to-refresh
 * and load-more, plus one shared panel that switches between loading, no-network and no-data
 * states. The page counter, the isLoading flag and the item list are shared by every path that
 * reloads: pull gestures, results from launched activities and two app broadcasts all reset or
 * advance page and then call getAppointmentListDataFromServer. The request callbacks merge the
 * page into the list, set whether load-more is allowed, clear isLoading and let updateUiData pick
 * the visible panel. setValue uses the views that setView looks up, and the receiver registered in
 * setListener is removed in onDestroy.
 */
package com.melsarel.green.one.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.adapter.AppointmentAdapter;
import com.melsarel.green.one.base.BaseApplication;
import com.melsarel.green.one.base.BaseFragmentActivity;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.common.control.AsyncHttpResponseControl;
import com.melsarel.green.one.entity.AppointmentModel;
import com.melsarel.green.one.entity.AppointmentResponseEntity;
import com.melsarel.green.one.entity.BaseResponseEntity;
import com.melsarel.green.one.lib.thinkandroid.util.http.RequestParams;
import com.melsarel.green.one.lib.util.LLog;
import com.melsarel.green.one.lib.util.httputil.JsonUtils;
import com.melsarel.green.one.lib.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 一起约主页面
 */
public class AppointmentMainActivity extends BaseFragmentActivity {
	private static final String TAG = AppointmentMainActivity.class.getSimpleName();
	private XListView xlvAppointment;
	private AppointmentAdapter mAppointmentAdapter;
	/**
	 * The same list instance is handed to the adapter, so it is cleared and appended in place and
	 * never replaced.
	 */
	private List<AppointmentModel> appointmentDetailLists = new ArrayList<AppointmentModel>();
	private NewDatingBroadcastReceiver mBroadcastReceiver;
	// 没有网络、没有数据状态显示控件
	private View rlyNoNetState;  
	private TextView tvDataStateIcon;
	private TextView tvDataStateMsg;
	
	/**
	 * Set when a request starts and cleared by either callback or by the offline branch; every
	 * reload path checks it, so only one request runs at a time and page is not changed
	 * mid-request.
	 */
	private boolean isLoading;
	/**
	 * One-based index sent as pageIndex; load-more raises it before the request and a failure
	 * lowers it back, e.g. 2 becomes 3, then returns to 2 if the request fails.
	 */
	private int page = 1;
	/**
	 * A page that comes back with fewer items than this turns load-more off.
	 */
	private int limit = 10;
	private XListView.IXListViewListener ixlistViewListener = new XListView.IXListViewListener() {

		@Override
		public void onRefresh() {
			if (BaseApplication.getInstance().checkNetWork()) {
				if (!isLoading) {
					page = 1;
					getAppointmentListDataFromServer();
				}
			} else {
				// Offline refresh empties the list, stops both indicators and shows the no-network
				// panel instead of sending a request.
				xlvAppointment.setPullRefreshEnable(true);
				xlvAppointment.setPullLoadEnable(false);
				appointmentDetailLists.clear();
				updateUiData();
				xlvAppointment.stopLoadMore();
				xlvAppointment.stopRefresh();
				rlyNoNetState.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onLoadMore() {
			if (!isLoading) {
				page++;
				getAppointmentListDataFromServer();
			}
		}
	};
	@Override
	protected void loadLayout(Bundle savedInstanceState) {
		// Android requires the custom title feature to be requested before setContentView; the
		// title layout is set only after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_appointment_main);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_main);
	}

	@Override
	protected void setView() {
		tvTitleBarLeft.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.bg_back), null, null, null);
		
		tvTitleBarRight.setVisibility(View.VISIBLE);
		tvTitleBarRight.setCompoundDrawables(null, null, null, null);
		xlvAppointment = (XListView) findViewById(R.id.xlv_appointment);
		
		rlyNoNetState = findViewById(R.id.rly_data_state_ref);
		tvDataStateIcon = (TextView) findViewById(R.id.tv_data_state_icon);
		tvDataStateMsg = (TextView) findViewById(R.id.tv_data_state_msg);
		
		// Sets the initial panel before any request; the first load in setValue may change it
		// again.
		if (BaseApplication.getInstance().checkNetWork()) {
			// 如果有网隐藏-没有网络状态
			rlyNoNetState.setVisibility(View.GONE); 
		} else {
			// 显示无网络状态
			showNoNetStateView();
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void setValue() {
		tvTitleBarLeft.setText(getString(R.string.str_appointment_title));
		tvTitleBarRight.setText(getString(R.string.str_appointment_launch));
		mAppointmentAdapter = new AppointmentAdapter(this, appointmentDetailLists);
		xlvAppointment.setAdapter(mAppointmentAdapter);
		xlvAppointment.setPullRefreshEnable(true);
		// Load-more stays off until a response returns a full page.
		xlvAppointment.setPullLoadEnable(false);
		
		// 获取一起约列表数据
		getAppointmentListDataFromServer();
	}

	@Override
	protected void setListener() {
		xlvAppointment.setXListViewListener(ixlistViewListener);
		registerReceiver();
	}
	
	

	@Override
	protected void clickTitleBarLeft() {
		finish();
	}

	@Override
	protected void clickTitleBarRight() {
		Intent intent = new Intent(this, AppointmentMapActivity.class);
		startActivityForResult(intent, 27);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are ignored for every request code.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// 选择地点界面回调
			case 27:
				// The intent returned by the map screen is started unchanged as the next screen;
				// its OK result under code 28 reloads the first page.
				startActivityForResult(data, 28);
				break;
			case 28:
				if (!isLoading) {
					page = 1;
					getAppointmentListDataFromServer();
				}
				break;
			// Reloads only when the returned intent's flags equal exactly 1.
			case 29:
				if (data != null && data.getFlags() == 1) {
					if (!isLoading) {
						page = 1;
						getAppointmentListDataFromServer();
					}
				}
			default:
				break;
			}
		}
	}
	
	
	/**
	 * 获取一起约列表数据从服务器
	 */
	private void getAppointmentListDataFromServer() {
		if (!isLoading) {
			isLoading = true;
			if(BaseApplication.getInstance().checkNetWork()){
				rlyNoNetState.setVisibility(View.GONE);
				// The loading panel appears only when the list is empty, so a reload over existing
				// items keeps them visible.
				if (appointmentDetailLists != null && appointmentDetailLists.size() == 0) {
					// 数据加载中状态显示
					showDataLoadingStateView();
				}
				RequestParams params = new RequestParams();
				params.put("pageIndex", "" + page);
				params.put("pageSize", "" + limit);
				
				LLog.e(TAG, "page = " + page);
				ServerRequest.getInstance().getAppointmentList(params, new AsyncHttpResponseControl() {

					@Override
					public void onSuccess(BaseResponseEntity baseEntity, String content) {
						LLog.e(TAG, "success 一起约列表数据 = " + content);
						if (baseEntity != null) {
							// Only ret 0 touches the list; any other code or a null entity leaves
							// it as is, but the indicators are still stopped and the UI refreshed.
							if (baseEntity.getRet() == 0) {
								AppointmentResponseEntity responseEntity = (AppointmentResponseEntity) JsonUtils.parseJson2Obj(content, AppointmentResponseEntity.class);
								List<AppointmentModel> detailLists = new ArrayList<AppointmentModel>();
								if (responseEntity != null) {
									responseEntity.getContent().getCount();
									detailLists = responseEntity.getContent().getData();
								}
								// Page 1 replaces the list and later pages append; e.g. page 1
								// with 10 items gives 10 and enables load-more, and page 2 with 4
								// items gives 14 and disables it.
								if (page <= 1) {
									appointmentDetailLists.clear();
								}
								if (detailLists != null && detailLists.size() > 0) {
									appointmentDetailLists.addAll(detailLists);
									
									if(detailLists.size() >= limit){
										xlvAppointment.setPullRefreshEnable(true);
										xlvAppointment.setPullLoadEnable(true);
									} else {
										xlvAppointment.setPullRefreshEnable(true);
										xlvAppointment.setPullLoadEnable(false);
									}
								} else {
									xlvAppointment.setPullRefreshEnable(true);
									xlvAppointment.setPullLoadEnable(false);
								}
							}
						}
						xlvAppointment.stopLoadMore();
						xlvAppointment.stopRefresh();

						// isLoading is cleared before updateUiData, so a gesture arriving after
						// this point can start a new request.
						isLoading = false;
						updateUiData();
					}

					@Override
					public void onFailure(String error) {
						// Undoes the load-more increment so the same page is asked for again on
						// the next pull.
						if (page > 1) {
							page--;
						}
						isLoading = false;
						xlvAppointment.stopLoadMore();
						xlvAppointment.stopRefresh();
						// Offline wins over every other state; when online, the no-data panel
						// appears only if nothing was loaded before.
						if(!BaseApplication.getInstance().checkNetWork()){
							showNoNetStateView();
						}  else {
							if(appointmentDetailLists.size() == 0){
								showNoDataStateView();
							} else {
								rlyNoNetState.setVisibility(View.GONE);
							}
						}
						LLog.e(TAG, "fail 一起约列表数据  = " + error);
					}

				});
			} else {
				// With no network nothing is sent, so the page is rolled back and the flag cleared
				// here instead of in a callback.
				if (page > 1) {
					page--;
				}
				showNoNetStateView();
				isLoading = false;
			}
		}
	}
	
	/** 刷新界面数据 */
	private void updateUiData() {
		// Posts the work to the UI thread, so the adapter refresh and view changes run there
		// whichever thread calls this.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Hands the adapter the same shared list it already holds, after it has been
				// changed in place.
				mAppointmentAdapter.refreshData(appointmentDetailLists);
				resetTip();
				if(!BaseApplication.getInstance().checkNetWork()){
					showNoNetStateView();
				}  else {
					if(appointmentDetailLists.size() == 0){
						showNoDataStateView();
					} else {
						xlvAppointment.setVisibility(View.VISIBLE);
						rlyNoNetState.setVisibility(View.GONE);
					}
				}
			}
		});
	}
	
	/** 刷新提示 */
	private void resetTip() {
	}

	/** 显示没有数据提示 */
	private void showNoDataStateView() {
		// Unlike the loading and no-network panels, this one also hides the list itself.
		xlvAppointment.setVisibility(View.GONE);
		rlyNoNetState.setVisibility(View.VISIBLE);
		tvDataStateIcon.setVisibility(View.VISIBLE);
		tvDataStateMsg.setVisibility(View.VISIBLE);
		tvDataStateIcon.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.appointment_i_content_q), null, null);
		tvDataStateIcon.setText(getString(R.string.str_appointment_no_data_state_title));
		tvDataStateMsg.setText(getString(R.string.str_appointment_no_data_state_tip));
	}
	
	/** 显示数据加载中界面 */
	private void showDataLoadingStateView(){
		// The message line is hidden here, so only the icon text is shown while loading.
		rlyNoNetState.setVisibility(View.VISIBLE);
		tvDataStateIcon.setVisibility(View.VISIBLE);
		tvDataStateIcon.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.weike_video_delete_xiaoz), null, null);
		tvDataStateMsg.setVisibility(View.GONE);
		tvDataStateIcon.setText(getString(R.string.str_data_loading_state_title));
	}
	
	/** 显示是没有网络布局界面 */
	private void showNoNetStateView(){
		rlyNoNetState.setVisibility(View.VISIBLE);
		tvDataStateIcon.setVisibility(View.VISIBLE);
		tvDataStateIcon.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.weike_video_delete_xiaoz), null, null);
		tvDataStateMsg.setVisibility(View.VISIBLE);
		tvDataStateIcon.setText(getString(R.string.str_no_net_state_title));
		tvDataStateMsg.setText(getString(R.string.str_no_net_state_tip));
	}

	/**
	 * 注册新约会广播接收器
	 */
	private void registerReceiver(){
		mBroadcastReceiver = new NewDatingBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		// A new-dating broadcast reloads only when it carries a positive count; a refresh
		// broadcast always reloads.
		filter.addAction("com.melsarel.green.one.ACTION_NEW_DATING");
		filter.addAction("com.melsarel.green.one.ACTION_REFRESH_DATING");
		registerReceiver(mBroadcastReceiver, filter);
	}

	/**
	 * 注销广播接收器
	 */
	private void unregisterReceiver(){
		// The null check covers the case where the receiver was never registered.
		if(mBroadcastReceiver != null){
			unregisterReceiver(mBroadcastReceiver);
		}
	}

	/**
	 * 新约会广播接收器
	 */
	private class NewDatingBroadcastReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if("com.melsarel.green.one.ACTION_NEW_DATING".equals(action)){
				// A missing count extra defaults to 0 and is ignored.
				int count = intent.getIntExtra("count", 0);
				if(count > 0){
					if(!isLoading){
						page = 1;
						getAppointmentListDataFromServer();
					}
				}
			} else if ("com.melsarel.green.one.ACTION_REFRESH_DATING".equals(action)) {
				// Like every other reload, this is skipped while a request is running, and the
				// broadcast is not queued for later.
				if (!isLoading) {
					// 通知刷新列表
					page = 1;
					getAppointmentListDataFromServer();
				}
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in setListener so the receiver does not outlive the
		// activity.
		unregisterReceiver();
	}
}
