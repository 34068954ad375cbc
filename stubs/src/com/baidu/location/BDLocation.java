package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK: one position fix as the app reads it (type, coordinates,
 * city and address). Made by {@link LocationClient} from the run's settings.
 */
public class BDLocation {

	/** A fix taken from the location setting (the device knows where it is). */
	public static final int TYPE_SETTING_FIX = 61;
	/** No fix: no position is set for this run. Callers treat 162 and 167 as failure. */
	public static final int TYPE_NO_FIX = 167;

	private final int locType;
	private final double latitude;
	private final double longitude;
	private final String city;
	private final String addrStr;

	BDLocation(int locType, double latitude, double longitude, String city, String addrStr) {
		this.locType = locType;
		this.latitude = latitude;
		this.longitude = longitude;
		this.city = city;
		this.addrStr = addrStr;
	}

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** 城市名, null when unknown */
	public String getCity() {
		return city;
	}

	/** 地址, null when unknown */
	public String getAddrStr() {
		return addrStr;
	}
}
