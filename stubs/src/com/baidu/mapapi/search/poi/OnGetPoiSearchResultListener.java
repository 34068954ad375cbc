package com.baidu.mapapi.search.poi;

/**
 * Stand-in for the Baidu map SDK: where a {@link PoiSearch} sends its answers.
 */
public interface OnGetPoiSearchResultListener {

	void onGetPoiResult(PoiResult result);

	void onGetPoiDetailResult(PoiDetailResult result);
}
