package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK: the image of a marker, here the drawable resource it comes from.
 */
public final class BitmapDescriptor {

	private final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
