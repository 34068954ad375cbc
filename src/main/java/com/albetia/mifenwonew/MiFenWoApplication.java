/*
 * On start-up, sets up the Baidu map SDK and the push SDK and keeps the application context in a
 * static field for getContextObject. In the main process only, it asks once for the location and
 * caches la, lo and city_name through UserInfoUtils. When the location is null or has one of two
 * specific location types, it shows a toast and writes "0", "0" and a default city, but only if
 * both stored coordinates are empty, so a position saved earlier is kept.
 */
package com.albetia.mifenwonew;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import java.util.List;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.SDKInitializer;
import com.albetia.mifenwonew.utils.BDLocationUtils;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.utils.tools.TipUtils;
import com.igexin.sdk.PushManager;
import com.calderio.app.R;

/**
 * <p>Application 类</p>
 *
 */
public class MiFenWoApplication extends Application {

	/**
	 * Set in onCreate, so getContextObject returns null if called before the application has been
	 * created.
	 */
	private static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		SDKInitializer.initialize(getApplicationContext());
        // 初始化推送SDK
        PushManager.getInstance().initialize(this.getApplicationContext());
		context = getApplicationContext();
		
		int pid = android.os.Process.myPid();
		ActivityManager mActivityManager = (ActivityManager) context.getSystemService("activity");
		// The name of this process is looked up in the running-process list, so location is
		// fetched only when this process is the main one.
		String processName = null;
		// If the list is null or holds no entry for this pid, processName stays null, the
		// package-name check below fails, and no location is requested.
		List<ActivityManager.RunningAppProcessInfo> processes = mActivityManager.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo info : processes) {
				if (info.pid == pid) {
					processName = info.processName;
					break;
				}
			}
		}
		// 仅当当前进程为主进程时获取定位
		if (getPackageName().equals(processName)) {
			getLocation();
		}
	}

	/**
	 * 获得定位信息。
	 */
	private void getLocation() {
		BDLocationUtils.getInstance().getLocation(context,
				new BDLocationUtils.onGetLocationListener() {
					@Override
					public void getLocation(BDLocation bdLocation) {
						if (null != bdLocation) {
							// Location types 162 and 167 are handled the same way as a null
							// location.
							if (bdLocation.getLocType() == 162
									|| bdLocation.getLocType() == 167) {
								TipUtils.showToast(context,
										R.string.location_fa);
								// The fallback is written only when both la and lo are empty, so a
								// real position saved by an earlier launch survives a failed
								// lookup.
								if (TextUtils.isEmpty(UserInfoUtils.getUserInfo(
										context, "la"))
										&& TextUtils.isEmpty(UserInfoUtils
												.getUserInfo(context, "lo"))) {
									UserInfoUtils.saveUserInfo(context, "la",
											"0");
									UserInfoUtils.saveUserInfo(context, "lo",
											"0");
									UserInfoUtils.saveUserInfo(
											context,
											"city_name",
											MiFenWoApplication.this
													.getString(R.string.t_default_city));
								}
							} else {
								// Coordinates are stored as strings built by concatenation, for
								// example 39.9 becomes "39.9", and city_name is overwritten with
								// whatever getCity returns.
								UserInfoUtils.saveUserInfo(
										context,
										"la",
										bdLocation.getLatitude() + "");
								UserInfoUtils.saveUserInfo(
										context,
										"lo",
										bdLocation.getLongitude() + "");
								UserInfoUtils.saveUserInfo(context, "city_name",
										bdLocation.getCity());
							}
						} else {
							TipUtils.showToast(context, R.string.location_fa);
							if (TextUtils.isEmpty(UserInfoUtils.getUserInfo(
									context, "la"))
									&& TextUtils.isEmpty(UserInfoUtils
											.getUserInfo(context, "lo"))) {
								UserInfoUtils.saveUserInfo(context, "la", "0");
								UserInfoUtils.saveUserInfo(context, "lo", "0");
								UserInfoUtils.saveUserInfo(context, "city_name",
										MiFenWoApplication.this
												.getString(R.string.t_default_city));
							}
						}

					}
				});
	}

	/**
	 * 返回Context对象
	 * 
	 * @return
	 */
	public static Context getContextObject() {
		return context;
	}

}
