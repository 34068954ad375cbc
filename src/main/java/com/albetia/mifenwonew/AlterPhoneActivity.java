/*
 * Changes the account's phone number. The user enters the old number, the password, the new number
 * and a verification code. The code button checks the new number's format and, when no countdown
 * is running, requests a code on a worker thread; a successful request starts a 120-second Timer
 * countdown that posts SHOW_TIME every second. The confirm button runs checkData and then
 * alterPhone on a worker thread. One handler closes the progress dialog and maps the server code
 * in arg1 to a toast. A successful change clears the stored user info and shows the login dialog.
 */
package com.albetia.mifenwonew;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.albetia.mifenwonew.data.JsonParse;
import com.albetia.mifenwonew.data.UserDataManager;
import com.albetia.mifenwonew.utils.LoginDialog;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.utils.ui.BaseActivity;
import com.calderio.app.R;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * 修改手机号码界面
 *
 */
public class AlterPhoneActivity extends BaseActivity implements View.OnClickListener
{
	private EditText oldEditText,pwdEditText,newEditText,codeEditText;
	private TextView codeTextView,nextTextView;
	private Timer timer;
	/**
	 * 0 means no countdown is running. It is set to 120 after a code is sent, decremented on the
	 * Timer thread and read on the main thread.
	 */
	private int countdown = 0;
	/**
	 * Values of Message.what used to tell the handler which result arrived.
	 */
	private final int VERIY_CODE = 1, SHOW_TIME = 3,ALTER_PHONE = 2;
	@Override
	protected void initView()
	{
		View view = View.inflate(context, R.layout.activity_alter_phone, null);
		oldEditText = getView(view, R.id.et_alter_phone_old);
		pwdEditText = getView(view, R.id.et_alter_phone_pwd);
		newEditText = getView(view, R.id.et_alter_new_phone);
		codeEditText = getView(view, R.id.et_alter_phone_code);
		nextTextView = getView(view, R.id.tv_alter_phone_sure);
		codeTextView = getView(view,R.id.tv_alter_phone_code);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() 
	{
		backBaseTextView.setText(R.string.alter_phone);
	}

	@Override
	protected void initListeners()
	{
		codeTextView.setOnClickListener(this);
		nextTextView.setOnClickListener(this);
	}
	public boolean isMobileNO(String mobiles) {  
	      
		// Accepts exactly 11 digits starting with 13, 15, 17 or 18; for example "13812345678"
		// matches and "14812345678" does not. The pattern is compiled on every call.
		Pattern p = Pattern.compile("^((13[0-9])|(15[0-9])|(17[0-9])|(18[0-9]))\\d{8}$");  
        Matcher m = p.matcher(mobiles);  
        return m.matches();
    } 
	@Override
	public void onClick(View v) 
	{
		if (v.getId()==R.id.tv_alter_phone_code ) {
			// While a countdown is running, taps on the code button are ignored with no message.
			if (countdown <=0) {
				if (TextUtils.isEmpty(newEditText.getText().toString())) {
					showToast(R.string.new_phone);
				}else if (!isMobileNO(newEditText.getText().toString().trim())) {
					showToast(R.string.phone_format);
				}else {
					getVerifyCode();
				}
				
			}
		}else if (v.getId() == R.id.tv_alter_phone_sure) {
			checkData();
		}
	}
	/**
	 * 验证数据
	 */
	private void checkData(){
		String old = oldEditText.getText().toString().trim();
		// The fields are checked in order, and the first failure shows a toast and stops. The old
		// number is checked only for being non-empty, while the new number must also match
		// isMobileNO.
		if (TextUtils.isEmpty(old)) {
			showToast(R.string.old_phone);
			return;
		}
		String pwd = pwdEditText.getText().toString().trim();
		if (TextUtils.isEmpty(pwd)) {
			showToast(R.string.input_user_pwd);
			return;
		}
		String newString =newEditText.getText().toString().trim();
		if (TextUtils.isEmpty(newString)) {
			showToast(R.string.new_phone);
			return;
		}else if (!isMobileNO(newString)) {
			showToast(R.string.phone_format);
			return;
		}
		String code = codeEditText.getText().toString().trim();
		if (TextUtils.isEmpty(code)) {
			showToast(R.string.input_verify_code);
			return;
		}else {
			alterPhone(old,pwd,newString,code);
		}
		
		
	}
	/**
	 * 修改手机号
	 * @param old
	 * @param pwd
	 * @param newString
	 * @param code
	 */
	private void alterPhone(final String old,final String pwd,final String newString,final String code){
		showProgressDialog();
		new Thread(new Runnable() {
			@Override
			public void run() 
			{
				
				String result = UserDataManager.alterPhone(old, pwd, newString, code);
				// This local code holds the server's response code and hides the verification-code
				// parameter, which has already been sent above.
				int code = JsonParse.getResponceCode(result);
				Message msg = new Message();
				msg.arg1 = code;
				msg.what = ALTER_PHONE;
				handler.sendMessage(msg);
			}
		}).start();
	}
	/**
	 * 获取验证码
	 */
	public void getVerifyCode(){
		showProgressDialog();
		new Thread(new Runnable() 
		{
			@Override
			public void run() 
			{
				String user_tel = newEditText.getText().toString().trim();
				// The new number is read again from the field at send time, so an edit made after
				// validation would be the number sent.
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
	public void showTime() 
	{
		// The schedule starts with no delay and repeats every 1000 ms, so the first tick drops 120
		// to 119. When countdown is 1, a tick drops it to 0 and the label changes to send_again;
		// the next tick sees 0, cancels the Timer and posts one more SHOW_TIME.
		countdown = 120;
		timer = new Timer();
		timer.schedule(new TimerTask() 
		{
			@Override
			public void run() 
			{
				if(countdown == 0)
				{
					timer.cancel();
					handler.sendEmptyMessage(SHOW_TIME);
				}else {
					countdown--;
					handler.sendEmptyMessage(SHOW_TIME);
				}
			}
		}, 0, 1000);
	}
	@Override
	protected void onDestroy()
	{
		// Stops the Timer so it does not keep posting SHOW_TIME after the screen is destroyed.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}
	private Handler handler = new Handler() 
	{
		public void handleMessage(android.os.Message msg) 
		{
			// Runs for every message, including each SHOW_TIME tick, which is harmless when no
			// dialog is showing.
			dismissProgressDialog();
			switch (msg.what) 
			{
			case VERIY_CODE:
				switch (msg.arg1) 
				{
				// Only code 100 starts the countdown; every other code leaves countdown at 0, so
				// the user can ask again at once.
				case 100:
					showToast(R.string.get_su);
					showTime();
					break;
				case 104:
					showToast(R.string.sure_phone_reg);
					break;
				case 103:
					showToast(R.string.phone_format);
					break;
				case -1:
					showToast(R.string.net_error);
					break;
				case 105:
					showToast(R.string.wait_send_code);
					break;
				case 106:
					showToast(R.string.max_send_code);
					break;
				default:
					showToast(R.string.get_fa);
					break;
				}
				break;
			case ALTER_PHONE:
				switch (msg.arg1) {
				case 100:
					showToast(R.string.updating_su);
					// After a successful change the stored user info is reset and the login dialog
					// is shown, so the user has to log in again.
					UserInfoUtils.resetUserInfo(context);
					LoginDialog.getInstance(context).showLoginDialog(null);
					break;
				case 104:
					showToast(R.string.user_loginfo_error);
					break;
				case 107:
					showToast(R.string.phone_exit);
					break;
				case 106:
					showToast(R.string.code_time_out);
					break;
				case 105:
					showToast(R.string.code_error);
					break;
				case -1:
					showToast(R.string.net_error);
					break;

				default:
					showToast(R.string.updating_fa);
					break;
				}
				break;
			case SHOW_TIME:
				if (countdown == 0) 
				{
					codeTextView.setText(R.string.send_again);
				}else {
					// The remaining seconds come before the resource text, for example 45 followed
					// by the send_latter string.
					codeTextView.setText(countdown+getString(R.string.send_latter));
				}
				break;
			default:
				break;
			}
		};
	};
}
