/*
 * Lets the user pick a school by first fixing a province, city and district, then listing that
 * district's schools from the server. setValue registers a broadcast receiver and builds a
 * main-looper Handler. It restores the user's last saved area names and loads the area tree from
 * the local database or, failing that, the server. Every network and data callback posts a message
 * to that Handler, which updates the views. Once the init_complete broadcast arrives, the area
 * comes from the user's stored area or a delayed network location request. Manual picks in the
 * popup also lead to searchSchool. Choosing a school here, or getting one back from the search
 * screen, saves the area per user, updates the shared user entity and finishes with RESULT_OK.
 */
package com.melsarel.green.one.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.melsarel.green.one.R;
import com.melsarel.green.one.adapter.SchoolAdapter;
import com.melsarel.green.one.adapter.UserCenterSingleChoiceAdapter;
import com.melsarel.green.one.base.BaseFragmentActivity;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.common.control.AsyncHttpResponseControl;
import com.melsarel.green.one.common.control.IMDaoControl;
import com.melsarel.green.one.common.control.UserCenterControl;
import com.melsarel.green.one.custom.view.AreaSelectPopupWindow;
import com.melsarel.green.one.entity.BaseResponseEntity;
import com.melsarel.green.one.entity.GetAreasResponseEntity;
import com.melsarel.green.one.entity.GetSchoolsResponseEntity;
import com.melsarel.green.one.entity.SchoolEntity;
import com.melsarel.green.one.entity.db.AreasModel;
import com.melsarel.green.one.lib.thinkandroid.util.http.RequestParams;
import com.melsarel.green.one.lib.util.LLog;
import com.melsarel.green.one.lib.util.SharedPreferenceUtil;
import com.melsarel.green.one.lib.util.StringUtil;
import com.melsarel.green.one.lib.util.component.ToastUtil;
import com.melsarel.green.one.lib.util.httputil.JsonUtils;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.util.TextUtils;

import java.util.List;

/**
 * Acts as its own listener for popup area choice, adapter row choice, clicks on the area label and
 * location updates.
 */
public class SchoolSelectActivity extends BaseFragmentActivity implements AreaSelectPopupWindow.OnAreaSelectListener, UserCenterSingleChoiceAdapter.OnStateChangeListener, View.OnClickListener, AMapLocationListener {
	
	private static final String TAG = "SchoolSelectActivity";
	
	/**
	 * Created only inside the delayed location task. It is released after the first location
	 * callback, and released and nulled in onPause.
	 */
	protected LocationManagerProxy mLocationManagerProxy;
	protected AreaSelectPopupWindow areaSelectPopupWindow;
	protected ListView lvSchool;
	protected SchoolAdapter mSchoolAdapter;
	protected TextView tvCurrentArea;
	/**
	 * Set only when the LOAD_AREAS_SUCCESS message is handled; it gates both opening the area
	 * popup and using a location fix.
	 */
	protected boolean isAreaDataLoadSuccess;
	protected static final int REQUEST_SEARCH_SCHOOL = 2;
	
	/**
	 * These suffixes are appended to the current user name, so each user keeps a separate stored
	 * area, e.g. user "abc" reads and writes "abc_province".
	 */
	protected static final String SP_PROVINCE = "_province";
	protected static final String SP_CITY = "_city";
	protected static final String SP_DISTRICT = "_district";
	protected static final String SP_AREA_ID = "_area_id";
	/**
	 * Values of Message.what that the Handler below switches on; the HTTP callbacks post them.
	 */
	protected static final int GET_SCHOOL_SUCCESS = 1;
	protected static final int LOAD_AREAS_SUCCESS = 3;
	
	protected static final int LOAD_AREAS_FAILD = 4;
	
	protected static final int REQUEST_SUCCESS = 0;
	protected static final int REQUEST_FAIL = -1;
	
	/**
	 * District id of the area currently shown. It stays 0 until a selection, location fix or
	 * stored area sets it, and that value is what the search screen and saved preferences receive.
	 */
	protected int area_id;
	protected String province, city,district;
	
	protected Handler mHandler;
	
	/**
	 * Holds the location request while it waits to run. The task nulls this field when it starts,
	 * so onResume reposts it only if it has not run yet.
	 */
	private Runnable mLocationTask;
	
