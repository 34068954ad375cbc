/*
 * Reports a share to the server for a logged-in user. shareSuccess checks the login state, and
 * then a background thread sends the stored user id, or "0" if none is stored, and only logs the
 * reply. One instance is kept, and the static context is replaced on each getInstance call.
 */
package com.albetia.mifenwonew.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.albetia.mifenwonew.data.TDataManager;

/**
 * 分享成功监听器
*/
public class ShareFinishListener {

	private static ShareFinishListener share;

	private static Context mycontext;

	public static ShareFinishListener getInstance(Context context) {
		mycontext = context;
		if (share == null) {
			share = new ShareFinishListener();
		}
		return share;
	}
	
	public void shareSuccess() {
		if (UserInfoUtils.isLogin(mycontext)) {
			share();
		}
	}

	/**
	 * 分享接口
	 */
	private void share() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String user_id = UserInfoUtils.getUserInfo(mycontext, "user_id");
				if(TextUtils.isEmpty(user_id)){
					user_id = "0";
				}
				String result = TDataManager.share(user_id);
				Log.i("xiao", "result==" + result);
			}
		}).start();
	}
}
