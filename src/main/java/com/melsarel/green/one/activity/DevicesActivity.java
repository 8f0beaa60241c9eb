/*
 * Scans for Bluetooth devices and lists their names. Tapping one connects a pen to that address
 * and returns the address to the caller. The button's action depends on step, which starts and
 * stops scans and is reset by the discovery-finished and Bluetooth-close callbacks. A successful
 * connection finishes the activity with RESULT_OK and an extra saying whether the pen asked for a
 * password.
 */
package com.melsarel.green.one.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.lanveno.nasdk.control.BluetoothControl;
import com.lanveno.nasdk.entity.PwdResetEntity;
import com.lanveno.nasdk.listener.IBluetoothDeviceFound;
import com.obvifen.commons.ToastUtil;
import com.obvifen.micro.record.manager.PenListener;
import com.obvifen.micro.record.manager.PenManager;
import com.melsarel.green.one.R;
import com.melsarel.green.one.adapter.AddressAdapter;
import com.melsarel.green.one.base.BaseFragmentActivity;
import com.melsarel.green.one.custom.view.ListView4ScrollView;

import java.util.ArrayList;

public class DevicesActivity extends BaseFragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener, IBluetoothDeviceFound{
	
	private static final String TAG = DevicesActivity.class.getSimpleName();
	
	private ListView4ScrollView mListView;
	private Button mBtnSearch;
	private AddressAdapter mAdapter;
	
	/**
	 * Kept parallel: index i of the names shown in the adapter matches index i of the addresses
	 * used on tap.
	 */
	private ArrayList<String> mAddressNameList;
	private ArrayList<String> mAddressList;
	
	private static final int STEP_UNSEARCHING = 1;
	private static final int STEP_SEARCHING = 2;
	private static final int STEP_SUCCESS = 3;
	/**
	 * Starts equal to STEP_UNSEARCHING.
	 */
	private int step = 1;
	
	@Override
	protected void loadLayout(Bundle savedInstanceState) {
		
		setContentView(R.layout.activity_devices);
	}
	
	@Override
	protected void setView() {
		
		mListView = (ListView4ScrollView) findViewById(R.id.lv_blueTooth);
		mBtnSearch = (Button) findViewById(R.id.btn_search);
	}
	
	@Override
	protected void setValue() {
		
		mAddressList = new ArrayList<String>();
		mAddressNameList = new ArrayList<String>();
		mAdapter = new AddressAdapter(this, mAddressNameList);
		
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		
		tvTitleBarLeft.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.bg_back), null, null, null);
		tvTitleBarLeft.setText("蓝牙");
		
		// Discovery begins as soon as the screen is set up.
		search();
	}
	
	@Override
	protected void setListener() {
		
		mBtnSearch.setOnClickListener(this);
	}
	
	private void search(){
		
		step = STEP_SEARCHING;
		// Both lists are cleared together so their indexes stay aligned.
		mAddressList.clear();
		mAddressNameList.clear();
		mAdapter.notifyDataSetChanged();
		
		mBtnSearch.setText("停止搜索");
		BluetoothControl.getInstance().startDiscovery(this, this);
	}
	
	private void stopSearch(){
		
		step = STEP_UNSEARCHING;
		mBtnSearch.setText("重新搜索");
		cancelDiscovery();
	}

	private void cancelDiscovery() {
		
		BluetoothControl.getInstance().cancelDiscovery(this);
	}

	@Override
	public void onClick(View v) {
		// Stopped starts a new scan and scanning stops it; STEP_SUCCESS does nothing.
		switch (step) {
		case STEP_UNSEARCHING:
			
			search();
			break;
		case STEP_SEARCHING:
			
			stopSearch();
			break;
		case STEP_SUCCESS:
			
			break;
		default:
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// The list has no header offset, so position indexes mAddressList directly.
		connect(mAddressList.get(position));
	}
	
	private void connect(final String address){
		
		mLoadingDialog.show("连接中..");
		
		PenManager.getInstance().connect(this, address, new PenListener(){
			
			@Override
			public void onPasswordRequest(PwdResetEntity result) {
				
				super.onPasswordRequest(result);
				// A password request still counts as a successful pairing; the flag tells the
				// caller a password step follows.
				pairSuccess(address, true);
				mLoadingDialog.dismiss();
			}
			@Override
			public void onBTFailure() {
				
				super.onBTFailure();
				ToastUtil.showToastLong("连接失败");
				mLoadingDialog.dismiss();
			}
			@Override
			public void onBTAuthorized() {
				
				super.onBTAuthorized();
				mLoadingDialog.dismiss();
				pairSuccess(address, false);
			}
		});
	}
	
	private void pairSuccess(String address, boolean passwordRequest){
		
		Intent intent = new Intent();
		intent.putExtra("EXTRA_ADDRESS", address);
		intent.putExtra("EXTRA_PASSWORDREQUEST", passwordRequest);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onBTClose() {
		
		step = STEP_UNSEARCHING;
		mBtnSearch.setText("重新搜索");
	}

	@Override
	public void onBTFound(boolean bonded, String name, short rssi, String address) {
		
		// Each found device appends its name and its address in the same call, keeping the two
		// lists at the same index.
		mAddressNameList.add(name);
		mAdapter.notifyDataSetChanged();
		mAddressList.add(address);
	}

	@Override
	public void onBTDiscoveryFinished() {
		
		step = STEP_UNSEARCHING;
		mBtnSearch.setText("重新搜索");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Discovery is cancelled on teardown so a scan does not outlive the screen.
		cancelDiscovery();
	}

	@Override
	protected void clickTitleBarLeft() {
		
		super.clickTitleBarLeft();
		finish();
	}
}