	@Override
	protected void loadLayout(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.school_select_main);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_main);
	}

	@Override
	protected void setView() {
		lvSchool = (ListView) findViewById(R.id.lv_school_select);
		tvCurrentArea = (TextView) findViewById(R.id.tv_current_area);
	}

	@Override
	protected void setValue() {
		registerBroadCast();
		// Bound to the main looper so HTTP callbacks, which may arrive on other threads, touch
		// views only through messages.
		mHandler = new Handler(Looper.getMainLooper()) {
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case REQUEST_FAIL:
					mCustomToast.showLong(R.string.str_request_fail);
					break;
				case GET_SCHOOL_SUCCESS:
					List<SchoolEntity> schoolList = (List<SchoolEntity>) msg.obj;
					refreshListView(schoolList);
					break;
				case LOAD_AREAS_SUCCESS:
					isAreaDataLoadSuccess = true;
					List<AreasModel> provinceList = (List<AreasModel>) msg.obj;
					// The label gets its click listener only for a non-empty list, so taps before
					// the area data arrives do nothing.
					if (provinceList != null && provinceList.size() > 0) {
						areaSelectPopupWindow.setData(provinceList);
						tvCurrentArea.setOnClickListener(SchoolSelectActivity.this);
					}
					break;
				case LOAD_AREAS_FAILD:
					mCustomToast.showShort("省市区数据加载失败，请稍后重试");
					break;
				}
			}
		};
		tvTitleBarLeft.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.bg_back), null, null, null);
		tvTitleBarLeft.setText(R.string.str_user_center_school_tip);
		tvTitleBarRight.setVisibility(View.VISIBLE);
		tvTitleBarRight.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.bg_search_discove), null, null, null);
		
		areaSelectPopupWindow = new AreaSelectPopupWindow(this);
		areaSelectPopupWindow.setOnAreaSelectListener(this);
		mSchoolAdapter = new SchoolAdapter(this);
		lvSchool.setAdapter(mSchoolAdapter);
		
		// Missing keys give "", which keeps isAreaComplete false and skips pre-positioning the
		// popup.
		province = SharedPreferenceUtil.getString(this, UserCenterControl.getInstance().getUserCenterEntity().getUserName() + SP_PROVINCE,"");
		city = SharedPreferenceUtil.getString(this, UserCenterControl.getInstance().getUserCenterEntity().getUserName() + SP_CITY,"");
		district = SharedPreferenceUtil.getString(this, UserCenterControl.getInstance().getUserCenterEntity().getUserName() + SP_DISTRICT,"");
		//加载所有的省市区数据
		getAreasFromServer();
	}
	
	/**
	 * True only when all three saved names are non-empty.
	 */
	private boolean isAreaComplete() {
		return !TextUtils.isEmpty(province) && !TextUtils.isEmpty(city) && !TextUtils.isEmpty(district);
	}
	
	@Override
	protected void setListener() {
		mSchoolAdapter.setOnStateChangeListener(this);
	}

	@Override
	protected void clickTitleBarLeft() {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_current_area:
			Log.i(TAG, "isAreaDataLoadSuccess ==== "+isAreaDataLoadSuccess);
			if(isAreaDataLoadSuccess){
				// The popup is still shown while it is initialising; the toast only warns that its
				// lists may not be ready.
				if(!areaSelectPopupWindow.initCompleted){
					ToastUtil.ToastLengthLong(this, "数据正在初始化");
				}
				areaSelectPopupWindow.showAtBottom(v, 0, 0);
				//如果本地存有省市区数据则停止定位并默认选择该省市区
				if (isAreaComplete()) {
					if (mLocationManagerProxy != null) {
						mLocationManagerProxy.removeUpdates(this);
						mLocationManagerProxy.destroy();
					}
					// Preselects the saved names in the popup so the user starts from the last
					// stored area.
					areaSelectPopupWindow.position(province, city, district);
				}
			}
			break;
		}
	}

	@Override
	public void areaSelectDone(AreasModel province, AreasModel city,AreasModel district) {
		this.province = province.getName();
		this.city = city.getName();
		this.district = district.getName();
		
		this.area_id = district.getId();
		// Builds the label text. If province equals city, as with province "A", city "A" and
		// district "D", it shows "AD". If city equals district, it shows only the province for the
		// two named cities and province plus city otherwise. In every other case it shows all
		// three.
		StringBuffer area = new StringBuffer();
		
		if (province.getName().equals(city.getName())) {
			area.append(province.getName()).append(district.getName());
		} else if (city.getName().equals(district.getName())) {
			if (city.getName().equals("香港") || city.getName().equals("澳门")) {
				area.append(province.getName());
			} else {
				area.append(province.getName()).append(city.getName());
			}
		} else {
			area.append(province.getName()).append(city.getName()).append(district.getName());
		}
		tvCurrentArea.setText(area.toString());
		// The raw names are kept as tags because the label text may drop parts; stateChange and
		// onActivityResult save these tags, not the text.
		tvCurrentArea.setTag(R.id.tag_key_province, province.getName());
		tvCurrentArea.setTag(R.id.tag_key_city, city.getName());
		tvCurrentArea.setTag(R.id.tag_key_district, district.getName());
		searchSchool(district.getId());
	}
	
	/**
	 * Sends the area id as a string parameter. A ret of 0 parses the body and posts the school
	 * list as GET_SCHOOL_SUCCESS; a non-zero ret or a transport failure posts REQUEST_FAIL.
	 */
	private void searchSchool(int areaId) {
		
		RequestParams params = new RequestParams();
		params.put("areaId", String.valueOf(areaId));
		
		ServerRequest.getInstance().getSchool(params, new AsyncHttpResponseControl() {
			@Override
			public void onSuccess(BaseResponseEntity baseEntity, String content) {
				if (baseEntity.getRet() == 0) {
					GetSchoolsResponseEntity responseEntity = (GetSchoolsResponseEntity)JsonUtils.parseJson2Obj(content, GetSchoolsResponseEntity.class);
					Message msg = new Message();
					msg.what = GET_SCHOOL_SUCCESS;
					msg.obj = responseEntity.getContent();
					mHandler.sendMessage(msg);
				} else {
					mHandler.sendEmptyMessage(REQUEST_FAIL);
				}
			}
			@Override
			public void onFailure(String error) {
				mHandler.sendEmptyMessage(REQUEST_FAIL);
			}
		});
	}
	
	/**
	 * A null or empty result hides the list instead of refreshing the adapter, so the rows from an
	 * earlier search stay in the adapter until a non-empty result replaces them.
	 */
	private void refreshListView(List<SchoolEntity> schoolList) {
		// 处理数据
		if (schoolList == null || schoolList.size() == 0) {
			lvSchool.setVisibility(View.GONE);
			return;
		}
		lvSchool.setVisibility(View.VISIBLE);
		//刷新ListView
		mSchoolAdapter.refresh(schoolList);
	}
	
	/**
	 * In the shown code this receiver is the only caller of loadSchool, so loading the starting
	 * area and the first school search wait for this broadcast.
	 */
	BroadcastReceiver mReceiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i(TAG, "收到广播");
			loadSchool();
		}
		
	};
	
	private void registerBroadCast(){
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.melsarel.green_one.init_complete");
		registerReceiver(mReceiver, intentFilter);
	}

	@Override
	public void stateChange(Object obj) {
		// The row object is cast straight to SchoolEntity. The school goes into the shared user
		// entity, then the area tags and area_id are stored under the user's keys before the
		// screen closes.
		SchoolEntity entity = (SchoolEntity) obj;
		
		UserCenterControl.getInstance().getUserCenterEntity().setSchoolId(entity.getId());
		UserCenterControl.getInstance().getUserCenterEntity().setSchoolName(entity.getName());
		SharedPreferenceUtil.setStringValue(this, UserCenterControl.getInstance().getUserCenterEntity().getUserName()+SP_PROVINCE, (String)tvCurrentArea.getTag(R.id.tag_key_province));
		SharedPreferenceUtil.setStringValue(this, UserCenterControl.getInstance().getUserCenterEntity().getUserName()+SP_CITY, (String)tvCurrentArea.getTag(R.id.tag_key_city));
		SharedPreferenceUtil.setStringValue(this, UserCenterControl.getInstance().getUserCenterEntity().getUserName()+SP_DISTRICT, (String)tvCurrentArea.getTag(R.id.tag_key_district));
		SharedPreferenceUtil.setIntValue(this, UserCenterControl.getInstance().getUserCenterEntity().getUserName()+SP_AREA_ID, area_id);
		UserCenterControl.getInstance().getUserCenterEntity().setAreaName((String)tvCurrentArea.getText().toString());
		UserCenterControl.getInstance().getUserCenterEntity().setAreaId(area_id);
		setResult(Activity.RESULT_OK);
		finish();
	}
	
	@Override
	protected void clickTitleBarRight() {
		// Passes the current area_id, which is still 0 if no area has been set yet.
		SearchSchoolActivity.openSearchSchoolForResult(this, area_id,REQUEST_SEARCH_SCHOOL);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results with any other code are ignored. An OK search result saves the area the same way
		// stateChange does, but without setting the school here.
		if (resultCode == RESULT_OK && requestCode == REQUEST_SEARCH_SCHOOL) {
			SharedPreferenceUtil.setStringValue(this, UserCenterControl.getInstance().getUserCenterEntity().getUserName()+SP_PROVINCE, (String)tvCurrentArea.getTag(R.id.tag_key_province));
			SharedPreferenceUtil.setStringValue(this, UserCenterControl.getInstance().getUserCenterEntity().getUserName()+SP_CITY, (String)tvCurrentArea.getTag(R.id.tag_key_city));
			SharedPreferenceUtil.setStringValue(this, UserCenterControl.getInstance().getUserCenterEntity().getUserName()+SP_DISTRICT, (String)tvCurrentArea.getTag(R.id.tag_key_district));
			SharedPreferenceUtil.setIntValue(this, UserCenterControl.getInstance().getUserCenterEntity().getUserName()+SP_AREA_ID, area_id);
			UserCenterControl.getInstance().getUserCenterEntity().setAreaName((String)tvCurrentArea.getText().toString());
			UserCenterControl.getInstance().getUserCenterEntity().setAreaId(area_id);
			setResult(Activity.RESULT_OK);
			finish();
		}
	}
	
	@Override
	public void onLocationChanged(Location location) {
		
	}

	@Override
	public void onProviderDisabled(String provider) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// The proxy is released on the first callback, so each location request yields at most one
		// fix.
		LLog.d(TAG, amapLocation.toString());
		LLog.d(TAG, amapLocation.getAMapException().getErrorCode() + " errorcode " );
		mLocationManagerProxy.removeUpdates(this);
		mLocationManagerProxy.destroy();
		// All three failure paths show the same toast: area data not yet loaded, a non-zero
		// location error code, or a located district missing from the local area tree.
		if (isAreaDataLoadSuccess) { //判断省市区数据是否本地加载完毕
			if (amapLocation != null && amapLocation.getAMapException().getErrorCode() == 0) {
				// 获取当前位置的省市区信息
				String province = amapLocation.getProvince();
				String city = amapLocation.getCity();
				String district = amapLocation.getDistrict();
				LLog.d("TAG", "province=" + province + ",city=" + city + ",district=" + district);
				// The label joins all three names as they are, without the shortening rules used
				// in areaSelectDone.
				StringBuilder sb = new StringBuilder(province);
				sb.append(city).append(district);
				tvCurrentArea.setText(sb.toString());
				tvCurrentArea.setTag(R.id.tag_key_province, province);
				tvCurrentArea.setTag(R.id.tag_key_city, city);
				tvCurrentArea.setTag(R.id.tag_key_district, district);
				//获取当前区的area_id
				AreasModel distirctMode =  areaSelectPopupWindow.getDistrict(province, city, district);
				if (distirctMode != null) {
					area_id = distirctMode.getId();
					UserCenterControl.getInstance().getUserCenterEntity().setAreaName((String)tvCurrentArea.getText().toString());
					UserCenterControl.getInstance().getUserCenterEntity().setAreaId(area_id);
					searchSchool(distirctMode.getId());
				} else {
					//定位出错时操作及结果返回
					mCustomToast.showShort("获取位置失败，请手动选择学校所在的地区");
				}
			} else {
				//定位出错时操作及结果返回
				mCustomToast.showShort("获取位置失败，请手动选择学校所在的地区");
			}
		} else {
			//定位出错时操作及结果返回
			mCustomToast.showShort("获取位置失败，请手动选择学校所在的地区");
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
		// Cancels a location task that has not yet run and stops any active location updates. The
		// proxy is nulled so later checks in onClick and onPause skip it.
		if (mLocationTask != null) {
			mHandler.removeCallbacks(mLocationTask);
		}
		if (mLocationManagerProxy != null) {
			mLocationManagerProxy.removeUpdates(this);
			mLocationManagerProxy.destroy();
		}
		mLocationManagerProxy = null;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
		// Only a task that never ran is still set here, so pausing before the 800 ms delay ends
		// does not lose the request.
		if (mLocationTask != null) {
			mHandler.postDelayed(mLocationTask, 800);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver was registered in setValue; the try block keeps a failed unregister from
		// crashing teardown.
		try {
			if (mReceiver != null) {
				unregisterReceiver(mReceiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void loadSchool(){
		// If the user entity already holds an area name, that name and id are reused and the saved
		// province, city and district go into the tags. Otherwise a location request is scheduled.
		if(!StringUtil.isEmpty(UserCenterControl.getInstance().getUserCenterEntity().getAreaName())){
			tvCurrentArea.setText(UserCenterControl.getInstance().getUserCenterEntity().getAreaName());
			tvCurrentArea.setTag(R.id.tag_key_province, province);
			tvCurrentArea.setTag(R.id.tag_key_city, city);
			tvCurrentArea.setTag(R.id.tag_key_district, district);
			area_id = UserCenterControl.getInstance().getUserCenterEntity().getAreaId();
			searchSchool(UserCenterControl.getInstance().getUserCenterEntity().getAreaId());
		}else{
			location();
			
		}
	}
	
	private void location(){
		// The request runs after 800 ms through mHandler, and onPause and onResume cancel and
		// repost it while it waits.
		mLocationTask = new Runnable() {

			@Override
			public void run() {
				mLocationTask = null;
				mLocationManagerProxy = LocationManagerProxy.getInstance(SchoolSelectActivity.this);
				// 网络定位，每60秒或移动15米更新一次
				mLocationManagerProxy.requestLocationData("lbs", 60 * 1000, 15, SchoolSelectActivity.this);
				// GPS is switched off right after the network request is made, so only network
				// positioning is used.
				mLocationManagerProxy.setGpsEnable(false);
			}
		};
		mHandler.postDelayed(mLocationTask, 800);
		
	}
	
	/**
	 * get area from servers
	 */
	private void getAreasFromServer(){
		// The local database is tried first. A null list triggers the server fetch, while a
		// non-null empty list goes to getAraeSuccessed and ends in LOAD_AREAS_FAILD.
		List<AreasModel> provinceList = IMDaoControl.getInstance().getAllAreasList();
		if(provinceList == null){
			//no data,then get from servers
			ServerRequest.getInstance().getArea(null, new AsyncHttpResponseControl() {
				@Override
				public void onSuccess(BaseResponseEntity baseEntity, String content) {
					// A non-zero ret sends no message; with a failure isAreaDataLoadSuccess also stays
					// false and the area label stays inactive.
					if (baseEntity.getRet() == 0) {
						LLog.i(TAG, "成功获取省市区数据--" + content);
						LLog.i(TAG, "成功获取省市区数据成功");
						GetAreasResponseEntity responseEntity = (GetAreasResponseEntity)JsonUtils.parseJson2Obj(content, GetAreasResponseEntity.class);
						// The fetched tree is stored locally, so the next screen opening reads it
						// from the database instead of the server.
						IMDaoControl.getInstance().saveAreasList2Local(responseEntity.getContent());
						getAraeSuccessed(responseEntity.getContent());
					}
				}
				@Override
				public void onFailure(String error) {
					LLog.i(TAG, "成功获取省市区数据失败");
					mHandler.sendEmptyMessage(LOAD_AREAS_FAILD);
				}
			});
		}else{
			getAraeSuccessed(provinceList);
		}
	}

	/**
	 * Posts a non-empty list as LOAD_AREAS_SUCCESS, which enables the area label. A null or empty
	 * list posts LOAD_AREAS_FAILD.
	 */
	private void getAraeSuccessed(List<AreasModel> provinceList){
		LLog.i(TAG, "provinceList.size().size === "+(provinceList == null ? 0 : provinceList.size()));
		if(provinceList != null && provinceList.size() > 0){
			Message msg = mHandler.obtainMessage();
			msg.what = LOAD_AREAS_SUCCESS;
			msg.obj = provinceList;
			mHandler.sendMessage(msg);
		}else{
			mHandler.sendEmptyMessage(LOAD_AREAS_FAILD);
		}
	}
}
