package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu map SDK: the answer to a point-to-address search.
 */
public class ReverseGeoCodeResult extends SearchResult {

	private final LatLng location;
	private final String address;

	ReverseGeoCodeResult(LatLng location, String address, ERRORNO error) {
		this.location = location;
		this.address = address;
		this.error = error;
	}

	public LatLng getLocation() {
		return location;
	}

	public String getAddress() {
		return address;
	}
}
