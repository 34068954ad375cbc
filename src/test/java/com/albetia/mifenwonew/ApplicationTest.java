package com.albetia.mifenwonew;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.calderio.app.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** MiFenWoApplication's start: the fix of the location stand-in saved as la, lo and city_name, or the defaults. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationTest {

	private final Context app = RuntimeEnvironment.getApplication();

	@After
	public void clearPosition() {
		System.clearProperty("location.latitude");
		System.clearProperty("location.longitude");
		System.clearProperty("location.city");
	}

	/** The application as Robolectric built it asked for a fix in onCreate; the stand-in reads the position when the fix arrives on the main thread. */
	@Test
	public void savesTheFixOfTheLocationDevice() {
		System.setProperty("location.latitude", "23.13");
		System.setProperty("location.longitude", "113.26");
		System.setProperty("location.city", "广州市");
		ShadowLooper.idleMainLooper();
		assertEquals("23.13", UserInfoUtils.getUserInfo(app, "la"));
		assertEquals("113.26", UserInfoUtils.getUserInfo(app, "lo"));
		assertEquals("广州市", UserInfoUtils.getUserInfo(app, "city_name"));
	}

	@Test
	public void savesTheDefaultsWithoutAFix() {
		ShadowLooper.idleMainLooper();
		assertEquals(app.getString(R.string.location_fa), ShadowToast.getTextOfLatestToast());
		assertEquals("0", UserInfoUtils.getUserInfo(app, "la"));
		assertEquals("0", UserInfoUtils.getUserInfo(app, "lo"));
		assertEquals(app.getString(R.string.t_default_city), UserInfoUtils.getUserInfo(app, "city_name"));
	}
}
