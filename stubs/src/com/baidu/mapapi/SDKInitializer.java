package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for the Baidu map SDK: the set-up call the application makes before any map is used.
 * It keeps the application context; the stand-in maps need nothing else from it.
 */
public class SDKInitializer {

	private static Context appContext;

	public static void initialize(Context context) {
		appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}
}
