package com.albetia.mifenwonew.utils;

import android.content.Context;
import android.location.LocationManager;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 
 * @Description 地图相关java类
 */
public class BDLocationUtils {

	private static BDLocationUtils locationUtils = null;
	private static LocationClient locationClient;

	private BDLocationUtils() {

	}

	public static synchronized BDLocationUtils getInstance() {

		if (locationUtils == null) {
			locationUtils = new BDLocationUtils();
		}
		return locationUtils;

	}

	/**
	 * The static client is recreated on every call, replacing any earlier one.
	 */
	private void initLocationClient(Context context) {

		locationClient = new LocationClient(context);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Interval between location scans, in milliseconds.
		option.setScanSpan(500);
		option.setAddrType("all");
		locationClient.setLocOption(option);
		if (!locationClient.isStarted()) {

			locationClient.start();
		}

	}

	/**
	 * 
	 * @Description 获取坐标
	 * @param context
	 * @param listener
	 * @return
	 */
	public synchronized int getLocation(Context context,
			final onGetLocationListener listener) {
		initLocationClient(context);
		final LocationClient client = locationClient;
		// Each call registers a listener on the fresh client. The listener stops the client after
		// the first fix, so one call yields one callback.
		locationClient.registerLocationListener(new BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation location) {
				Log.i("chh", "onReceiveLocation==");
				if (listener != null) {
					Log.i("chh", "listener==");
					listener.getLocation(location);
				}
				client.stop();
			}

			@Override
			public void onReceivePoi(BDLocation location) {

			}
		});

		// The request's return code is handed back unchanged to the caller.
		return locationClient.requestLocation();
	}

	public interface onGetLocationListener {

		public void getLocation(BDLocation location);
	}

	/**
	 * 
	 * @Description 判断gps地位
	 */
	public static boolean isGPSEnabled(Context context) {
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		// Only the GPS provider is checked; network location does not count.
		return locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}
}
