/*
 * Shows a phone-and-code login dialog, requests an SMS verification code, and logs in. On a first
 * login it also fetches user info and a message list and shows them in a welcome popup. Network
 * calls run on plain threads and report back as Messages, and each what value picks a branch in
 * the shared handler, which does all view and toast work. A Timer drives a countdown on the
 * get-code button through the volatile time field. That field also blocks new code requests while
 * above 0, and cancel and a successful login reset it to 0. One instance is kept in a static
 * field, but the static context is replaced on every getInstance call, so views and toasts use the
 * latest caller's context.
 */
package com.albetia.mifenwonew.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.mifenwonew.IntegralExchangeActivity;
import com.albetia.mifenwonew.PointRecordActivity;
import com.albetia.mifenwonew.ShopMainActivity;
import com.albetia.mifenwonew.SystemMessageDetailActivity;
import com.albetia.mifenwonew.TTopicInfoActivity;
import com.albetia.mifenwonew.adapter.TMainWelcomListAdapter;
import com.albetia.mifenwonew.constant.ConstantParam;
import com.albetia.mifenwonew.data.JsonParse;
import com.albetia.mifenwonew.data.NewWJHDataManager;
import com.albetia.mifenwonew.data.TDataManager;
import com.albetia.mifenwonew.db.LoginInfoManager;
import com.albetia.mifenwonew.db.MsgListManager;
import com.albetia.mifenwonew.imp.OnFinishClickListener;
import com.albetia.mifenwonew.model.NewLoginModel;
import com.albetia.mifenwonew.model.TMsgListModel;
import com.albetia.mifenwonew.model.TMsgUserInfoModel;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.view.CircleImageView;
import com.calderio.app.R;

