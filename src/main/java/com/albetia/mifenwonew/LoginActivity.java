/*
 * Lets a user ask for a code for a phone number and then log in with that code. Clicks go through
 * onClick to getCode or checkInfo. Each request runs on a new background thread, which posts a
 * Message holding the parsed response code to the handler on the main thread. The handler shows a
 * toast for the code, starts a 120-second countdown after a successful code request, and after any
 * login reply saves the user info on success and closes the screen. The shared field time gates
 * repeat code requests: getCode only runs while time is 0 or less.
 */
package com.albetia.mifenwonew;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.albetia.mifenwonew.data.JsonParse;
import com.albetia.mifenwonew.data.NewWJHDataManager;
import com.albetia.mifenwonew.model.NewLoginModel;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseActivity;
import com.calderio.app.R;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 验证码登录
 *
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Input box for the phone number; the code request and the login request each read it.
	 */
	private EditText telEditText;// 手机号
	private EditText codeEditText;// 验证码
	private Button getCodeTextView;// 获取验证码
	private Button cancelTextView;// 取消
	private Button loginTextView;// 登录

	/**
	 * The number of the last code request; login reads the box again.
	 */
	private String tel;// 手机号

	/**
	 * Values for Message.what, so the handler can tell apart a code-request reply, the countdown
	 * end, a countdown tick and a login reply.
	 */
	private final static int GET_VERIFY_CODE = 0;
	private final static int GET_CODE_AGAIN = 1;
	private final static int AFTER_SECOND = 2;
	private final static int LOGIN = 3;

	
	/**
	 * Seconds left before another code may be requested. showTime sets it to 120 and the timer
	 * thread decrements it once per tick; cancel, destroy and a successful login reset it to 0.
	 */
	private int time;// 记录获得验证码倒计时

	@Override
	protected void initView() {
		View view=View.inflate(context, R.layout.activity_login, null);
		telEditText = (EditText) view
				.findViewById(R.id.et_sl_tel);
		codeEditText = (EditText) view
				.findViewById(R.id.et_sl_code);
		getCodeTextView = (Button) view
				.findViewById(R.id.tv_sl_get_code);
		cancelTextView = (Button) view
				.findViewById(R.id.tv_sl_cancel);
		loginTextView = (Button) view
				.findViewById(R.id.tv_sl_login);
		
		setContentView(view);

	}

	@Override
	protected void initValues() {

		loginTextView.setOnClickListener(this);
		cancelTextView.setOnClickListener(this);
		getCodeTextView.setOnClickListener(this);

	}
	
	@Override
	protected void initListeners() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_sl_get_code:// 获得验证码
			// While a countdown runs, time is above 0, so taps on the get-code button do nothing
			// until it reaches 0 or below.
			if (time<=0) {
				getCode();
			}
			break;
		case R.id.tv_sl_cancel:// 取消
			// Zeroing time makes the timer's next tick see time <= 0, cancel itself and stop
			// posting to the handler.
			time=0;
			finish();
			break;
		case R.id.tv_sl_login:// 登录
			checkInfo();
			break;

		default:
			break;
		}

	}

	/**
	 * 获得验证码
	 */
	private void getCode() {
		// Kept in a field because the worker thread below reads it after this method returns.
		tel = telEditText.getText().toString().trim();
		if (TextUtils.isEmpty(tel)) {
			TipUtils.showToast(context, R.string.input_user_tel);
		} else if (!isMobileNO(telEditText.getText().toString().trim())) {
			TipUtils.showToast(context, R.string.phone_format);
		} else {
			TipUtils.showProgressDialog(context, R.string.get_verify_coding);
			new Thread(new Runnable() {
				@Override
				public void run() {
					String json = NewWJHDataManager.getCode("0", tel);
					int responceCode = JsonParse.getResponceCode(json);
					Message msg = handler.obtainMessage();
					msg.what = GET_VERIFY_CODE;
					msg.arg1 = responceCode;
					handler.sendMessage(msg);
				}
			}).start();

		}

	}

	/**
	 * 登录
	 */
	private void login() {
		TipUtils.showProgressDialog(context, R.string.logining);
		// The phone number is read here on the main thread. The code box is read later, from
		// inside the worker thread.
		final String phone = telEditText.getText().toString().trim();
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The device token is read from TelephonyManager only when none is stored yet.
				// Later logins reuse the value saved in user info.
				if (TextUtils.isEmpty(UserInfoUtils.getUserInfo(context,
						"device_token"))) {
					TelephonyManager tm = (TelephonyManager) context
							.getSystemService(Context.TELEPHONY_SERVICE);
					String DEVICE_ID = tm.getDeviceId();
					Log.i("wen", "设备号===" + DEVICE_ID);
					UserInfoUtils.saveUserInfo(context, "device_token", DEVICE_ID);
				}
				String json = NewWJHDataManager.login(
						UserInfoUtils.getUserInfo(context, "device_token"),
						codeEditText.getText().toString().trim(), phone);
				Log.i("xiao", "result==" + json);
				// The model is parsed whatever the reply. The handler only casts and saves it when
				// the code is 100.
				NewLoginModel loginModel = ModelUtils.getModel("code", "result",
						NewLoginModel.class, json, true);
				int responceCode = JsonParse.getResponceCode(json);
				Message msg = handler.obtainMessage();
				msg.what = LOGIN;
				msg.arg1 = responceCode;
				msg.obj = loginModel;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 检验必要信息
	 */
	private void checkInfo() {
		if (TextUtils.isEmpty(telEditText.getText().toString().trim())) {
			TipUtils.showToast(context, R.string.input_user_tel);
		} else if (!isMobileNO(telEditText.getText().toString().trim())) {
			TipUtils.showToast(context, R.string.phone_format);
		} else if (TextUtils.isEmpty(codeEditText.getText().toString().trim())) {
			TipUtils.showToast(context, R.string.input_verify_code);
		} else {
			login();
			// When the is_app extra is absent or false, MainActivity is opened with CLEAR_TOP and
			// NEW_TASK. This happens right after the login thread starts, not from the handler's
			// reply.
			if (!getIntent().getBooleanExtra("is_app", false)) {
				Intent intent = new Intent(context, MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		}
	}

	/**
	 * 判断手机格式是否正确
	 */
	public boolean isMobileNO(String mobiles) {
		// Matches exactly 11 digits: 13, 15, 17 or 18 followed by 8 digits. For example
		// 15900000000 matches, while 16900000000 or a 12-digit string does not.
		Pattern p = Pattern
				.compile("^((13[0-9])|(15[0-9])|(17[0-9])|(18[0-9]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	/**
	 * 倒计时的提示文字
	 */
	private void showTime() {
		// The task runs at once and then every 1000 ms. Ticks with time from 120 down to 1 post
		// AFTER_SECOND. The tick at time 0 cancels the timer and posts GET_CODE_AGAIN, and the
		// following decrement leaves time at -1.
		time = 120;
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (time <= 0) {
					timer.cancel();
					handler.sendEmptyMessage(GET_CODE_AGAIN);
				} else {
					handler.sendEmptyMessage(AFTER_SECOND);
				}
				time--;
			}
		}, 0, 1000);
	}

	/**
	 * Created with the default constructor on the thread that builds the activity, so both worker
	 * threads and the timer thread use it to touch views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only request replies dismiss the dialog; countdown ticks leave it.
			if (msg.what == GET_VERIFY_CODE || msg.what == LOGIN) {
				TipUtils.dismissProgressDialog();
			}
			switch (msg.what) {
			case GET_VERIFY_CODE: // 获取验证码请求返回
				switch (msg.arg1) {
				case -1:// 网络Error
					TipUtils.showToast(context, R.string.net_error);
					break;
				case 100:// 获取成功
					TipUtils.showToast(context, R.string.get_verify_code_su);
					// 获取验证码倒计时
					showTime();
					break;
				case 103:// 手机格式不正确
					TipUtils.showToast(context, R.string.phone_format);
					break;
				default:
					TipUtils.showToast(context, R.string.get_fa);
					break;
				}
				break;
			case GET_CODE_AGAIN:// 重新获取验证码
				getCodeTextView.setText(R.string.get_code);
				break;
			case AFTER_SECOND:// 倒计时中
				String strDfresh = context.getResources().getString(R.string.send_latter);
				// Shows the current value of time followed by the string resource, so the label
				// reads the seconds left.
				getCodeTextView.setText(time + strDfresh);
				break;
			case LOGIN:// 登录请求返回
				switch (msg.arg1) {
				case 100:// 登录成功
					TipUtils.showToast(context, R.string.login_su);
					getCodeTextView.setText(R.string.get_code);
					// Resets the countdown so its next tick ends the timer and the button can
					// request a code again.
					time = 0;
					NewLoginModel model = (NewLoginModel) msg.obj;
					// 保存用户信息
					UserInfoUtils.saveUserInfo(context, model);
					break;
				case 101:// 登录失败
					TipUtils.showToast(context, R.string.login_fa);
					break;
				case 102:// 缺少必要参数
					TipUtils.showToast(context, R.string.can_shu_error);
					break;
				case -1:// 网络错误
					TipUtils.showToast(context, R.string.net_error);
					break;
				case 104:// 手机号格式有误
					TipUtils.showToast(context, R.string.phone_error);
					break;
				case 105:// 验证码错误，或者失效
					TipUtils.showToast(context, R.string.code_error);
					break;
				case 106:// 验证码过期，或者失效
					TipUtils.showToast(context, R.string.code_time_out);
					break;
				default:// 登录失败
					TipUtils.showToast(context, R.string.login_fa);
					break;
				}
				// 登录结束关闭页面
				finish();
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onDestroy() {
		// Zeroing time here lets a running timer cancel itself on its next tick after the screen
		// is gone.
		time = 0;
		super.onDestroy();
	}

}
