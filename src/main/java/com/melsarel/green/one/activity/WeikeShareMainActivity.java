/*
 * Shows the weike items shared with the user for one messageId, split into a "new" grid and an
 * "old" grid, both filled from a single server response. One overlay view serves as the loading,
 * no-network and no-data indicator, and each load result picks which of these to show. The
 * isLoading flag lets only one request run at a time. A broadcast receiver is registered in
 * setListener and released in onDestroy; it re-runs the fetch on the refresh action. Tapping an
 * item opens its detail page in WebViewActivity.
 */
package com.melsarel.green.one.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.adapter.WeikeMainAdapter;
import com.melsarel.green.one.base.BaseApplication;
import com.melsarel.green.one.base.BaseFragmentActivity;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.common.control.AsyncHttpResponseControl;
import com.melsarel.green.one.custom.view.MeasuredGridView;
import com.melsarel.green.one.entity.BaseResponseEntity;
import com.melsarel.green.one.entity.WeikeModel;
import com.melsarel.green.one.entity.WeikeShareResponseEntity;
import com.melsarel.green.one.lib.thinkandroid.util.http.RequestParams;
import com.melsarel.green.one.lib.util.LLog;
import com.melsarel.green.one.lib.util.httputil.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class WeikeShareMainActivity extends BaseFragmentActivity {
	private static final String TAG = WeikeShareMainActivity.class
			.getSimpleName();

	/**
	 * Despite its name, this overlay is reused for the loading and no-data states as well as
	 * no-network.
	 */
	private View rlyNoNetState;
	private TextView tvDataStateIcon;
	private TextView tvDataStateMsg;

	private TextView tv_share_new, tv_share_old, tv_share_count;
	/**
	 * Defaults to 0 when the extra is absent, and is sent as the request's messageId parameter.
	 */
	private int messageId;
	private RelativeLayout rly_share_new, rly_share_old;
	private MeasuredGridView prgvWeikeContent;
	private List<WeikeModel> weikeList = new ArrayList<WeikeModel>();
	private WeikeMainAdapter mWeikeAdapter;
	
	private MeasuredGridView prgvWeikeContent_old;
	private List<WeikeModel> weikeList_old = new ArrayList<WeikeModel>();
	private WeikeMainAdapter mWeikeAdapter_old;

	/**
	 * Set when a request starts and cleared on every completion path; while it is true, further
	 * fetch calls, including broadcast refreshes, are dropped.
	 */
	private boolean isLoading;

	private WeikeMainAdapter.OnItemSelectedListener mOnItemSelectedListener = new WeikeMainAdapter.OnItemSelectedListener() {

		@Override
		public void onStartWebViewListener( int weikeId ) {
			Intent intent = new Intent( WeikeShareMainActivity.this,
					WebViewActivity.class );
			// The URL takes the item id, the "from" value read from mWeikeAdapter, and 0. Both
			// adapters are given the same "noDelete" value, so items from either grid get the same
			// URL form.
			String webviewUrl = String.format( ServerRequest.WEIKE_DETAIL_URL,
					weikeId, mWeikeAdapter.getFrom(), 0 );
			intent.putExtra( "webviewUrl", webviewUrl );
			intent.putExtra( "weike_id", weikeId );
			intent.putExtra( "web_type", 7 );
			startActivityForResult( intent, 30 );
		}

		@Override
		public void onItemClickListener( int position ) {

		}
	};

	private WeikeShareRefreshReceiver mRefreshReceiver;

	@Override
	protected void loadLayout( Bundle savedInstanceState ) {
		requestWindowFeature( Window.FEATURE_CUSTOM_TITLE );
		setContentView( R.layout.activity_weike_share_main );
		getWindow().setFeatureInt( Window.FEATURE_CUSTOM_TITLE,
				R.layout.title_bar_main );
	}

	@Override
	protected void setView() {

		tvTitleBarLeft.setCompoundDrawablesWithIntrinsicBounds( getResources()
				.getDrawable( R.drawable.bg_back ), null, null, null );

		ivTitleBarMidd.setImageResource(R.drawable.bg_weike_title_share_btn);
		tvTitleBarRight.setCompoundDrawables( null, null, null, null );

		rlyNoNetState = findViewById( R.id.rly_data_state_ref );
		tvDataStateIcon = (TextView) findViewById( R.id.tv_data_state_icon );
		tvDataStateMsg = (TextView) findViewById( R.id.tv_data_state_msg );
		
		tv_share_count = (TextView) findViewById( R.id.tv_share_count );
		tv_share_new = (TextView) findViewById( R.id.tv_share_new );
		tv_share_old = (TextView) findViewById( R.id.tv_share_old );
		prgvWeikeContent = (MeasuredGridView) findViewById( R.id.prgv_weike_content );
		prgvWeikeContent_old = (MeasuredGridView) findViewById( R.id.prgv_weike_content_old );
		rly_share_new = (RelativeLayout) findViewById( R.id.rly_share_new );
		rly_share_old = (RelativeLayout) findViewById( R.id.rly_share_old );

		// This check only sets the overlay; the data fetch itself starts from setListener.
		boolean isNetOk = BaseApplication.getInstance().checkNetWork();
		if ( isNetOk ) {
			rlyNoNetState.setVisibility( View.GONE );
		} else {
			showNoNetStateView();
		}



	}

	@Override
	protected void setValue() {
		
		tvTitleBarLeft.setText(getString( R.string.str_weike_share_main ));

		messageId = getIntent().getIntExtra( "messageId", 0 );
		mWeikeAdapter = new WeikeMainAdapter( this, weikeList );
		prgvWeikeContent.setAdapter( mWeikeAdapter );
		
		mWeikeAdapter_old = new WeikeMainAdapter( this, weikeList_old );
		prgvWeikeContent_old.setAdapter( mWeikeAdapter_old );
		
		// The detail URL builder reads this value back through getFrom.
		mWeikeAdapter.setFrom( "noDelete" );
		mWeikeAdapter_old.setFrom( "noDelete" );

	}

	@Override
	protected void setListener() {
		// Registering here sets mRefreshReceiver, which onDestroy uses to decide whether there is
		// anything to unregister.
		getWeikeListDataFromServer();
		registerReceiver();
		mWeikeAdapter_old.setOnItemSelectedListener( mOnItemSelectedListener );
		mWeikeAdapter.setOnItemSelectedListener( mOnItemSelectedListener );
	}

	@Override
	protected void clickTitleBarLeft() {

		finish();
	}
	
	private void getWeikeListDataFromServer() {
		if ( !isLoading ) {
			isLoading = true;
			boolean isNetOk = BaseApplication.getInstance().checkNetWork();
			if ( isNetOk ) {
				rlyNoNetState.setVisibility( View.GONE );
				// The loading overlay appears only while the new list is empty, so a refresh keeps
				// the current grids visible instead of covering them.
				if ( weikeList != null && weikeList.size() == 0 ) {
					showDataLoadingStateView();
				}

				RequestParams params = new RequestParams();
				params.put( "messageId", messageId + "" );
				ServerRequest.getInstance().getWeikeShareList( params,
						new AsyncHttpResponseControl() {

							@Override
							public void onSuccess(
									BaseResponseEntity baseEntity,
									String content ) {
								LLog.e( TAG, "success 微课分享列表数据 = " + content );
								// Only a non-null entity with ret 0 counts as success; any other
								// response shows the no-data overlay.
								if ( baseEntity != null
										&& baseEntity.getRet() == 0 ) {
									WeikeShareResponseEntity responseEntity = (WeikeShareResponseEntity) JsonUtils
											.parseJson2Obj(
													content,
													WeikeShareResponseEntity.class );
									if ( responseEntity == null ) {
										isLoading = false;
										showNoDataStateView();
										return;
									}
									DateUtils.formatDateTime(
											getApplicationContext(),
											responseEntity.getUpdateTime(),
											DateUtils.FORMAT_ABBREV_ALL
													| DateUtils.FORMAT_SHOW_DATE
													| DateUtils.FORMAT_SHOW_TIME );
									//加载数据
									
									tv_share_count.setText( getString(R.string.str_weike_share_main_tips, responseEntity.getContent().getShareCount()));
									
									List<WeikeModel> detailLists = new ArrayList<WeikeModel>();
									if ( responseEntity != null ) {
										detailLists = responseEntity
												.getContent()
												.getWeikeNewList();
									}
									// Each list is cleared before refilling, so a refresh replaces
									// its contents. A section is shown only when its list is
									// non-empty, and its header uses the count field from the
									// response, not the list size.
									weikeList.clear();

									if ( detailLists != null
											&& detailLists.size() > 0 ) {
										weikeList.addAll( detailLists );
										rly_share_new.setVisibility(View.VISIBLE);
										tv_share_new.setText(getString(R.string.str_weike_share_main_new, responseEntity.getContent().getNewCount()));
									} else {
										rly_share_new.setVisibility(View.GONE);
									}
									
									List<WeikeModel> detailLists1 = new ArrayList<WeikeModel>();
									if ( responseEntity != null ) {
										detailLists1 = responseEntity
												.getContent()
												.getWeikeOldList();
									}
									weikeList_old.clear();
									if ( detailLists1 != null
											&& detailLists1.size() > 0 ) {
										weikeList_old.addAll( detailLists1 );
										rly_share_old.setVisibility(View.VISIBLE);
										tv_share_old.setText(getString(R.string.str_weike_share_main_old, responseEntity.getContent().getOldCount()));
									} else {
										rly_share_old.setVisibility(View.GONE);
									}

									// Cleared before updateUiData so that a broadcast arriving
									// during the UI refresh can start a new fetch.
									isLoading = false;

									updateUiData();

								} else {
									isLoading = false;
									showNoDataStateView();
								}

							}

							@Override
							public void onFailure( String error ) {
								// No network shows the no-network overlay. An empty new list shows
								// no-data. Otherwise the earlier content is kept and the overlay
								// is hidden. Only the new list is checked here, not the old one.
								isLoading = false;
								boolean isNetOk = BaseApplication.getInstance()
										.checkNetWork();
								if ( !isNetOk ) {
									showNoNetStateView();
								} else {
									if ( weikeList.size() == 0 ) {
										showNoDataStateView();
									} else {
										rlyNoNetState.setVisibility( View.GONE );
									}
								}
								LLog.e( TAG, "fail 一微课分享列表数据  = " + error );
							}
						} );
			} else {
				showNoNetStateView();
				isLoading = false;
			}
		}

	}
	
	protected void updateUiData() {
		// The adapters are refreshed on the UI thread, after which the overlay is chosen. A
		// missing network takes priority over data, and no-data appears only when both lists are
		// empty.
		runOnUiThread( new Runnable() {

			@Override
			public void run() {
				mWeikeAdapter.refreshData( weikeList );
				mWeikeAdapter_old.refreshData( weikeList_old );
				boolean isNetOk = BaseApplication.getInstance().checkNetWork();
				if ( !isNetOk ) {
					showNoNetStateView();
				} else {
					if ( weikeList.size() == 0 && weikeList_old.size() == 0) {
						showNoDataStateView();
					} else {
						rlyNoNetState.setVisibility( View.GONE );
					}
				}
			}
		} );
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null guard matters because unregistering a receiver that was never registered throws
		// IllegalArgumentException.
		unregisterReceiver();
	}

	/**
	 * Unlike the other two states, this one hides the message line and shows only the loading
	 * title.
	 */
	private void showDataLoadingStateView() {
		rlyNoNetState.setVisibility( View.VISIBLE );
		tvDataStateIcon.setVisibility( View.VISIBLE );
		tvDataStateMsg.setVisibility( View.GONE );
		tvDataStateIcon
				.setText( getString( R.string.str_data_loading_state_title ) );
	}

	private void showNoNetStateView() {
		rlyNoNetState.setVisibility( View.VISIBLE );
		tvDataStateIcon.setVisibility( View.VISIBLE );
		tvDataStateMsg.setVisibility( View.VISIBLE );
		tvDataStateIcon
				.setText( getString( R.string.str_no_net_state_title ) );
		tvDataStateMsg.setText( "" );
	}

	private void showNoDataStateView() {
		rlyNoNetState.setVisibility( View.VISIBLE );
		tvDataStateIcon.setVisibility( View.VISIBLE );
		tvDataStateMsg.setVisibility( View.VISIBLE );
		tvDataStateIcon
				.setText( "你还没有好友分享的微课" );
		tvDataStateMsg.setText( "" );
	}
	
	private void registerReceiver() {
		mRefreshReceiver = new WeikeShareRefreshReceiver();

		// The action string must be identical to the one tested in onReceive and to the one sent
		// by broadcasters, or refreshes are never triggered.
		IntentFilter filter = new IntentFilter(
				"com.melsarel.green.one.ACTION_REFRESH_WEBVIEW" );
		registerReceiver( mRefreshReceiver, filter );
	}
	
	private void unregisterReceiver() {
		if ( mRefreshReceiver != null ) {
			unregisterReceiver( mRefreshReceiver );
		}
	}
	
	private class WeikeShareRefreshReceiver extends BroadcastReceiver {

		@Override
		public void onReceive( Context context, Intent intent ) {
			String action = intent.getAction();
			// The refetch goes through the same isLoading guard, so a broadcast that arrives
			// mid-request is ignored, not queued.
			if ( "com.melsarel.green.one.ACTION_REFRESH_WEBVIEW".equals( action ) ) {
				getWeikeListDataFromServer();
			}
		}
	}
}
