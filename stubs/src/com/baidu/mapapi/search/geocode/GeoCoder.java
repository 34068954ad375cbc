package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu map SDK: the geocode search client. It has no address data: a
 * reverse geocode is answered, later on the main thread, with no address and
 * RESULT_NOT_FOUND, through the listener set at that time.
 */
public class GeoCoder {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	/**
	 * 反地理编码
	 * @return false when the request lacks a point
	 */
	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		if (option == null || option.location == null) {
			return false;
		}
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult(null, SearchResult.ERRORNO.RESULT_NOT_FOUND);
		handler.post(new Runnable() {

			@Override
			public void run() {
				if (listener != null) {
					listener.onGetReverseGeoCodeResult(result);
				}
			}
		});
		return true;
	}

	/** Lets the listener go; an answer still on its way is dropped. */
	public void destroy() {
		listener = null;
	}
}
