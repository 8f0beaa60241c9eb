/*
 * Lets the user pick a meeting place on an AMap map and hands it back to the calling screen. On
 * start it asks for a single location fix, which centres the map, draws a radius circle, records
 * the city and fills the keyword box with the address. Typing fetches input tips for that city,
 * and confirming runs a POI search limited to that city. The search shows its results as a map
 * overlay and a list. Choosing a list row or a marker selects an item and shows the title-bar
 * continue button, which returns that POI plus the message-type extras through setResult.
 */
package com.melsarel.green.one.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapException;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.NaviPara;
import com.amap.api.maps.overlay.PoiOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.melsarel.green.one.R;
import com.melsarel.green.one.adapter.AppointmentMapSearchContentAdapter;
import com.melsarel.green.one.base.BaseFragmentActivity;
import com.melsarel.green.one.lib.util.LLog;
import com.melsarel.green.one.lib.util.StringUtil;
import com.melsarel.green.one.lib.util.component.DialogUtil;
import com.melsarel.green.one.lib.util.component.ToastUtil;
import com.melsarel.green.one.utils.AppUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 约会地点选择地图界面
 */
public class AppointmentMapActivity extends BaseFragmentActivity {

	/**
	 * Used as the analytics page name in onPageStart/onPageEnd as well as the log tag.
	 */
	private static final String TAG = "LocationDetailInfosActivity";

	/**
	 * Extra keys for the POI fields that clickTitleBarRight puts into the result intent.
	 */
	public static final String TITLE = "title";
	public static final String CITYNAME = "city_name";
	public static final String ADNAME = "adname";
	public static final String SNIPPET = "snippet";
	public static final String LATITUDE = "latitude";
	public static final String LONGITUDE = "longitude";

	/**
	 * Assigned at the start of setValue and used by the list adapter, input-tips requests and
	 * toasts, so nothing that reads it may run before setValue.
	 */
	private AppointmentMapActivity mContext;
	private AMap mAMap;
	private MapView mMapView;
	private WidgetMapLocationListener mLocationListener;
	private LocationManagerProxy mLocationManagerProxy;
	/**
	 * Added in initMap with only an icon and anchor; it gets a position only when the first
	 * successful location fix arrives.
	 */
	private Marker mGPSMarker;

	private LinearLayout llyKeyword;
	private AutoCompleteTextView actvKeyword;
	private TextView tvConfirm;
	private ImageView ivCancle;
	private LinearLayout llySearchContent;
	private ListView lvSearchContent;

	/**
	 * Holds the last non-empty keyword accepted by searchButton; doSearchQuery builds its query
	 * and loading text from it.
	 */
	private String keyWord = "";
	/**
	 * Set only by a successful location fix; until then doSearchQuery does nothing and input-tips
	 * queries pass whatever value it holds.
	 */
	private String city;// 当前获取的城市名称
	private int currentPage = 0;// 当前页面，从0开始计数
	private PoiSearch.Query query;// Poi查询条件类
	private PoiSearch poiSearch;// POI搜索
	private PoiResult poiResult; // poi返回的结果
	private PoiOverlay poiOverlay;
	/**
	 * The same list object is shared with the search-result adapter, so results are cleared and
	 * refilled in place rather than replaced.
	 */
	private List<PoiItem> poiItems = new ArrayList<PoiItem>();

	private AppointmentMapSearchContentAdapter searchContentAdapter;
	/**
	 * -1 means the intent carried no msg_type; clickTitleBarRight forwards the type extras only
	 * when it is not -1.
	 */
	private int type = -1;
	private int groupId;
	private String toChatHuanxinId;

