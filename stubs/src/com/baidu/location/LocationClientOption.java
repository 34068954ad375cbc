package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK: the request options the app sets. The stand-in answers one
 * fix per start()/requestLocation() whatever they hold; they are kept for the client.
 */
public class LocationClientOption {

	private boolean openGps;
	private String coorType;
	private int scanSpan;
	private String addrType;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	/** Interval between scans in milliseconds. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}
}
