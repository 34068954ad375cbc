package com.albetia.utils.tools;

import android.app.Activity;

import java.util.ArrayList;

/**
 * 记录当前存活的Activity（由BaseActivity在创建时加入，销毁时移除）
 */
public class ActivityUtils {

	private static ActivityUtils instance;
	private final ArrayList<Activity> activityList = new ArrayList<Activity>();

	private ActivityUtils() {
	}

	public static synchronized ActivityUtils getInstance() {
		if (instance == null) {
			instance = new ActivityUtils();
		}
		return instance;
	}

	/**
	 * 添加一个存活的Activity
	 */
	public synchronized void addActivity(Activity activity) {
		if (!activityList.contains(activity)) {
			activityList.add(activity);
		}
	}

	/**
	 * 移除一个已经销毁的Activity
	 */
	public synchronized void removeActivity(Activity activity) {
		activityList.remove(activity);
	}

	/**
	 * 获取当前存活的Activity（返回的是副本，遍历时关闭Activity不会影响它）
	 */
	public synchronized ArrayList<Activity> getAliveActivity() {
		return new ArrayList<Activity>(activityList);
	}
}
