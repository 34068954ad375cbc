package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

/**
 * Stand-in for the Baidu map SDK: the answer to a POI search.
 */
public class PoiResult extends SearchResult {

	private final List<PoiInfo> allPoi;

	PoiResult(List<PoiInfo> allPoi, ERRORNO error) {
		this.allPoi = allPoi;
		this.error = error;
	}

	/** The places found, null when none was found. */
	public List<PoiInfo> getAllPoi() {
		return allPoi;
	}
}