	/**
	 * 将布局适配到此界面
	 */
	@Override
	protected void loadLayout(Bundle savedInstanceState) {
		// A window feature must be requested before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);// 标题栏
		setContentView(R.layout.activity_appointment_map);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_main);
		// Runs after setContentView because it looks up map_view in that layout; it also shows the
		// loading dialog closed by the location callback.
		initMap(savedInstanceState);
	}

	/**
	 * 设置界面对象
	 */
	@Override
	protected void setView() {
		tvTitleBarLeft.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.bg_back), null, null, null);
		tvTitleBarLeft.setText(getResources().getString(R.string.str_appointment_add_title));
		tvTitleBarRight.setCompoundDrawables(null, null, null, null);
		
		llyKeyword = (LinearLayout) findViewById(R.id.lly_keyword);
		actvKeyword = (AutoCompleteTextView) findViewById(R.id.actv_keyword);
		tvConfirm = (TextView) findViewById(R.id.tv_confirm);
		ivCancle = (ImageView) findViewById(R.id.iv_cancle);
		llySearchContent = (LinearLayout) findViewById(R.id.lly_search_content);
		lvSearchContent = (ListView) findViewById(R.id.lv_search_content);
	}

	/**
	 * 设置值
	 */
	@Override
	protected void setValue() {
		mContext = this;
		tvTitleBarRight.setText(getString(R.string.str_appointment_continue));
		Intent intent = getIntent();
		if(intent != null){
			type = intent.getIntExtra("msg_type", -1);
			// 23：群组位置消息；22：个人位置消息
			if(type == 23){
				groupId = intent.getIntExtra("group_id", -1);
			}else if(type == 22){
				toChatHuanxinId = intent.getStringExtra("user_huanxinid");
			}
		}
		// Called here because the adapter is built with mContext, which is assigned at the top of
		// this method.
		setAdapter();
	}

	/**
	 * 设置监听事件
	 */
	@Override
	protected void setListener() {
		actvKeyword.addTextChangedListener(mTextWatcher);
		ivCancle.setOnClickListener(onClickListener);
		tvConfirm.setOnClickListener(onClickListener);
		lvSearchContent.setOnItemClickListener(onItemClickListener);
	}

	/**
	 * 设置搜索结果列表的Adapter
	 */
	private void setAdapter() {
		// 加载列表
		searchContentAdapter = new AppointmentMapSearchContentAdapter(mContext, poiItems);
		lvSearchContent.setAdapter(searchContentAdapter);
	}

	/**
	 * 点击搜索按钮
	 */
	public void searchButton() {
		// An empty keyword stops here with a toast, so doSearchQuery is never reached with "".
		keyWord = AppUtil.checkEditText(actvKeyword);
		if ("".equals(keyWord)) {
			ToastUtil.ToastLengthShort(this, getString(R.string.str_appointment_map_keyword_null));
			return;
		} else {
			doSearchQuery();
		}
	}

	/**
	 * 查询poi，异步搜索
	 */
	protected void doSearchQuery() {
		// Until a location fix has set the city the search is skipped, and no dialog or message
		// appears.
		if (!StringUtil.isEmpty(city)) {
			mLoadingDialog.show(getString(R.string.str_appointment_map_searching) + keyWord);
			currentPage = 0;
			// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
			query = new PoiSearch.Query(keyWord, "", city);
			// Only page 0 is requested and currentPage is reset on every search, so at most 50
			// POIs are shown.
			query.setPageSize(50);// 设置每页最多返回多少条poi item
			query.setPageNum(currentPage);// 设置查第一页

			poiSearch = new PoiSearch(this, query);
			// The result arrives on onPoiSearchListener, which applies it only if its query equals
			// the query field, so only the latest search counts.
			poiSearch.setOnPoiSearchListener(onPoiSearchListener);
			poiSearch.searchPOIAsyn();// 异步搜索
		}
	}

	/**
	 * 高德地图初始化<br/>
	 * 
	 * 包括定位请求、定位标记及地图监听的设置
	 * 
	 * @param savedInstanceState
	 */
	private void initMap(Bundle savedInstanceState) {
		mMapView = (MapView) findViewById(R.id.map_view);
		mMapView.onCreate(savedInstanceState);
		mAMap = mMapView.getMap();
		mAMap.runOnDrawFrame();
		mLocationListener = new WidgetMapLocationListener();
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		// 间隔时间为-1，则定位只定一次
		mLocationManagerProxy.requestLocationData("lbs", -1, 15, mLocationListener);
		MarkerOptions markOptions = new MarkerOptions();
		// Anchor 0.5/0.5 puts the centre of the icon on the fix point.
		markOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.location_tag))).anchor(0.5f, 0.5f);
		mGPSMarker = mAMap.addMarker(markOptions);
		mAMap.setOnMarkerClickListener(onMarkerClickListener);
		mAMap.setInfoWindowAdapter(infoWindowAdapter);
		mLoadingDialog.show(R.string.str_loading_tip);
	}

	/**
	 * 搜索结果列表项点击监听
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			LLog.e(TAG, "mAMap.getMapScreenMarkers()==" + mAMap.getMapScreenMarkers().size() + " position==" + position);
			// The list position is compared with the number of markers now on screen; if that row
			// has no marker the search is rerun with the current keyword. Otherwise the marker and
			// POI at the same index are used, e.g. tapping row 2 with 10 visible markers opens
			// marker 2 and centres on poiItems[2].
			if (mAMap.getMapScreenMarkers().size() <= position) {
				searchButton();
			} else {
				mAMap.getMapScreenMarkers().get(position).showInfoWindow();
				LatLonPoint mCarPositon = poiItems.get(position).getLatLonPoint();
				mAMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(mCarPositon.getLatitude(), mCarPositon.getLongitude())));
				searchContentAdapter.setSelect(position);
				// Showing the right button is what lets clickTitleBarRight return the chosen item.
				tvTitleBarRight.setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * 关键字变化监听，用于动态显示输入提示
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

			// Every change that leaves non-blank text starts its own async tips request, and each
			// response replaces the dropdown adapter.
			String newText = s.toString().trim();
			if (!StringUtil.isEmpty(newText)) {

				InputtipsQuery inputquery = new InputtipsQuery(newText, city);
				Inputtips inputTips = new Inputtips(mContext, inputquery);
				inputTips.setInputtipsListener(inputtipsListener);
				inputTips.requestInputtipsAsyn();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Uses trimmed text, so input of only spaces hides the cancel and confirm views just
			// as an empty box does.
			String newText = s.toString().trim();
			if (StringUtil.isEmpty(newText)) {
				ivCancle.setVisibility(View.GONE);
				tvConfirm.setVisibility(View.GONE);
			} else {
				ivCancle.setVisibility(View.VISIBLE);
				tvConfirm.setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * 输入提示监听<br/>
	 * 
	 * 处理监听结果
	 */
	private Inputtips.InputtipsListener inputtipsListener = new Inputtips.InputtipsListener() {
		@Override
		public void onGetInputtips(List<Tip> tipList, int rCode) {

			// A non-zero code leaves the previous suggestion list in place.
			if (rCode == 0) { // 正确返回
				List<String> listString = new ArrayList<String>();
				for (int i = 0; i < tipList.size(); i++) {
					listString.add(tipList.get(i).getName());
				}

				ArrayAdapter<String> aAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.item_map_route_inputs, listString);
				actvKeyword.setAdapter(aAdapter);
				aAdapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * 标记点击监听事件
	 */
	private AMap.OnMarkerClickListener onMarkerClickListener = new AMap.OnMarkerClickListener() {

		@Override
		public boolean onMarkerClick(Marker marker) {
			marker.showInfoWindow();
			if (poiOverlay != null) {
				// getPoiIndex turns the tapped marker into its index in poiItems, keeping the list
				// selection in step with the map.
				searchContentAdapter.setSelect(poiOverlay.getPoiIndex(marker));
				tvTitleBarRight.setVisibility(View.VISIBLE);
			}
			// Returning false leaves the map's own marker-click handling in place after the info
			// window is shown.
			return false;
		}
	};

	/**
	 * 查询监听，处理结果
	 */
	private PoiSearch.OnPoiSearchListener onPoiSearchListener = new PoiSearch.OnPoiSearchListener() {

		@Override
		public void onPoiSearched(PoiResult result, int rCode) {
			// The dialog and the result list are hidden before the code is checked, so every
			// failure path ends with the list hidden.
			DialogUtil.dismissProgressDialog(AppointmentMapActivity.this, mLoadingDialog);
			llySearchContent.setVisibility(View.GONE);
			if (rCode == 0) {
				if (result != null && result.getQuery() != null) {// 搜索poi的结果
					if (result.getQuery().equals(query)) {// 是否是同一条
						poiResult = result;
						if (poiItems != null && poiItems.size() > 0) {
							poiItems.clear();
						}
						poiItems.addAll(poiResult.getPois());
						List<SuggestionCity> suggestionCities = poiResult.getSearchSuggestionCitys();
						if (poiItems != null && poiItems.size() > 0) {
							// clear removes every overlay, including the location marker and
							// radius circle, before the result overlay is drawn.
							mAMap.clear();
							poiOverlay = new PoiOverlay(mAMap, poiItems);
							poiOverlay.removeFromMap();
							poiOverlay.addToMap();
							poiOverlay.zoomToSpan();
							llySearchContent.setVisibility(View.VISIBLE);
							// A new result set drops any earlier selection and hides the continue
							// button until the user picks again.
							searchContentAdapter.setSelect(-1);
							tvTitleBarRight.setVisibility(View.GONE);
							searchContentAdapter.refreshData(poiItems);
							InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(actvKeyword.getWindowToken(), 0);
						} else if (suggestionCities != null && suggestionCities.size() > 0) {
							showSuggestCity(suggestionCities);
						} else {
							ToastUtil.ToastLengthLong(mContext, getString(R.string.str_appointment_map_no_result));
						}
					}
				} else {
					ToastUtil.ToastLengthLong(mContext, getString(R.string.str_appointment_map_no_result));
				}
			} else if (rCode == 27) {
				ToastUtil.ToastLengthLong(mContext, getString(R.string.str_appointment_map_error_network));
			} else if (rCode == 32) {
				ToastUtil.ToastLengthLong(mContext, getString(R.string.str_appointment_map_error_key));
			} else {
				// Codes 27 and 32 have their own messages; any other non-zero code is appended to
				// a generic message.
				ToastUtil.ToastLengthLong(mContext, getString(R.string.str_appointment_map_error_other) + rCode);
			}
		}

		@Override
		public void onPoiItemSearched(PoiItem poiItem, int rCode) {

		}
	};

	/**
	 * 标记信息窗口，显示标题与地址
	 */
	private AMap.InfoWindowAdapter infoWindowAdapter = new AMap.InfoWindowAdapter() {

		@Override
		public View getInfoContents(Marker marker) {
			// Returning null here is fine because getInfoWindow below supplies the whole window
			// view.
			return null;
		}

		@Override
		public View getInfoWindow(final Marker marker) {
			View view = getLayoutInflater().inflate(R.layout.poikeywordsearch_uri, null);
			TextView title = (TextView) view.findViewById(R.id.title);
			title.setText(marker.getTitle());
			TextView snippet = (TextView) view.findViewById(R.id.snippet);
			snippet.setText(marker.getSnippet());
			ImageButton button = (ImageButton) view.findViewById(R.id.start_amap_app);
			// The navigation button is hidden, so its click listener only takes effect if the view
			// is made visible.
			button.setVisibility(View.GONE);
			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					startAMapNavi(marker);
				}
			});
			return view;
		}
	};

	/**
	 * 显示所查询结果所在城市
	 * 
	 * @param cities
	 */
	private void showSuggestCity(List<SuggestionCity> cities) {
		String infomation = getString(R.string.str_appointment_map_recommend_city);
		for (int i = 0; i < cities.size(); i++) {
			// Adds one line per suggested city with its name, city code and ad code, each after
			// its label string.
			infomation += getString(R.string.str_appointment_map_city_name) + cities.get(i).getCityName() + getString(R.string.str_appointment_map_city_area_code)
					+ cities.get(i).getCityCode() + getString(R.string.str_appointment_map_city_encode) + cities.get(i).getAdCode() + "\n";
		}
		ToastUtil.ToastLengthLong(mContext, infomation);
	}

	/**
	 * 调起高德地图导航到标记位置
	 */
	public void startAMapNavi(Marker marker) {
		// 构造导航参数
		NaviPara naviPara = new NaviPara();
		// 设置终点位置
		naviPara.setTargetPoint(marker.getPosition());
		// 设置导航策略
		naviPara.setNaviStyle(4);

		// 调起高德地图导航
		try {
			AMapUtils.openAMapNavi(naviPara, getApplicationContext());
		} catch (AMapException e) {

			// 如果没安装会进入异常，调起下载页面
			AMapUtils.getLatestAMapApp(getApplicationContext());
		}
	}

	/**
	 * 地图定位监听
	 */
	private class WidgetMapLocationListener implements AMapLocationListener {

		@Override
		public void onLocationChanged(Location location) {}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {}

		@Override
		public void onProviderEnabled(String provider) {}

		@Override
		public void onProviderDisabled(String provider) {}

		@Override
		public void onLocationChanged(AMapLocation loc) {
			// The loading dialog closes on every fix; on an error code nothing else happens, so
			// city stays unset and searches are skipped.
			DialogUtil.dismissProgressDialog(mContext, mLoadingDialog);
			if(loc.getAMapException().getErrorCode() == 0){
				if (mGPSMarker != null) {
					LatLng point = new LatLng(loc.getLatitude(), loc.getLongitude());
					mGPSMarker.setPosition(point);
					city = loc.getCity();
					// Zoom level 18 gives a close street view around the fix.
					CameraUpdate update = CameraUpdateFactory.newLatLngZoom(point, 18f);
					mAMap.moveCamera(update);
					CircleOptions circleOptions = new CircleOptions();
					circleOptions.strokeColor(Color.TRANSPARENT);
					circleOptions.strokeWidth(0f);
					circleOptions.fillColor(Color.parseColor("#88AEC6F4"));
					circleOptions.center(point);
					// AMap circle radii are in metres, so the shaded area covers 50 m around the
					// fix.
					circleOptions.radius(50);
					mAMap.addCircle(circleOptions);
					// Setting the text fires mTextWatcher, so the address also triggers an
					// input-tips request and shows the cancel and confirm views.
					actvKeyword.setText(loc.getAddress());
				}
			}
		}
	}

	/**
	 * 当Activity生命周期处在onResume时调用。</br>
	 * 需要在mapView的生命周期方法中调用
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
		// MapView needs its lifecycle calls passed on from the Activity.
		mMapView.onResume();
	}

	/**
	 * 当Activity生命周期处在onPause时调用。</br>
	 * 需要在mapView的生命周期方法中调用
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
		// The location proxy is released on every pause; since location is requested only from
		// initMap, a resumed screen keeps the city from its first fix.
		mLocationManagerProxy.removeUpdates(mLocationListener);
		mLocationManagerProxy.destroy();
		mMapView.onPause();
	}

	/**
	 * 当Activity生命周期调用onDestroy时调用，请在这个方法中调用mapView.onDestroy()方法<br/>
	 * 需要在mapView的生命周期方法中调用
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the map resources after the Activity itself is destroyed.
		mMapView.onDestroy();
	}

	/**
	 * Activity带返回值调用事件结束时回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int returnCode, Intent data) {
		if (returnCode == RESULT_OK) {
			switch (requestCode) {
			// A RESULT_OK reply to request 28 is passed on unchanged to this screen's caller, and
			// this screen then closes.
			case 28:
				setResult(RESULT_OK, data);
				finish();
				break;
			}
		}
	}
	
	@Override
	protected void clickTitleBarLeft() {
		finish();
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// One listener serves both views, told apart by identity.
			if (v == tvConfirm) {
				searchButton();
			} else if (v == ivCancle) {
				// Clearing the text fires afterTextChanged, which hides the cancel and confirm
				// views again.
				actvKeyword.setText("");
			}
		}
	};

	/**
	 * 标题栏右侧按钮，返回所选地点
	 */
	@Override
	protected void clickTitleBarRight() {
		// The intent names AppointmentLaunchActivity but is only handed back through setResult,
		// not started.
		Intent intent = new Intent(this, AppointmentLaunchActivity.class);
		if(searchContentAdapter != null){
			// The adapter's current item supplies title, city, district, snippet and coordinates
			// for the caller.
			PoiItem poiItem = searchContentAdapter.getCurrentPoiItem();
			intent.putExtra(TITLE, poiItem.getTitle());
			intent.putExtra(CITYNAME, poiItem.getCityName());
			intent.putExtra(ADNAME, poiItem.getAdName());
			intent.putExtra(SNIPPET, poiItem.getSnippet());
			intent.putExtra(LATITUDE, poiItem.getLatLonPoint().getLatitude());
			intent.putExtra(LONGITUDE, poiItem.getLatLonPoint().getLongitude());
		}
		if(type != -1){
			intent.putExtra("msg_type", type);
			if(type == 23){
				intent.putExtra("group_id", groupId);
			}else{
				// Any type other than 23, 22 included, forwards the user_huanxinid value read in
				// setValue, which is null if it was never set.
				intent.putExtra("user_huanxinid", toChatHuanxinId);
			}
		}
		setResult(RESULT_OK, intent);
		finish();
	}
}
