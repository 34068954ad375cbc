/*
 * Shows a Baidu map with one marker and an address label, in one of two modes chosen by the
 * is_publish extra. In publish mode it locates the device, moves the marker on map taps and
 * reverse-geocodes the tapped point, and lets the user pick a place in SelectPosiActivity. Its
 * top-right button returns the address plus the detail text, with la and lo, as the result. In
 * view mode it reads la, lo and a title from the intent, hides the location button and the top
 * bar, shows the point, and ignores map taps. The fields la, lo and address hold the current
 * choice, and every path that changes the point updates them.
 */
package com.albetia.mifenwonew;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.albetia.mifenwonew.utils.BDLocationUtils;
import com.albetia.mifenwonew.view.CustomTextView;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseDataActivity;
import com.calderio.app.R;

public class MapActivity extends BaseDataActivity implements
		OnGetGeoCoderResultListener, BaiduMap.OnMapClickListener, View.OnClickListener {
	private MapView mMapView;

	private BaiduMap mBaiduMap;

	private CustomTextView addressTextView;
	private ImageView locationImageView;

	private EditText detailsEditText;
	
	/**
	 * Message.what used when a reverse-geocode reply refreshes the address label.
	 */
	private final int GET_ADDRESS = 0;

	private LatLng latLng;
	private double la, lo;
	
	private LinearLayout topLinearLayout;
	
	/**
	 * Created only in publish mode, the only mode where map taps, and so reverse geocoding, are
	 * enabled. It is released in onDestroy.
	 */
	GeoCoder coder = null;
	
	/**
	 * Starts empty so the result address is just the detail text when no location or pick has set
	 * it.
	 */
	private String address = "";
	
	/**
	 * Always replaced in initValues by the extra, whose default there is false.
	 */
	private boolean is_publish = true;

	@Override
	protected void initView() {
		View view=View.inflate(context, R.layout.activity_map,null);
		mMapView = (MapView) getView(view, R.id.bmapView);
		addressTextView = (CustomTextView) getView(view, R.id.tv_map_address);
		detailsEditText = (EditText) getView(view, R.id.et_map_address);
		locationImageView = (ImageView) getView(view, R.id.iv_map_location);
		topLinearLayout = (LinearLayout) getView(view, R.id.ll_map_top);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		mBaiduMap = mMapView.getMap();
		is_publish = getIntent().getBooleanExtra("is_publish", false);
		if (is_publish) {
			backBaseTextView.setText(R.string.event_location_address);
			moreBaseTextView.setText(R.string.sure);
			moreBaseTextView.setTextColor(getResources().getColor(R.color.white));
			moreBaseTextView.setTextSize(16);
			moreBaseTextView.setPadding(DensityUtils.dip2px(context, 10), 0, DensityUtils.dip2px(context, 10), 0);
			coder = GeoCoder.newInstance();
			// onFirstLoadSuccess runs on every callback. When the address string is empty, only a
			// toast is shown and la, lo and address keep their previous values.
			BDLocationUtils.getInstance().getLocation(context,
					new BDLocationUtils.onGetLocationListener() {
						@Override
						public void getLocation(BDLocation location) {
							onFirstLoadSuccess();
							if (TextUtils.isEmpty(location.getAddrStr())) {
								TipUtils.showToast(context,
										R.string.location_error);
							} else {
								la = location.getLatitude();
								lo = location.getLongitude();
								address = location.getAddrStr();
								addressTextView.setText(address);
								latLng = new LatLng(la, lo);
								addMarkToMap(latLng);
								// 定位到指定位置
								MapStatusUpdate msUpdate = MapStatusUpdateFactory
										.newLatLng(latLng);
								MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
										.zoomTo(18.0f);

								// Each time the point moves, the same three steps follow: set the
								// location data, center the map on the point, then animate the
								// zoom to 18.
								MyLocationData locData = new MyLocationData.Builder()
										.latitude(la).longitude(lo).build();

								mBaiduMap.setMyLocationData(locData);
								mBaiduMap.setMapStatus(msUpdate);
								mBaiduMap.animateMapStatus(mMapStatusUpdate);
							}
						}
					});
			// Registers map-loaded and status-change callbacks that have empty bodies.
			completeLis();
		}else{
			onFirstLoadSuccess();
			locationImageView.setVisibility(View.GONE);
			
			backBaseTextView.setText(getIntent().getStringExtra("title"));
			topLinearLayout.setVisibility(View.GONE);
			
			Log.i("xiao", "la=="+getIntent().getStringExtra("la")+"=="+getIntent().getStringExtra("lo"));
			
			// Coordinates arrive as strings. A missing extra throws NullPointerException and a
			// non-numeric one throws NumberFormatException here.
			la = Double.valueOf(getIntent().getStringExtra("la"));
			lo = Double.valueOf(getIntent().getStringExtra("lo"));
			latLng = new LatLng(la, lo);
			addMarkToMap(latLng);
			// 定位到指定位置
			MapStatusUpdate msUpdate = MapStatusUpdateFactory
					.newLatLng(latLng);
			MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
					.zoomTo(18.0f);

			MyLocationData locData = new MyLocationData.Builder()
					.latitude(la).longitude(lo).build();

			mBaiduMap.setMyLocationData(locData);
			mBaiduMap.setMapStatus(msUpdate);
			mBaiduMap.animateMapStatus(mMapStatusUpdate);
		}
	}

	@Override
	protected void initListeners() {
		locationImageView.setOnClickListener(this);
		if (is_publish) {
			mBaiduMap.setOnMapClickListener(this);
		} else {
			// Passing null removes any tap listener, so a map shown only for viewing cannot move
			// its marker.
			mBaiduMap.setOnMapClickListener(null);
		}
		addressTextView.setOnClickListener(this);
		moreBaseTextView.setOnClickListener(this);
		// This listener replaces the activity listener set on addressTextView just above. A tap on
		// the label therefore opens SelectPosiActivity with the current address, and the reply is
		// handled in onActivityResult under request code 0.
		addressTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, SelectPosiActivity.class);
				intent.putExtra("address",address);
				startActivityForResult(intent, 0);
			}
		});
	}

	public void completeLis() {

		mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {

			public void onMapLoaded() {
			}
		});

		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

			public void onMapStatusChangeStart(MapStatus arg0) {
			}

			public void onMapStatusChangeFinish(MapStatus arg0) {
			}

			public void onMapStatusChange(MapStatus arg0) {
			}
		});
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult arg0) {
	}

	/**
	 * 反地理编码结果返回时
	 */
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// On failure the marker stays moved and address and the shown text are cleared.
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			address = "";
			// The message carries the address, but the handler reads the address field instead of
			// msg.obj.
			Message.obtain(handler, GET_ADDRESS, address).sendToTarget();
			showToast(R.string.no_result);
			return;
		}else{
			address = result.getAddress();
			Message.obtain(handler, GET_ADDRESS, address).sendToTarget();
		}
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message closes any progress dialog before the address label is updated.
			dismissProgressDialog();
			switch (msg.what) {
			case GET_ADDRESS:
				addressTextView.setText(address);
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onDestroy() {
		// The location layer is switched off and the geocoder destroyed before the map view itself
		// is destroyed and dropped.
		super.onDestroy();
		mBaiduMap.setMyLocationEnabled(false);
		if (coder != null) {
			coder.destroy();
			coder = null;
		}
		mMapView.onDestroy();
		mMapView = null;
	}

	@Override
	public void onMapClick(LatLng arg0) {
		// The marker and coordinates change at once. The address label changes only when the
		// reverse-geocode reply reaches onGetReverseGeoCodeResult, which is registered on coder on
		// every tap.
		la = arg0.latitude;
		lo = arg0.longitude;
		addMarkToMap(arg0);
		coder.reverseGeoCode(new ReverseGeoCodeOption().location(arg0));
		coder.setOnGetGeoCodeResultListener(this);
	}

	@Override
	public boolean onMapPoiClick(MapPoi arg0) {
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				// Missing extras fall back to 0.0. The address extra may come back null, and is
				// then shown and returned as such.
				la = data.getDoubleExtra("la", 0.0);
				lo = data.getDoubleExtra("lo", 0.0);
				address = data.getStringExtra("address");
				addressTextView.setText(address);
				latLng = new LatLng(la, lo);
				addMarkToMap(latLng);
				MapStatusUpdate msUpdate = MapStatusUpdateFactory
						.newLatLng(latLng);
				MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
						.zoomTo(18.0f);

				MyLocationData locData = new MyLocationData.Builder()
						.latitude(la).longitude(lo).build();

				mBaiduMap.setMyLocationData(locData);

				mBaiduMap.setMapStatus(msUpdate);
				mBaiduMap.animateMapStatus(mMapStatusUpdate);
				break;

			default:
				break;
			}
		}

	}

	/**
	 * 添加标记到地图上
	 * 
	 * @param latLng
	 */
	private void addMarkToMap(LatLng latLng) {
		BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory
				.fromResource(R.drawable.icon_gcoding);
		OverlayOptions option = new MarkerOptions().position(latLng).icon(
				mCurrentMarker);
		// Clearing first removes every overlay, so at most one marker is ever on the map.
		mBaiduMap.clear();
		mBaiduMap.addOverlay(option);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_map_address:
			Intent intent = new Intent(context, SelectPosiActivity.class);
			startActivityForResult(intent, 0);
			break;
		case R.id.iv_map_location:
			showProgressDialog(R.string.get_map_info);
			BDLocationUtils.getInstance().getLocation(context,
					new BDLocationUtils.onGetLocationListener() {
						@Override
						public void getLocation(BDLocation location) {
							dismissProgressDialog();
							// Unlike the first locate in initValues, this path treats an empty
							// city, not an empty address, as a failure.
							if (TextUtils.isEmpty(location.getCity())) {
								TipUtils.showToast(context,
										R.string.location_error);
							} else {
								la = location.getLatitude();
								lo = location.getLongitude();
								address = location.getAddrStr();
								addressTextView.setText(address);
								latLng = new LatLng(la, lo);
								addMarkToMap(latLng);
								// 定位到指定位置
								MapStatusUpdate msUpdate = MapStatusUpdateFactory
										.newLatLng(latLng);
								MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
										.zoomTo(18.0f);

								MyLocationData locData = new MyLocationData.Builder()
										.latitude(la).longitude(lo).build();

								mBaiduMap.setMyLocationData(locData);
								mBaiduMap.setMapStatus(msUpdate);
								mBaiduMap.animateMapStatus(mMapStatusUpdate);
							}
						}
					});
			break;
			
		case R.id.tv_base_top_more:
			Intent data = new Intent();
			// The detail text is appended with no separator: address "East Road" and detail "Room
			// 2" give "East RoadRoom 2".
			data.putExtra("address", address+detailsEditText.getText().toString().trim());
			data.putExtra("la", la);
			data.putExtra("lo", lo);
			setResult(RESULT_OK,data);
			finish();
			break;
		default:
			break;
		}
	}
}
