package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for the Baidu map SDK: the set-up call the application makes before any map is used.
 * The stand-in maps need nothing from it.
 */
public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
