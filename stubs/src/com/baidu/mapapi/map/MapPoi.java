package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK: a labelled place on the map tiles. The stand-in map draws no
 * tiles, so no such place is ever tapped; the type exists for OnMapClickListener.
 */
public final class MapPoi {

	private MapPoi() {
	}
}
