/*
 * Lets a user who is not logged in claim a free service by phone: the screen shows the service
 * passed in the intent extra "model", requests an SMS verification code, then submits the order
 * with that code. Both network calls run on plain background threads and report back through one
 * Handler, keyed by message type, with the server's response code in arg1. A successful code
 * request starts a 60-second countdown on a Timer that posts ticks to the same Handler. A
 * successful submission saves the returned user id and phone, then opens the order result screen.
 */
package com.albetia.mifenwonew;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.mifenwonew.constant.ConstantParam;
import com.albetia.mifenwonew.data.JsonParse;
import com.albetia.mifenwonew.data.NewWJHDataManager;
import com.albetia.mifenwonew.model.NewServiceGalleryListModel;
import com.albetia.mifenwonew.model.NewServiceInfoModel;
import com.albetia.mifenwonew.model.NewSubmitOrder;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.mifenwonew.utils.WJHFormatUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.ui.BaseActivity;
import com.albetia.utils.view.RoundImageView;
import com.calderio.app.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 提交未登录的免费订单
 */
public class NewOrderSureFreeNoLoginActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Message "what" codes for the shared handler; the values only need to differ from one
	 * another.
	 */
	private static final int GET_VERIFY_CODE = 1;
	private static final int SHOW_TIME = 3;
	private static final int SUBMIT_ORDER = 0;
	private EditText telEditText, codeEditText;
	private TextView getCodeTextView, submitTextView, serviceNameTextView,
			servicePriceTextView;
	private Timer timer;
	/**
	 * Remaining countdown seconds, decremented on the Timer thread and read on the UI thread,
	 * hence volatile; 0 means no countdown is running and a new code may be requested.
	 */
	private volatile int time = 0;
	private RoundImageView serviceImageView;
	private NewServiceInfoModel model;
	/**
	 * Written on the submit thread before its message is sent, and read by the handler only when
	 * the response code is 100.
	 */
	private NewSubmitOrder orderModel;// 订单对象

	@Override
	protected void initView() {
		View view = View.inflate(context,
				R.layout.activity_order_sure_free_no_login, null);
		telEditText = (EditText) getView(view, R.id.et_sl_tel);
		getCodeTextView = (TextView) getView(view, R.id.tv_sl_get_code);
		codeEditText = (EditText) getView(view, R.id.et_sl_code);
		submitTextView = (TextView) getView(view, R.id.tv_sl_submit);
		serviceImageView = (RoundImageView) getView(view, R.id.img_sl_service);
		serviceNameTextView = (TextView) getView(view, R.id.tv_sl_service_name);
		servicePriceTextView = (TextView) getView(view,
				R.id.tv_sl_service_price);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		backBaseTextView.setText(R.string.submit_order);
		// If the extra is missing, the service views stay unfilled and both request paths stop
		// with an error toast.
		model = (NewServiceInfoModel) getIntent().getSerializableExtra("model");
		if (model != null) {
			setOrderInfo();
		}
	}

	@Override
	protected void initListeners() {
		submitTextView.setOnClickListener(this);
		getCodeTextView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_sl_get_code:
			// 获取验证码
			if (time <= 0) {
				getVerifyCode();
			}
			break;
		case R.id.tv_sl_submit:
			// 提交订单
			submitOrder();
			break;
		}
	}

	public void getVerifyCode() {
		// The phone is read into a final local before the thread starts, so the background thread
		// never touches the view.
		final String tel = telEditText.getText().toString().trim();
		if (TextUtils.isEmpty(tel)) {
			showToast(R.string.input_user_tel);
		} else if (!WJHFormatUtils.isTel(tel)) {
			showToast(R.string.phone_format);
		} else if (model == null) {
			showToast(R.string.get_fa);
		} else {
			showProgressDialog(R.string.geting_verify_code);
			new Thread(new Runnable() {
				@Override
				public void run() {
					String json = NewWJHDataManager.getVerifyCodeAndCheck("0",
							tel, model.getService_id());
					int code = JsonParse.getResponceCode(json);
					Message msg = handler.obtainMessage();
					msg.arg1 = code;
					msg.what = GET_VERIFY_CODE;
					handler.sendMessage(msg);
				}
			}).start();
		}
	}

	/**
	 * 提交订单
	 */
	private void submitOrder() {
		final String verifyCode = codeEditText.getText().toString().trim();
		final String tel = telEditText.getText().toString().trim();

		if (TextUtils.isEmpty(tel)) {
			showToast(R.string.input_user_tel);
		} else if (!WJHFormatUtils.isTel(tel)) {
			showToast(R.string.phone_format);
		} else if (TextUtils.isEmpty(verifyCode)) {
			showToast(R.string.input_verify_code);
		} else if (model == null) {
			showToast(R.string.order_failed);
		} else {
			showProgressDialog(R.string.adding_order);
			new Thread(new Runnable() {
				@Override
				public void run() {
					String jsonOrder = NewWJHDataManager
							.submitFreeNoLoginOrder(model.getService_id(),
									verifyCode, tel, "0");
					int code = JsonParse.getResponceCode(jsonOrder);
					// Parsed whatever the response code is; the handler only dereferences it on
					// success (100).
					orderModel = ModelUtils.getModel("code", "result",
							NewSubmitOrder.class, jsonOrder, true);
					Message msg = handler.obtainMessage();
					msg.arg1 = code;
					msg.what = SUBMIT_ORDER;
					handler.sendMessage(msg);
				}
			}).start();
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs for every message type, including countdown ticks that had no dialog open.
			dismissProgressDialog();
			switch (msg.what) {
			case SUBMIT_ORDER:
				switch (msg.arg1) {
				case -1:
					showToast(R.string.net_error);
					break;
				case 100:
					showToast(R.string.order_success);
					// Stores the returned user id and the entered phone under these keys before
					// leaving for the result screen.
					UserInfoUtils.saveUserInfo(context,
							"user_id", orderModel.getUser_id());
					UserInfoUtils.saveUserInfo(context,
							"user_tel", telEditText.getText()
									.toString().trim());
					Intent intent = new Intent(context,
							TOrderPayFinishActivity.class);
					intent.putExtra("orderId", orderModel.getService_order_id());
					intent.putExtra("fromPay", true);
					intent.putExtra("mark", 0);
					startActivity(intent);

					break;
				case 103:
					// 金币不足
					showToast(R.string.integer_less);
					break;
				case 104:
					// 手机号错误
					showToast(R.string.tel_error);
					break;
				case 105:
					// 验证码不正确
					showToast(R.string.code_error);
					break;
				case 106:
					// 验证码已过期
					showToast(R.string.code_time_out);
					break;
				case 107:
					// 重复体验
					showToast(R.string.can_not_repeat_experience);
					break;
				default:
					showToast(R.string.order_failed);
					break;
				}
				break;
			case GET_VERIFY_CODE:
				switch (msg.arg1) {
				case -1:
					showToast(R.string.net_error);
					break;
				case 100:
					showToast(R.string.get_verify_code_su);
					// The countdown starts only after the server accepts the code request, not
					// when the button is tapped.
					showTime();
					break;
				case 103:
					// 手机号码格式不正确
					showToast(R.string.phone_format);
					break;
				case 104:
					// 此手机号已体验过该服务
					showToast(R.string.can_not_repeat_experience);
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
				// A value of 0 here means the countdown has ended.
				if (time == 0) {
					getCodeTextView.setText(R.string.send_again);
				} else {
					getCodeTextView.setText(time
							+ getString(R.string.send_latter));
				}
				break;
			}
		}
	};

	/**
	 * Cancels any earlier timer so only one ticks, then resets to 60. The first tick runs at once:
	 * 60→59, so the label reads 59 then counts down each second. At the 60th tick time hits 0 and
	 * the label shows send_again. The 61st tick sees 0, cancels the timer and posts once more.
	 */
	public void showTime() {
		if (timer != null) {
			timer.cancel();
		}
		time = 60;
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (time == 0) {
					timer.cancel();
					handler.sendEmptyMessage(SHOW_TIME);
				} else {
					time--;
					handler.sendEmptyMessage(SHOW_TIME);
				}
			}
		}, 0, 1000);
	}

	@Override
	protected void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		// Drops tick messages already queued, so the label is not updated after the activity is
		// destroyed.
		handler.removeMessages(SHOW_TIME);
		super.onDestroy();
	}

	/**
	 * 设置订单信息
	 */
	private void setOrderInfo() {
		// Only the first gallery image is loaded as the thumbnail; with no gallery the image view
		// keeps whatever its layout gives it.
		if (model.getService_gallery() != null
				&& model.getService_gallery().size() != 0) {
			HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE)
					.loadImage(
							R.drawable.default_image,
							((NewServiceGalleryListModel) model.getService_gallery().get(0)).getSourceImage(),
							serviceImageView);
		}
		serviceNameTextView.setText(model.getService_name());
		servicePriceTextView.setText(String.format(
				getString(R.string.format_money), model.getService_mark_price()));
		// setFlags replaces all paint flags, so anti-aliasing is set again alongside the
		// strike-through that crosses out the marked price.
		servicePriceTextView.getPaint().setFlags(
				Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
	}
}
