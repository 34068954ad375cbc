package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu location SDK: a location device whose position is a setting of the run.
 * The Java system properties location.latitude and location.longitude give the position,
 * location.city the city and location.address the address (the city when not set). Without a
 * position every fix fails with type {@link BDLocation#TYPE_NO_FIX} (167).
 * start() and requestLocation() each ask for one fix, answered later on the main thread through the
 * listeners registered by then, while the client is still started.
 */
public class LocationClient {

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean started = false;
	/** A fix is already on its way, so a second ask before it arrives gets the same one. */
	private boolean pending = false;

	public LocationClient(Context context) {
	}

	/** The stand-in answers the same fix whatever the options. */
	public void setLocOption(LocationClientOption option) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public boolean isStarted() {
		return started;
	}

	public void start() {
		if (!started) {
			started = true;
			askFix();
		}
	}

	public void stop() {
		started = false;
	}

	/**
	 * 请求一次定位
	 * @return 0 when the request was made, 1 when the client is not started
	 */
	public int requestLocation() {
		if (!started) {
			return 1;
		}
		askFix();
		return 0;
	}

	private void askFix() {
		if (pending) {
			return;
		}
		pending = true;
		handler.post(new Runnable() {

			@Override
			public void run() {
				pending = false;
				if (!started) {
					return;
				}
				BDLocation location = readFix();
				// A listener may stop the client; every listener registered now still gets this fix.
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	/** The fix the device has now: the position setting, or a failed fix when there is none. */
	static BDLocation readFix() {
		try {
			double la = Double.parseDouble(System.getProperty("location.latitude", "").trim());
			double lo = Double.parseDouble(System.getProperty("location.longitude", "").trim());
			String city = System.getProperty("location.city");
			String address = System.getProperty("location.address", city);
			return new BDLocation(BDLocation.TYPE_SETTING_FIX, la, lo, city, address);
		} catch (NumberFormatException e) {
			return new BDLocation(BDLocation.TYPE_NO_FIX, 0.0, 0.0, null, null);
		}
	}
}
