package com.albetia.mifenwonew.imp;

/**
 * 活动基类
 */
public interface BaseActivity {

	/**
	 * 获取主title
	 * @return
	 */
	public String getActivity();

	/**
	 * 获取副title
	 * @return
	 */
	public String getActivityWay();
}
