/*
 * Runs the phone-number registration screen. checkInfo validates the form locally, then register()
 * calls the server on a background thread and posts the server's code to the handler as a REGISTER
 * message. getVerifyCode() works the same way and posts GET_VERIFY_CODE. A successful code request
 * starts a 120-second countdown: a Timer posts SHOW_TIME every second, and the handler relabels
 * the get-code button on each tick. The worker threads, the timer and the handler share countdown,
 * show and model, and the handler reads each of them only after a message says it has been set.
 */
package com.albetia.mifenwonew;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.albetia.mifenwonew.data.JsonParse;
import com.albetia.mifenwonew.data.UserDataManager;
import com.albetia.mifenwonew.model.RegisterModel;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.mifenwonew.view.CustomEditText;
import com.albetia.mifenwonew.view.CustomTextView;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.ui.BaseActivity;
import com.calderio.app.R;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 注册
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	private CustomEditText telEditText, pwdEditText, surePwdEditText,
			codeEditText, inviteCodeEditText;
	private TextView getCodeTextView;
	private CheckBox protocolBox;
	private CustomTextView exitNameTextView, protocolTextView, registerTextView;
	/**
	 * Values for Message.what, so the single handler can tell registration results, verify-code
	 * results and countdown ticks apart.
	 */
	private final int REGISTER = 1, GET_VERIFY_CODE = 2, SHOW_TIME = 3;
	private Timer timer;
	/**
	 * Seconds left before another verify code may be requested. While it is above 0, taps on the
	 * get-code button are ignored. The timer thread decrements it.
	 */
	private int countdown = 0;
	/**
	 * True while a countdown is running, so a second successful code request cannot start a second
	 * timer. The handler clears it when countdown reaches 0.
	 */
	private boolean show = false;
	/**
	 * Filled by the register thread before it posts REGISTER, and read by saveUserInfo when the
	 * result is 100.
	 */
	private RegisterModel model;

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_register, null);
		telEditText = (CustomEditText) getView(view, R.id.et_user_tel);
		pwdEditText = (CustomEditText) getView(view, R.id.et_user_pwd);
		surePwdEditText = (CustomEditText) getView(view, R.id.et_sure_pwd);
		codeEditText = (CustomEditText) getView(view, R.id.et_verify_code);
		getCodeTextView = (TextView) getView(view, R.id.tv_get_verify_code);
		inviteCodeEditText = (CustomEditText) getView(view, R.id.et_invite_code);
		protocolBox = (CheckBox) getView(view, R.id.cb_protocol);
		protocolTextView = (CustomTextView) getView(view, R.id.tv_protocol);
		exitNameTextView = (CustomTextView) getView(view, R.id.tv_exit_name);
		registerTextView = (CustomTextView) getView(view, R.id.tv_register);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		backBaseTextView.setText(R.string.register);
		// The protocol string is rendered as HTML markup rather than shown as plain text.
		protocolTextView.setText(Html.fromHtml(getString(R.string.protocol)));
		
	}

	@Override
	protected void initListeners() {
		getCodeTextView.setOnClickListener(this);
		protocolTextView.setOnClickListener(this);
		exitNameTextView.setOnClickListener(this);
		registerTextView.setOnClickListener(this);
		inviteCodeEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if(inviteCodeEditText .getText().toString().trim().length() >=10){
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tv_get_verify_code:
			// A new request is allowed only before the first countdown or after it has reached 0.
			if (countdown <= 0) {
				if (TextUtils.isEmpty(telEditText.getText().toString().trim())) {
					showToast(R.string.input_user_tel);
					return;
				}
				getVerifyCode();
			}
			break;
		case R.id.tv_protocol:
			Intent intent = new Intent(context,
					SystemMessageDetailActivity.class);
			// Passes the fixed value "6" under "url" to the detail screen.
			intent.putExtra("url", "6");
			intent.putExtra("title", getString(R.string.title_protocal));
			startActivity(intent);
			break;
		case R.id.tv_exit_name:
			finish();
			break;
		case R.id.tv_register:
			
			checkInfo();
			break;
			

		default:
			break;
		}
	}
	
	@SuppressLint("HandlerLeak") 
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// Every message dismisses the progress dialog, including each once-a-second SHOW_TIME
			// tick.
			dismissProgressDialog();
			switch (msg.what) {
			case REGISTER:
				// arg1 carries the server code parsed from the JSON reply. 100 means success, -1
				// shows the network-error toast, and any unlisted code falls through to the
				// generic failure toast.
				switch (msg.arg1) {
				case 100:
					showToast(R.string.register_su);
					// Saves the profile from model, which the register thread assigned before
					// sending this message.
					saveUserInfo();
				
						Intent intent = new Intent(context, RecordActivity.class);
						startActivity(intent);
						// Records an empty "is_record" value, then closes registration so Back
						// does not return here.
						UserInfoUtils.saveUserInfo(context, "is_record", "");
						finish();
					break;
				case -1:
					showToast(R.string.net_error);
					break;
				case 103:
					showToast(R.string.phone_error);
					// 手机号格式错误
					break;
				case 104:
					showToast(R.string.phone_exit);
					break;
				case 105:
					showToast(R.string.code_error);
					// 验证码错误
					break;
				case 106:
					showToast(R.string.code_time_out);
					// 验证码过期
					break;
				case 107:
					showToast(R.string.invit_code_error);
					// 邀请码有误
					break;
				
				default:
					
					showToast(R.string.register_fa);
					break;
				}
				
				break;
			case GET_VERIFY_CODE :
				switch (msg.arg1) {
				case 100:
					showToast(R.string.get_verify_code_su);
					// Runs before show is set to true, because showTime only starts a timer while
					// show is still false.
					showTime();
					show = true;
					break;
				case -1:
					showToast(R.string.net_error);
					break;
				case 103:
					showToast(R.string.phone_format);
					break;
				case 104:
					// 手机号已注册
					showToast(R.string.sure_phone_reg);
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
			case SHOW_TIME:
				// The final tick resets the label and clears show, so the next successful request
				// can start a new countdown.
				if (countdown == 0) {
					show = false;
					getCodeTextView.setText(R.string.send_again);
				} else {
					// For example, a countdown of 87 shows "87" followed by the send_latter text.
					getCodeTextView.setText(countdown + getString(R.string.send_latter));
				}
				break;

			default:
				break;
			}
		}
		
	};
	
	
	public void register() {
		showProgressDialog(R.string.registering);
		// The inputs are read on the UI thread and captured as finals, so the worker never touches
		// the views.
		final String verify_code = codeEditText.getText().toString().trim();
		final String user_pwd = pwdEditText.getText().toString().trim();
		final String user_tel = telEditText.getText().toString().trim();
		final String invite_code = inviteCodeEditText.getText().toString().trim();
		
		
		new Thread(new Runnable() {

			public void run() {
				String la =  UserInfoUtils.getUserInfo(context,"la");
				String lo =  UserInfoUtils.getUserInfo(context,"lo");
				// Coordinates fall back to "0" for both values when either one is missing or
				// negative. For example, la "-33.9" with lo "151.2" sends "0" and "0".
				if(TextUtils.isEmpty(la) || TextUtils.isEmpty(lo)){
					la ="0";
					lo = "0";
				}else{
					float la_location = Float.valueOf(la);
					float lo_location = Float.valueOf(lo);
					if(la_location < 0 || lo_location < 0){
						la ="0";
						lo = "0";
					}
				}
				
				String result = UserDataManager.register(invite_code,la, lo,
						verify_code, "", user_pwd,
						user_tel);
				int code = JsonParse.getResponceCode(result);
				Log.i("chh", "register result ===" + result);
				// Assigned before the message is obtained and sent, so the handler sees the parsed
				// model once it receives REGISTER.
				model = ModelUtils.getModel("code", "result", RegisterModel.class, result, true);
				Message msg = handler.obtainMessage();
				msg.what = REGISTER;
				msg.arg1 = code;
				handler.sendMessage(msg);
			}
		}).start();
		
	}
	
	
	public void getVerifyCode() {
		showProgressDialog(R.string.geting_verify_code); 
		final String user_tel = telEditText.getText().toString().trim();
		
		new Thread(new Runnable() {
			
			public void run() {
				// Sends the fixed value "1" together with the phone number. Only the response code
				// is used.
				String result = UserDataManager.getVerifyCode("1", user_tel);
				int code = JsonParse.getResponceCode(result);
				Log.i("chh", "verify code result is===="+result);
				Message msg = handler.obtainMessage();
				msg.arg1 = code;
				msg.what = GET_VERIFY_CODE;
				handler.sendMessage(msg);
			}
		}).start();
		
	}
	
	/**
	 * Starts the 120-second countdown unless one is already running.
	 */
	public void showTime(){
		if(!show){
			countdown = 120;
			timer = new Timer();
			// With delay 0 and period 1000 ms, the first tick runs at once and shows 119. The run
			// at 0 cancels the timer and sends one last tick, so 121 ticks are sent in all.
			timer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					if (countdown == 0) {
						timer.cancel();
						handler.sendEmptyMessage(SHOW_TIME);
					} else {
						countdown--;
						handler.sendEmptyMessage(SHOW_TIME);
					}
				}
			}, 0, 1000);
			
		}
	}
	
	@Override
	protected void onDestroy() {
		// Stops the timer and drops queued ticks, so the handler does not update the label after
		// destroy.
		if (timer != null) {
			timer.cancel();
		}
		handler.removeMessages(SHOW_TIME);
		super.onDestroy();
	}
	
	/**
	 * 保存信息
	 */
	public void saveUserInfo() {
		// The phone number comes from the input field rather than from model. The first argument
		// and the last four are passed as empty strings.
		UserInfoUtils.saveUserInfoByLogIn(context, "", telEditText.getText()
				.toString().trim(), model.getFew_days(),
				model.getIs_public(), model.getReducing_type(),
				model.getUser_id(), model.getNick_name(),
				model.getUser_image(), model.getUser_age(),
				model.getUser_email(), model.getHeight(),
				model.getWeight(), model.getConstellation(),
				model.getBlood_type(), model.getEmpirical_value(),
				model.getPoints(), model.getIs_pregnant(),
				model.getMenstruation_end_time(),
				model.getPregnant_time(), model.getPre_date(),
				model.getLast_menstruation_time(),
				model.getCycle(), model.getMenstruation_days(),
				model.getUser_level(), model.getNext_empirical_value(),
				model.getLactation_begin_time(), model.getInvite_code(),"",
				"", "", "");

		Log.i("chh", "cycle==" + model.getCycle());
		Log.i("chh", "days==" + model.getMenstruation_days());
	}
	
	public void checkInfo() {
		// Checks run in order, and only the first failing one shows a toast. register() runs only
		// when all of them pass. The two passwords are compared after trimming.
		if (TextUtils.isEmpty(telEditText.getText().toString().trim())) {
			showToast(R.string.input_user_tel);
		}else if(!isMobileNO(telEditText.getText().toString().trim())){
			showToast(R.string.phone_error);
		} else if (TextUtils.isEmpty(pwdEditText.getText().toString().trim())) {
			showToast(R.string.input_user_pwd);
		} else if (TextUtils.isEmpty(surePwdEditText.getText().toString().trim())) {
			showToast(R.string.input_sure_pwd);
		} else if (!pwdEditText.getText().toString().trim().equals(surePwdEditText.getText().toString().trim())) {
			showToast(R.string.input_unequal);
		} else if (TextUtils.isEmpty(codeEditText.getText().toString().trim())) {
			showToast(R.string.input_verify_code);
		} else if (!protocolBox.isChecked()) {
			showToast(R.string.red_protocal);
		} else {
			register();
		}
	}
	
	/**
	 * 验证手机号是否正确
	 */
	public boolean isMobileNO(String mobiles) {
		// Accepts exactly 11 digits that start with 13, 15, 17 or 18. For example, "13812345678"
		// passes, while "14812345678" and "+8613812345678" fail.
		Pattern p = Pattern
				.compile("^((13[0-9])|(15[0-9])|(17[0-9])|(18[0-9]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

}
