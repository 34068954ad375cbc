package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK: the callback a {@link LocationClient} answers through.
 */
public interface BDLocationListener {

	/** A position fix (or a failed one, see {@link BDLocation#getLocType()}). */
	void onReceiveLocation(BDLocation location);

	/** Places near the fix; this stand-in has no place data and never calls it. */
	void onReceivePoi(BDLocation location);
}
