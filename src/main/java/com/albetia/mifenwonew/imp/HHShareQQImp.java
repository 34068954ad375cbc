package com.albetia.mifenwonew.imp;

import android.app.Activity;

import com.tencent.tauth.IUiListener;

/**
 * QQ分享实现接口
 */
public interface HHShareQQImp extends IUiListener {

	/**
	 * 获取activity
	 * @return
	 */
	public Activity getActivity();
}
