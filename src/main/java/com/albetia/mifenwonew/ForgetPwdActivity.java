/*
 * Drives a two-step password reset: the user first enters a phone number, which is checked locally
 * and then confirmed by the server, and only after that is the password form shown. On that form
 * the user can request an SMS code and submit a new password. Each network call runs on its own
 * thread and posts its server response code to the shared handler, which shows a toast and changes
 * the UI on the main thread. The countdown field is written by the timer thread and read on click,
 * so a new code cannot be requested while it is above zero.
 */
package com.albetia.mifenwonew;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.albetia.mifenwonew.data.JsonParse;
import com.albetia.mifenwonew.data.UserDataManager;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.mifenwonew.view.CustomEditText;
import com.albetia.mifenwonew.view.CustomTextView;
import com.albetia.utils.ui.BaseActivity;
import com.calderio.app.R;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 忘记密码界面
 */
public class ForgetPwdActivity extends BaseActivity implements
		View.OnClickListener {

	private CustomEditText newPwdEditText, surePwdEditText, verifyCodeEditText,phoneEditText;
	private CustomTextView getCodeTextView, sureTextView;
	private LinearLayout phoneLayout,pwdLayout;
	private Timer timer;
	/**
	 * The what codes must stay distinct from SHOW_TIME and USER_TEL_CONFIRM, because the handler
	 * uses them to tell apart results from different sources.
	 */
	private final int FORGET_PWD = 0x02, VERIY_CODE = 0x01;// 重置密码标记
	/**
	 * Seconds left before another code may be requested; zero means a request is allowed.
	 */
	private int countdown = 0;// 验证码倒计时时间
	private final int SHOW_TIME = 0x03, USER_TEL_CONFIRM = 0x04;// 显示验证码标志

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Runs for every message, including each countdown tick, so a progress dialog opened
			// by a request is closed when any result arrives.
			dismissProgressDialog();
			switch (msg.what) {
			case VERIY_CODE:// 获取验证码
				switch (msg.arg1) {
				case 100:// 获取成功
					showToast(R.string.get_verify_code_su);
					// The countdown starts only after the server reports success, so a failed send
					// leaves the button usable at once.
					showTime();
					break;
				case -1:// 网络数据错误
					showToast(R.string.net_error);
					break;
				case 106:// 发送次数已达上限
					showToast(R.string.max_send_code);
					break;
				case 105:// 间隔两分钟才能发送
					showToast(R.string.wait_send_code);
					break;
				case 104:// 请确认手机号已注册
					showToast(R.string.sure_phone_reg);
					break;
				case 103:// 手机号码错误
					showToast(R.string.phone_format);
					break;
				default:// 获取失败
					showToast(R.string.get_fa);
					break;
				}
				break;
			case FORGET_PWD:// 更改密码
				switch (msg.arg1) {
				case 100:// 修改成功
					showToast(R.string.updating_su);
					// Closing the screen on success returns the user to the previous activity.
					finish();
					break;
				case -1:// 网络数据错误
					showToast(R.string.net_error);
					break;
				case 103:// 手机号码错误
					showToast(R.string.phone_format);
					break;
				case 104://用户不存在
					showToast(R.string.no_exist);
					break;
				case 105://验证码错误
					showToast(R.string.code_error);
					break;
				case 106://验证码过期
					showToast(R.string.code_time_out);
					break;
				default:// 修改失败
					showToast(R.string.updating_fa);
					break;
				}
				break;
			case SHOW_TIME:// 显示时间
				// At zero the label switches back to a resend prompt; otherwise it shows the
				// seconds left, for example "57" followed by the send_latter text.
				if(countdown == 0){
					getCodeTextView.setText(R.string.send_again);
				}else{
					getCodeTextView.setText(countdown+getString(R.string.send_latter));
				}
				break;
			case USER_TEL_CONFIRM:
				switch (msg.arg1) {
				case 100://手机号码正确
					// The phone number is checked again against the format rule before the screen
					// moves on, since the field may have been edited while the request was
					// running.
					if(checkPhone()){
						// Stores the confirmed number under "user_tel", and the password step
						// becomes visible only after it has been saved.
						UserInfoUtils.saveUserInfo(context, "user_tel", phoneEditText.getText().toString().trim());
						phoneLayout.setVisibility(View.GONE);
						pwdLayout.setVisibility(View.VISIBLE);
						// Changing the label also changes how onClick treats the next tap, because
						// onClick compares this text with tv_next.
						sureTextView.setText(R.string.sure);
					}
					break;
				case 103: //手机号码格式错误
					showToast(R.string.phone_format);
					break;
				case 101://手机号码不存在
					showToast(R.string.no_phone_reg);
					break;
				case -1:// 网络数据错误
					showToast(R.string.net_error);
					break;
				}
				break;
			}
		};
	};

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_forget_pwd, null);
		phoneLayout = (LinearLayout)getView(view, R.id.ll_phone);
		phoneEditText = (CustomEditText)getView(view, R.id.et_phone);
		pwdLayout = (LinearLayout) getView(view, R.id.ll_pwd);
		newPwdEditText = (CustomEditText) getView(view, R.id.et_new_pwd);
		surePwdEditText = (CustomEditText) getView(view, R.id.et_sure_pwd);
		verifyCodeEditText = (CustomEditText) getView(view, R.id.et_verify_code);
		getCodeTextView = (CustomTextView) getView(view, R.id.tv_verify_code);
		sureTextView = (CustomTextView) getView(view, R.id.tv_sure);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		backBaseTextView.setText(R.string.forget_pwd);
		// The screen starts on the phone step; the password fields stay hidden until the server
		// confirms the number.
		phoneLayout.setVisibility(View.VISIBLE);
		pwdLayout.setVisibility(View.GONE);
	}

	@Override
	protected void initListeners() {
		getCodeTextView.setOnClickListener(this);
		sureTextView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_verify_code:// 获取验证码
			// Taps are ignored while the countdown is running. An empty phone field gives a toast
			// and sends no request.
			if(countdown <= 0){
				if(TextUtils.isEmpty(phoneEditText.getText().toString().trim())){
					showToast(R.string.input_user_tel);
				}else{
					getVerifyCode();
				}
			}
			break;
		case R.id.tv_sure:// 确认
			// The label on the button selects the step: while it reads tv_next, a tap confirms the
			// phone number; after confirmation, the tap checks and submits the password form.
			if(sureTextView.getText().toString().trim().equals(getString(R.string.tv_next))){
				userTelConfirm();
			}else{
				checkUpdateInfo();
			}
			break;
		}
	}

	/**
	 * Checks the fields in a fixed order and shows a toast for only the first problem it finds.
	 * The request is sent only when both passwords are non-empty and equal after trimming and a
	 * code has been entered.
	 */
	public void checkUpdateInfo() {
		if(TextUtils.isEmpty(newPwdEditText.getText().toString().trim())){
			showToast(R.string.input_new_pwd);
		}else if(TextUtils.isEmpty(surePwdEditText.getText().toString().trim())){
			showToast(R.string.input_sure_pwd);
		}else if(!newPwdEditText.getText().toString().trim().equals(surePwdEditText.getText().toString().trim())){
			showToast(R.string.input_unequal);
		}else if(TextUtils.isEmpty(verifyCodeEditText.getText().toString().trim())){
			showToast(R.string.input_verify_code);
		}else{
			forgetPwd();
		}
	}
	
	/**
	 * Returns true only for a non-empty number that matches isMobileNO; on failure it shows the
	 * matching toast.
	 */
	public boolean checkPhone(){
		boolean message = false;
		if(TextUtils.isEmpty(phoneEditText.getText().toString().trim())){
			showToast(R.string.input_user_tel);
		}else if(!isMobileNO(phoneEditText.getText().toString().trim())){
			showToast(R.string.phone_error);
		}else{
			message = true;
		}
		return message;
	}
	
	public boolean isMobileNO(String mobiles) { 
		// Accepts exactly 11 digits that start with 13, 15, 17 or 18. For example, "13812345678"
		// matches, while "14612345678" and "1381234567" do not.
		String telRegex = "^((13[0-9])|(15[0-9])|(17[0-9])|(18[0-9]))\\d{8}$";
		Pattern p = Pattern.compile(telRegex);
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}
	
	public void userTelConfirm(){
		final String user_tel = phoneEditText.getText().toString().trim();
		new Thread(new Runnable() {
			public void run() {
				// Runs off the main thread; the parsed code is passed in arg1, so the handler sees
				// only the numeric result.
				String result = UserDataManager.userTelConfirm(user_tel);
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.arg1 = code;
				msg.what = USER_TEL_CONFIRM;
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * 忘记密码接口
	 */
	public void forgetPwd() {
		// The dialog stays up until the handler receives the result and calls
		// dismissProgressDialog.
		showProgressDialog(R.string.updating);

		// The field values are read on the main thread before the worker starts, so the request
		// uses what was on screen at the moment of the tap.
		final String new_pwd = newPwdEditText.getText().toString().trim();
		final String verify_code = verifyCodeEditText.getText().toString().trim();
		final String user_tel = phoneEditText.getText().toString().trim();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String result = UserDataManager.forgetPwd(verify_code, new_pwd,user_tel);
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.arg1 = code;
				msg.what = FORGET_PWD;
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * 获取验证码
	 */
	public void getVerifyCode() {
		showProgressDialog(R.string.geting_verify_code);
		new Thread(new Runnable() {
			public void run() {
				String user_tel = phoneEditText.getText().toString().trim();
				// The code request is sent together with the phone number read inside the worker.
				String result = UserDataManager.getVerifyCode("0",user_tel);
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.arg1 = code;
				msg.what = VERIY_CODE;
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * 显示时间
	 */
	public void showTime() {
		// A new Timer is created for each successful send. The task runs immediately and then
		// every 1000 ms, so the label goes 119, 118, and so on down to 0, at which point the timer
		// cancels itself and posts one last tick.
		countdown = 120;
		timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				if (countdown == 0) {
					timer.cancel();
					handler.sendEmptyMessage(SHOW_TIME);
				}else{
					countdown--;
					handler.sendEmptyMessage(SHOW_TIME);
				}
			}
		}, 0, 1000);
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown so that no more ticks are posted to the handler after the activity
		// is gone.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}
}
