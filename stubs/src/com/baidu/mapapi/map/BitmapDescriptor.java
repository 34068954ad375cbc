package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK: the image of a marker (the stand-in map draws none).
 */
public final class BitmapDescriptor {

	BitmapDescriptor() {
	}
}
