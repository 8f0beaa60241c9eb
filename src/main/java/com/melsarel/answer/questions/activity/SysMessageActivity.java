/*
 * Shows a pull-to-refresh list of system messages, with a panel that replaces the list when there
 * is nothing to show. onCreate sets up the views, then configures the list and makes the first
 * getSysMeassage call, then attaches the listeners. A pull-to-refresh checks the network. Online,
 * it resets page to 1 and calls getSysMeassage again. Offline, it stops the list's loading
 * indicators and swaps in the no-data panel. page and isLoading are shared by the refresh and
 * load-more callbacks.
 */
package com.melsarel.answer.questions.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melsarel.answer.questions.R;
import com.melsarel.answer.questions.base.BaseCompatActivity;
import com.melsarel.answer.questions.utils.NetWorkUtil;
import com.melsarel.green.one.lib.xlistview.XListView;

public class SysMessageActivity extends BaseCompatActivity {

	private WidgetOnClcikListener   listener;
	private XListView xlv_sys_msg;
	/**
	 * Page counter: onRefresh sets it back to 1, and onLoadMore increments it before each
	 * getSysMeassage call.
	 */
	private int page = 1;
	private int limit = 10;
	/**
	 * Hidden in setView and made visible only by showNoDataStateView.
	 */
	private View rlyNoNetState;
	private TextView tvDataStateIcon;
	private TextView tvDataStateMsg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sys_message);
		setView();
		// setValue runs before setListener, so the first getSysMeassage call happens before the
		// XListView listener is attached.
		setValue();
		setListener();
	}
	
	private void setView() {
		initToolbar();
		setTransparentStatusBar();
        xlv_sys_msg = (XListView) findViewById(R.id.xlv_sys_msg);
        rlyNoNetState = findViewById(R.id.rly_data_state_ref);
        tvDataStateIcon = (TextView) findViewById(R.id.tv_data_state_icon);
		tvDataStateMsg = (TextView) findViewById(R.id.tv_data_state_msg);
		rlyNoNetState.setVisibility(View.GONE);
	}
	
	private void setListener(){
		listener = new WidgetOnClcikListener();
		xlv_sys_msg.setXListViewListener(ixlistViewListener);
		setLeftBtn(R.drawable.ic_back_arrow, listener);
	}
	
	private void setValue(){
		setTopTitle(R.string.title_activity_sys_message);
		xlv_sys_msg.setAdapter(null);
		xlv_sys_msg.setPullRefreshEnable(true);
		// Refresh on, load-more off is the starting state; the offline branch of onRefresh
		// restores this same pair.
		xlv_sys_msg.setPullLoadEnable(false);
		getSysMeassage();
	}
	
	private void getSysMeassage() {
	}
	
	private XListView.IXListViewListener ixlistViewListener = new XListView.IXListViewListener() {

		@Override
		public void onRefresh() {
			boolean isNetWork = NetWorkUtil.checkNetWork(SysMessageActivity.this);
			if (isNetWork) {
				// Both callbacks skip the request while isLoading is true.
				if (!isLoading) {
					page = 1;
					getSysMeassage();
				}
			} else {
				xlv_sys_msg.setPullRefreshEnable(true);
				xlv_sys_msg.setPullLoadEnable(false);
				updateUiData();
				// Both indicators are stopped so the list does not stay in its loading state after
				// the offline path.
				xlv_sys_msg.stopLoadMore();
				xlv_sys_msg.stopRefresh();
			}
		}

		@Override
		public void onLoadMore() {
			if (!isLoading) {
				page++;
				getSysMeassage();
			}
		}
	};
	
	private boolean isLoading;
	
	private void updateUiData(){
		// Posting to the UI thread lets this be called from any thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showNoDataStateView();
			}
		});

	}
	
	private void showNoDataStateView(){
		xlv_sys_msg.setVisibility(View.GONE);
		rlyNoNetState.setVisibility(View.VISIBLE);
		tvDataStateIcon.setVisibility(View.VISIBLE);
		tvDataStateMsg.setVisibility(View.VISIBLE);
		tvDataStateIcon.setText(getString(R.string.sys_msg_no_data));
		tvDataStateMsg.setText("");
	}
	
	private class WidgetOnClcikListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The id comes from BaseCompatActivity's left button, so only the back arrow closes
			// the screen.
			if (v.getId() == getLeftBtnResId()) {
				finish();
			}
		}
	}
}
