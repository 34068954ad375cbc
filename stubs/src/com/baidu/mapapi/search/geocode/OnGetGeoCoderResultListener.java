package com.baidu.mapapi.search.geocode;

/**
 * Stand-in for the Baidu map SDK: where a {@link GeoCoder} sends its answers.
 */
public interface OnGetGeoCoderResultListener {

	void onGetGeoCodeResult(GeoCodeResult result);

	void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