import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginDialog {

	private static LoginDialog loginDialog;

	/**
	 * Replaced on every getInstance call. It is cast to Activity when the popup dims the window,
	 * so it must be an Activity by the time messages are shown.
	 */
	private static Context mycontext;

	private Dialog dialog;

	private EditText telEditText;
	private EditText codeEditText;
	private Button getCodeTextView;
	private Button cancelTextView;
	private Button loginTextView;

	private String tel;

	/**
	 * While above 0, taps on the get-code button are ignored. When the timer finishes counting
	 * down, it leaves this field at -1.
	 */
	private volatile int time;//获取验证码倒计时
	/**
	 * Each of these what codes selects one branch in handleMessage.
	 */
	private static final int GET_CODE_AGAIN = 1;
	private static final int GET_VERIFY_CODE = 0;
	private static final int AFTER_SECOND = 2;
	private static final int LOGIN = 3;
	private final int GET_MSG = 4;

	/**
	 * Filled by getMsgList only when the server returns code 100, and read by the handler and
	 * showMsgWindow.
	 */
	private TMsgUserInfoModel msgModel;

	private List<TMsgListModel> msgList;

	private PopupWindow popupWindow;

	private OnFinishClickListener finishListener;

	private CircleImageView photoImageView;

	private TextView nameTextView;
	private TextView levelTextView;
	private TextView rankTextView;
	private ListView msgListView;
	private TextView sureTextView;

	private View msgView;

	private TextView dayTextView;
	private TextView awardTextView;

	/**
	 * Keeps one shared instance. Each call swaps in the given context first, so the existing
	 * instance then works with the newest caller's context.
	 */
	public static LoginDialog getInstance(Context context) {
		mycontext = context;
		if (loginDialog == null) {
			loginDialog = new LoginDialog();
		}
		return loginDialog;
	}

	/**
	 * Builds a new Dialog and fresh views on every call and overwrites the view fields, so the
	 * handler updates the most recently shown dialog. The dialog is not cancelable, so only the
	 * cancel button or a successful login closes it.
	 */
	public void showLoginDialog(OnFinishClickListener finishClickListener) {
		finishListener = finishClickListener;
		dialog = new Dialog(mycontext, R.style.albetia_dialog);
		View view = View.inflate(mycontext, R.layout.dialog_new_login, null);
		telEditText = (EditText) view.findViewById(R.id.et_sl_tel);
		codeEditText = (EditText) view.findViewById(R.id.et_sl_code);
		getCodeTextView = (Button) view.findViewById(R.id.tv_sl_get_code);
		cancelTextView = (Button) view.findViewById(R.id.tv_sl_cancel);
		loginTextView = (Button) view.findViewById(R.id.tv_sl_login);

		dialog.setContentView(view);
		dialog.setCancelable(false);
		LayoutParams attributes = dialog.getWindow().getAttributes();
		// The width is the screen width minus 30dp, which leaves a margin on both sides.
		attributes.width = ScreenUtils.getScreenWidth(mycontext)
				- DensityUtils.dip2px(mycontext, 30);
		dialog.getWindow().setAttributes(attributes);
		MyClickListener clickListener = new MyClickListener();
		loginTextView.setOnClickListener(clickListener);
		cancelTextView.setOnClickListener(clickListener);
		getCodeTextView.setOnClickListener(clickListener);
		dialog.show();
	}

	private class MyClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_sl_get_code:
				// 获取验证码
				if (time <= 0) {
					getCode();
				}
				break;
			case R.id.tv_sl_cancel:
				// 取消
				time = 0;
				dialog.dismiss();
				break;
			case R.id.tv_sl_login:
				// 登录
				checkInfo();
				break;
			}
		}
	}

	/**
	 * 获取验证码
	 */
	private void getCode() {
		// The number is saved here for the code request; login() reads the field again at login
		// time.
		tel = telEditText.getText().toString().trim();
		if (TextUtils.isEmpty(tel)) {
			TipUtils.showToast(mycontext, R.string.input_user_tel);
			return;
		} else if (!isMobileNO(telEditText.getText().toString().trim())) {
			TipUtils.showToast(mycontext, R.string.phone_format);
			return;
		}
		// The handler dismisses this progress dialog when the GET_VERIFY_CODE reply arrives.
		TipUtils.showProgressDialog(mycontext, R.string.get_verify_coding);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Runs off the UI thread. Only the response code goes back, in arg1, and the
				// handler does all the UI work.
				String result = NewWJHDataManager.getCode("0", tel);
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.what = GET_VERIFY_CODE;
				msg.arg1 = code;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 登录验证
	 */
	private void login() {
		TipUtils.showProgressDialog(mycontext, R.string.logining);
		// The phone is read on the UI thread before the worker starts, while the code field is
		// read inside the worker thread.
		final String phone = telEditText.getText().toString().trim();
		new Thread(new Runnable() {

			@Override
			public void run() {
				// A device token is made only once. If none is stored, the device id plus "_uid"
				// is saved, and later logins reuse it.
				if (TextUtils.isEmpty(UserInfoUtils.getUserInfo(mycontext,
						"device_token"))) {
					TelephonyManager tm = (TelephonyManager) mycontext
							.getSystemService(Context.TELEPHONY_SERVICE);

					String DEVICE_ID = tm.getDeviceId() + "_uid"; // 取出IMEI
					UserInfoUtils.saveUserInfo(mycontext, "device_token",
							DEVICE_ID);
				}
				Class<NewLoginModel> c = NewLoginModel.class;
				String result = NewWJHDataManager.login(
						UserInfoUtils.getUserInfo(mycontext, "device_token"),
						codeEditText.getText().toString().trim(), phone);
				// The parsed model travels in msg.obj, and the handler reads it only for response
				// code 100.
				NewLoginModel model = ModelUtils.getModel("code", "result", c,
						result, true);
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.what = LOGIN;
				msg.arg1 = code;
				msg.obj = model;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Checks run in order: phone empty, then phone format, then code empty. The first failure
	 * shows its toast and returns, so login runs only when all three pass.
	 */
	private void checkInfo() {
		if (TextUtils.isEmpty(telEditText.getText().toString().trim())) {
			TipUtils.showToast(mycontext, R.string.input_user_tel);
			return;
		} else if (!isMobileNO(telEditText.getText().toString().trim())) {
			TipUtils.showToast(mycontext, R.string.phone_format);
			return;
		} else if (TextUtils.isEmpty(codeEditText.getText().toString().trim())) {
			TipUtils.showToast(mycontext, R.string.input_verify_code);
			return;
		}
		login();
	}

	/* 验证手机格式 */
	public boolean isMobileNO(String mobiles) {

		// Accepts exactly 11 digits that start with 13, 15, 17 or 18. For example, 13000000000
		// matches, while 14000000000 or a 10-digit number does not.
		Pattern p = Pattern
				.compile("^((13[0-9])|(15[0-9])|(17[0-9])|(18[0-9]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	/**
	 * 获取验证码倒计时120s
	 */
	private void showTime() {
		// Ticks every 1000 ms with no initial delay. Each tick above 0 posts AFTER_SECOND and then
		// decrements. The tick that finds 0 cancels the timer, posts GET_CODE_AGAIN and leaves
		// time at -1, so a full run from 120 makes 121 ticks.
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
	 * Created with the no-argument constructor, so it is bound to the looper of the thread that
	 * builds the instance. The worker threads and the timer all post here, so views are touched
	 * only on that thread.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Runs for every message, timer ticks included, so the progress dialog from getCode or
			// login closes whichever reply arrives.
			TipUtils.dismissProgressDialog();
			switch (msg.what) {
			case GET_VERIFY_CODE:
				switch (msg.arg1) {
				// Only code 100 starts the countdown. Every other code just shows a toast and
				// leaves the button usable at once.
				case 100:
					TipUtils.showToast(mycontext, R.string.get_verify_code_su);
					showTime();
					break;
				case 105:
					TipUtils.showToast(mycontext, R.string.wait_send_code);
					break;
				case 106:
					TipUtils.showToast(mycontext, R.string.max_send_code);
					break;
				case 103:
					// 手机格式错误
					TipUtils.showToast(mycontext, R.string.phone_format);
					break;
				case -1:
					TipUtils.showToast(mycontext, R.string.net_error);
					break;
				default:
					TipUtils.showToast(mycontext, R.string.get_fa);
					break;
				}
				break;
			case GET_CODE_AGAIN:
				getCodeTextView.setText(R.string.get_code);
				break;
			case AFTER_SECOND:
				// time is read when this message is handled, not when the tick posted it.
				String show = mycontext.getResources().getString(
						R.string.send_latter);
				getCodeTextView.setText(time + show);
				break;
			case LOGIN:
				switch (msg.arg1) {
				case 100:
					TipUtils.showToast(mycontext, R.string.login_su);
					getCodeTextView.setText(R.string.get_code);
					// Resetting time to 0 stops the running countdown at its next tick.
					time = 0;
					dialog.dismiss();
					NewLoginModel loginModel = (NewLoginModel) msg.obj;

					// 判断是否是第一次登陆
					String userID = loginModel.getUser_id();
					// The message list is fetched only when this insert with 0 returns above -1.
					// In that case a second row with 1 is written for the same user.
					long insert = new MsgListManager(mycontext).insert(userID,
							new Date(), 0);
					if (insert > -1) {
						new MsgListManager(mycontext).insert(userID,
								new Date(), 1);
						getMsgList(userID);
					}

					// The user id is stored and the user info saved whatever the insert returned.
					// Only after that is the caller's listener told that login finished.
					LoginInfoManager manager = new LoginInfoManager(mycontext);
					manager.insertUserID(loginModel.getUser_id());
					UserInfoUtils.saveUserInfo(mycontext, loginModel);
					if (finishListener != null) {
						finishListener.OnFinishClick(true);
					}
					break;
				case 101:
					TipUtils.showToast(mycontext, R.string.login_fa);
					break;
				case 102:
					TipUtils.showToast(mycontext, R.string.can_shu_error);
					break;
				case -1:
					TipUtils.showToast(mycontext, R.string.net_error);
					break;
				case 104:
					TipUtils.showToast(mycontext, R.string.phone_error);
					break;
				case 105:
					TipUtils.showToast(mycontext, R.string.code_error);
					break;
				case 106:
					TipUtils.showToast(mycontext, R.string.code_time_out);
					break;
				default:
					TipUtils.showToast(mycontext, R.string.login_fa);
					break;
				}
				break;
			case GET_MSG:
				switch (msg.arg1) {
				case 100:
					// The popup shows only when there is user info or at least one message. Codes
					// other than 100 do nothing here.
					if (!msgModel.isEmpty() || msgList.size() > 0) {
						showMsgWindow();
					}
					break;
				}
				break;
			}
		};
	};

	/**
	 * 根据用户id去网上获取用户信息
	 * 
	 * @param userID
	 */
	private void getMsgList(final String userID) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = TDataManager.getMainMsgList(userID);
				int code = JsonParse.getResponceCode(result);
				if (code == 100) {
					try {
						// The fields are assigned before sendMessage, so the handler sees them
						// when it processes GET_MSG. A parse exception is printed, and the message
						// is still sent with the server's code.
						msgModel = JsonParse.getModelValue(
								TMsgUserInfoModel.class, result, "userinfo");
						msgList = JsonParse.getModelListValue(
								TMsgListModel.class, result, "systemlist");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				Message msg = handler.obtainMessage();
				msg.what = GET_MSG;
				msg.arg1 = code;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 展示用户信息
	 */
	private void showMsgWindow() {
		// The popup and its views are built once and reused by later logins. Only the data set
		// below is refreshed on each showing.
		if (popupWindow == null) {
			View view = View.inflate(mycontext, R.layout.t_main_welcom_list,
					null);
			popupWindow = new PopupWindow(view);
			photoImageView = (CircleImageView) view
					.findViewById(R.id.iv_msg_user);
			nameTextView = (TextView) view.findViewById(R.id.tv_msg_name);
			levelTextView = (TextView) view.findViewById(R.id.tv_msg_level);
			rankTextView = (TextView) view.findViewById(R.id.tv_msg_rank);
			msgListView = (ListView) view.findViewById(R.id.lv_msg_list);
			sureTextView = (TextView) view.findViewById(R.id.tv_msg_sure);
			msgView = View.inflate(mycontext,
					R.layout.t_header_main_msg_top, null);
			dayTextView = (TextView) msgView.findViewById(R.id.tv_msg_day);
			awardTextView = (TextView) msgView.findViewById(R.id.tv_msg_award);
			sureTextView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});

			msgListView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Headers take the first positions. With one header, a tap at position 1 maps
					// to msgList index 0, and a tap on the header gives -1 and is ignored.
					int index = position - msgListView.getHeaderViewsCount();
					if (index < 0) {
						return;
					}
					TMsgListModel msgListModel = msgList.get(index);
					// A type that comes back as -1, or any value not listed, matches no case and
					// opens nothing.
					int type = WJHStr2NumUtils.getInt(msgListModel.getType(),
							-1);
					switch (type) {
					case 0:// 系统消息
						// 跳到系统消息详情
						Intent intent = new Intent(mycontext,
								SystemMessageDetailActivity.class);
						intent.putExtra("id", msgListModel.getSystem_id());
						mycontext.startActivity(intent);
						break;
					case 5:// 礼品评论成功和点评成功
					case 15:
						Intent pointIntent = new Intent(mycontext,
								PointRecordActivity.class);
						mycontext.startActivity(pointIntent);
						break;
					case 6:// 礼品被兑换
						// 跳到积分兑换界面
						Intent integralIntent = new Intent(mycontext,
								IntegralExchangeActivity.class);
						mycontext.startActivity(integralIntent);
						break;
					case 7:// 小喇叭
						Intent shopIntent = new Intent(mycontext,
								ShopMainActivity.class);
						shopIntent.putExtra("posi", 3);
						mycontext.startActivity(shopIntent);
						break;
					case 8:// 宝宝审核失败
					case 10:
					case 13:
					case 18:// 宝宝审核成功
						Intent babyIntent = new Intent(mycontext,
								SystemMessageDetailActivity.class);
						babyIntent.putExtra("id", msgListModel.getSystem_id());
						// Only type 13 adds the receive flag. Types 8, 10 and 18 open the same
						// screen with just the id.
						if (type == 13) {
							babyIntent.putExtra("receive", true);
						}
						mycontext.startActivity(babyIntent);
						break;
					case 14:
						Intent intent2 = new Intent(mycontext,
								TTopicInfoActivity.class);
						intent2.putExtra("topic_id", msgListModel.getLogo_id());
						mycontext.startActivity(intent2);
						break;
					}
				}
			});

			popupWindow.setContentView(view);
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(false);
			popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

			int width = ScreenUtils.getScreenWidth(mycontext)
					- DensityUtils.dip2px(mycontext, 20);
			popupWindow.setWidth(width);
			popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					// Undoes the dimming and the margin that showMsgWindow set, once the popup
					// closes.
					LayoutParams params = ((Activity) mycontext).getWindow()
							.getAttributes();
					// 恢复背景亮度
					params.alpha = 1.0f;
					params.horizontalMargin = 0;
					((Activity) mycontext).getWindow()
							.setAttributes(params);
				}
			});
		}
		if (!msgModel.isEmpty()) {
			HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE)
					.loadImage(R.drawable.new_found_login_no,
							msgModel.getUser_image(), photoImageView,
							UserInfoUtils.isSaveFlow(mycontext));
			nameTextView.setText(msgModel.getNick_name());
			levelTextView.setText(msgModel.getLevel_name());
			rankTextView.setText(msgModel.getTop_rank());
			awardTextView.setText(msgModel.getReward_point());
		}
		// The header is removed before it is added again, so repeated showings keep a single
		// header and the click offset stays at one.
		if (msgListView.getHeaderViewsCount() > 0) {
			msgListView.removeHeaderView(msgView);
		}
		msgListView.addHeaderView(msgView);
		dayTextView.setText(msgModel.getFew_days());
		// The adapter is rebuilt on each showing with the current list and unread count.
		TMainWelcomListAdapter adapter = new TMainWelcomListAdapter(mycontext,
				msgList, msgModel.getCount_not_read());
		msgListView.setAdapter(adapter);
		LayoutParams params = ((Activity) mycontext).getWindow().getAttributes();
		// 设置背景颜色变暗
		params.alpha = 0.4f;
		// horizontalMargin is a fraction of the screen width, so 40 px on a 1080 px screen gives
		// about 0.037.
		params.horizontalMargin = 40f / ScreenUtils.getScreenWidth(mycontext);
		((Activity) mycontext).getWindow().setAttributes(params);
		popupWindow.showAtLocation(((Activity) mycontext).getWindow()
				.getDecorView(), Gravity.CENTER, 0, 0);
	}

	/**
	 * 判断当前activity
	 */
	private boolean isMainActivity(Context context) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		ComponentName cn = activityManager.getRunningTasks(1).get(0).topActivity;
		String currentActivity = cn.getClassName();
		if (!TextUtils.isEmpty(currentActivity)
				&& currentActivity.equals("com.albetia.mifenwo.MainActivity")) {
			return true;
		}
		return false;
	}

}
