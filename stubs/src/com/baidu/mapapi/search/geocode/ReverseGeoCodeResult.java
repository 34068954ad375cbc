package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu map SDK: the answer to a point-to-address search.
 */
public class ReverseGeoCodeResult extends SearchResult {

	private final String address;

	ReverseGeoCodeResult(String address, ERRORNO error) {
		this.address = address;
		this.error = error;
	}

	public String getAddress() {
		return address;
	}
}
