package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK: the request options the app sets. The stand-in answers one
 * fix per start()/requestLocation() whatever they hold, so it keeps none of them.
 */
public class LocationClientOption {

	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
	}

	public void setAddrType(String addrType) {
	}
}
