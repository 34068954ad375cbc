/*
 * Splash screen that hides the top bar, sets the save_flow flag and, after one second, opens
 * either the welcome screen or the main screen.
 */
package com.albetia.mifenwonew;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.utils.ui.BaseDataActivity;
import com.calderio.app.R;

@SuppressLint("HandlerLeak")
public class StartActivity extends BaseDataActivity {
	
	/**
	 * isWelcome picks the target screen. finish removes the splash so Back does not return to it.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Intent intent = null;
			if(UserInfoUtils.isWelcome(context)){
				intent = new Intent(StartActivity.this, WelcomeActivity.class);
			}else{
				intent = new Intent(context, MainActivity.class);
			}
			startActivity(intent);
			finish();
		}
	};

	@Override
	protected void initView() {
		View inflate = View.inflate(context, R.layout.activity_start, null);
		addViewToContainer(inflate);
		onFirstLoadSuccess();
	}

	@Override
	protected void initValues() {
		topBaseLayout.setVisibility(View.GONE);
		// The 1000 ms delay sets how long the splash stays visible.
		handler.sendEmptyMessageDelayed(0, 1000);
		UserInfoUtils.saveUserInfo(context, "save_flow", "1");
	}

	@Override
	protected void initListeners() {
		
	}


}
