package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK: the POI search client. Its places are a setting of the run: the
 * Java system property poi.places, entries "name|address|city|latitude|longitude" separated by ";".
 * A nearby search is answered, later on the main thread, through the listener set at that time, with
 * the places whose name or address holds the keyword (all for an empty keyword), at most
 * pageCapacity of them; with none, getAllPoi() is null and the error RESULT_NOT_FOUND.
 */
public class PoiSearch {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetPoiSearchResultListener listener;
	private boolean destroyed = false;

	private PoiSearch() {
	}

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	/**
	 * 周边检索
	 * @return false when the request lacks a point or the client is destroyed
	 */
	public boolean searchNearby(PoiNearbySearchOption option) {
		if (destroyed || option == null || option.location == null) {
			return false;
		}
		List<PoiInfo> places = new ArrayList<PoiInfo>();
		String keyword = option.keyword == null ? "" : option.keyword;
		for (String entry : System.getProperty("poi.places", "").split(";")) {
			String[] f = entry.split("\\|");
			if (f.length == 5 && (f[0].contains(keyword) || f[1].contains(keyword))
					&& (option.pageCapacity <= 0 || places.size() < option.pageCapacity)) {
				PoiInfo place = new PoiInfo();
				place.name = f[0];
				place.address = f[1];
				place.city = f[2];
				place.location = new LatLng(Double.parseDouble(f[3]), Double.parseDouble(f[4]));
				places.add(place);
			}
		}
		final PoiResult result = places.isEmpty() ? new PoiResult(null, SearchResult.ERRORNO.RESULT_NOT_FOUND)
				: new PoiResult(places, SearchResult.ERRORNO.NO_ERROR);
		handler.post(new Runnable() {

			@Override
			public void run() {
				if (!destroyed && listener != null) {
					listener.onGetPoiResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		destroyed = true;
		listener = null;
	}
}
