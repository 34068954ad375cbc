package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK: the user's own position shown on the map (the stand-in map
 * draws none).
 */
public class MyLocationData {

	private MyLocationData() {
	}

	public static class Builder {

		public Builder latitude(double latitude) {
			return this;
		}

		public Builder longitude(double longitude) {
			return this;
		}

		public MyLocationData build() {
			return new MyLocationData();
		}
	}
}
