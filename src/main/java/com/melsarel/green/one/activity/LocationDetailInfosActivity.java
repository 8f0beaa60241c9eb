/*
 * Shows the device's current position on an AMap map. loadLayout builds the map and starts a
 * location request. Its listener moves a marker to each valid fix, centres the camera there and
 * draws a filled circle around it. onResume, onPause and onDestroy forward the lifecycle to the
 * map view, and onPause also stops and destroys the location proxy. The map is created in
 * loadLayout because it needs the saved instance state, and every later step uses mAMap.
 */
package com.melsarel.green.one.activity;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.view.Window;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.melsarel.green.one.R;
import com.melsarel.green.one.base.BaseFragmentActivity;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.common.control.AsyncHttpResponseControl;
import com.melsarel.green.one.entity.BaseResponseEntity;
import com.melsarel.green.one.lib.thinkandroid.util.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

/**
 * 
 * 位置详细信息
 *
 */

public class LocationDetailInfosActivity extends BaseFragmentActivity {
	private static final String TAG = "LocationDetailInfosActivity";

	private MapView mMapView;
	private AMap mAMap;
	private LocationManagerProxy mLocationManagerProxy;
	private WidgetMapLocationListener mLocationListener;
	/**
	 * Added once in initMap without a position; the listener gives it coordinates on the first
	 * valid fix.
	 */
	private Marker mGPSMarker;//位置标志

	@Override
	protected void loadLayout(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.location_infos_main);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.title_bar_main);
		initMap(savedInstanceState);
	}
	
	private void initMap(Bundle savedInstanceState) {
		mMapView = (MapView) findViewById(R.id.map_view);
		// MapView needs onCreate with the saved state before getMap returns a usable map.
		mMapView.onCreate(savedInstanceState);
		mAMap = mMapView.getMap();
		mLocationListener = new WidgetMapLocationListener();
		mLocationManagerProxy = LocationManagerProxy
				.getInstance(LocationDetailInfosActivity.this);
		mLocationManagerProxy.requestLocationData("lbs", -1, 15, mLocationListener);
		MarkerOptions markOptions = new MarkerOptions();
		markOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
				.decodeResource(getResources(), R.drawable.location_tag)))
				.anchor(0.5f, 0.5f);
		mGPSMarker = mAMap.addMarker(markOptions);
	}

	@Override
	protected void setView() {
		tvTitleBarLeft.setCompoundDrawablesWithIntrinsicBounds(getResources()
				.getDrawable(R.drawable.bg_back), null, null, null);
		tvTitleBarLeft.setText(getResources().getString(
				R.string.str_detail_infos_tip));
	}

	@Override
	protected void setValue() {
		mAMap = mMapView.getMap();
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
		// Location updates are stopped and the proxy destroyed here; they are requested only from
		// initMap, so a resumed screen receives no new fixes.
		mLocationManagerProxy.removeUpdates(mLocationListener);
		mLocationManagerProxy.destroy();
		mMapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
	}

	/**
	 * 获取孩子的位置信息
	 */
	private void getChildLocation(){
		RequestParams params = new RequestParams();
		ServerRequest.getInstance().getParentChildrenLocation(params, new AsyncHttpResponseControl() {
			
			@Override
			public void onSuccess(BaseResponseEntity baseEntity, String content) {
				
			}
			
			@Override
			public void onFailure(String error) {
				
			}
		});
	}
	
	@Override
	protected void clickTitleBarLeft() {
		finish();
	}
	
	private class WidgetMapLocationListener implements AMapLocationListener {

		/**
		 * The listener interface also carries the plain Location callbacks; only the AMapLocation
		 * callback below acts on a fix.
		 */
		@Override
		public void onLocationChanged(Location location) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onLocationChanged(AMapLocation location) {
			// An error code of 0 marks a valid fix; the marker check skips any fix delivered
			// before initMap has added the marker.
			if (location.getAMapException().getErrorCode() == 0
					&& mGPSMarker != null) {
				LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
				mGPSMarker.setPosition(latLng);
				// Zoom level 18 keeps the view close around the fix.
				CameraUpdate update = CameraUpdateFactory.newLatLngZoom(latLng, 18);
				mAMap.moveCamera(update);
				CircleOptions circleOptions = new CircleOptions();
				circleOptions.strokeColor(Color.TRANSPARENT);
				circleOptions.strokeWidth(0);
				circleOptions.fillColor(Color.parseColor("#88AEC6F4"));
				circleOptions.center(latLng);
				// The circle is centred on the fix with a radius of 50 metres and no outline,
				// filled with a translucent colour.
				circleOptions.radius(50);
				mAMap.addCircle(circleOptions);
			}
		}

	}
}
