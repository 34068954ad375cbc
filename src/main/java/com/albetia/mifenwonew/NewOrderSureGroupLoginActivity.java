/*
 * Shows an order-confirmation screen for one service, lets a logged-in user pick a quantity, a
 * contact phone and a number of points to spend, and submits the order. The item comes from the
 * launching intent: isDiscount decides whether discountModel or serviceModel supplies the id,
 * name, price and image. Two worker threads, one fetching the user's points and one submitting the
 * order, store their results in model and orderModel and then post a message to handler, which
 * updates the views on the handler's looper. Every change to quantity or points goes through
 * setOrderTotalAndFinallyMoney. After a successful submit, the handler opens a finish screen or a
 * payment screen depending on the amount left to pay.
 */
package com.albetia.mifenwonew;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.mifenwonew.constant.ConstantParam;
import com.albetia.mifenwonew.data.JsonParse;
import com.albetia.mifenwonew.data.NewWJHDataManager;
import com.albetia.mifenwonew.model.NewServiceGalleryListModel;
import com.albetia.mifenwonew.model.NewServiceInfoModel;
import com.albetia.mifenwonew.model.NewSubmitOrder;
import com.albetia.mifenwonew.model.TDiscountListModel;
import com.albetia.mifenwonew.model.UserInfoModel;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.mifenwonew.utils.WJHFormatUtils;
import com.albetia.mifenwonew.utils.WJHStr2NumUtils;
import com.albetia.mifenwonew.utils.WJHTextUtils;
import com.albetia.mifenwonew.view.MyRadioGroup;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.ui.BaseDataActivity;
import com.albetia.utils.view.RoundImageView;
import com.calderio.app.R;

/**
 * 登录下订单
 */
public class NewOrderSureGroupLoginActivity extends BaseDataActivity implements
		View.OnClickListener, MyRadioGroup.OnCheckedChangeListener, TextWatcher,
		android.widget.CompoundButton.OnCheckedChangeListener {

	/**
	 * Message what codes for handler: GET_USER_INTEGRAL for the points lookup and SUBMIT_ORDER for
	 * order submission; arg1 then carries the server response code.
	 */
	private static final int GET_USER_INTEGRAL = 0;
	private static final int SUBMIT_ORDER = 1;
	/**
	 * Only one of these two models is filled, chosen by isDiscount; every price, id and name
	 * lookup branches on that flag.
	 */
	private TDiscountListModel discountModel;
	private NewServiceInfoModel serviceModel;
	private MyRadioGroup radioGroup;
	private ImageView reduceNumImageView, addNumImageView;
	private TextView currentIntegralTextView, numTextView,
			currentTelTextView, totalMoneyTextView, finalMoneyTextView,
			servicePriceTextView, serviceNameTextView;
	private EditText otherTelEditText, usePointEditText;
	private CheckBox usePointCheckBox;
	private TextView submiTextView;
	private RoundImageView serviceImageView;
	/**
	 * Written by the getUserIntegral worker thread; its points value is read in handler and in
	 * afterTextChanged.
	 */
	private UserInfoModel model;
	private boolean isDiscount = false;
	private LinearLayout useIntegralLayout;
	/**
	 * Written by the submit worker thread before it posts SUBMIT_ORDER, so the handler can read
	 * the order id and serial number.
	 */
	private NewSubmitOrder orderModel;

	@Override
	protected void initView() {
		// Inflates the screen layout and looks up each child through the base activity's getView
		// helper.
		View view = View.inflate(context, R.layout.activity_order_sure_group_login, null);
		reduceNumImageView = (ImageView) getView(view, R.id.img_sgl_num_reduce);
		numTextView = (TextView) getView(view, R.id.tv_sgl_buy_num);
		addNumImageView = (ImageView) getView(view, R.id.img_sgl_num_add);

		radioGroup = (MyRadioGroup) getView(view, R.id.rg_sgl);
		otherTelEditText = (EditText) getView(view, R.id.et_sgl_other_tel);

		currentTelTextView = (TextView) getView(view, R.id.tv_sgl_current_tel);
		currentIntegralTextView = (TextView) getView(view, R.id.tv_sgl_current_integral);
		usePointEditText = (EditText) getView(view, R.id.et_sgl_use_point);
		usePointCheckBox = (CheckBox) getView(view, R.id.cb_sgl);
		submiTextView = (TextView) getView(view, R.id.tv_sgl_sumbit_order);

		totalMoneyTextView = (TextView) getView(view, R.id.tv_sgl_total_money);
		finalMoneyTextView = (TextView) getView(view, R.id.tv_sgl_final_money);

		serviceImageView = (RoundImageView) getView(view, R.id.img_sgl_service);
		serviceNameTextView = (TextView) getView(view, R.id.tv_sgl_service_name);
		servicePriceTextView = (TextView) getView(view, R.id.tv_sgl_service_price);

		useIntegralLayout = (LinearLayout) getView(view, R.id.ll_sgl_use_integral);

		addViewToContainer(view);
	}

	/**
	 * The worker threads only send messages here, so all view updates happen on this handler's
	 * thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs for every message, including the points lookup, which is never preceded by
			// showProgressDialog.
			dismissProgressDialog();
			switch (msg.what) {
			case GET_USER_INTEGRAL:
				// arg1 is the response code: -1 means the request failed, 100 means success, and
				// any other value is treated as no data.
				switch (msg.arg1) {
				case -1:
					// 请求失败
					onFirstLoadDataFailed();
					break;
				case 100:
					// 请求成功
					onFirstLoadSuccess();
					String currentIntegral = String.format(
							getString(R.string.format_current_integral),
							model.getPoints());
					currentIntegralTextView.setText(currentIntegral);
					break;

				default:
					// 无数据
					onFirstLoadNoData();
					break;
				}
				break;
			case SUBMIT_ORDER:
				switch (msg.arg1) {
				case 100:
					showToast(R.string.order_success);
					String finallMoneyStr = finalMoneyTextView.getText().toString().trim();
					String totalMoneyStr = totalMoneyTextView.getText().toString().trim();
					// The final-money text is treated as a four-character prefix, the amount, and
					// one trailing character, the same span that setOrderTotalAndFinallyMoney
					// enlarges; an amount of "0.00" means points covered the whole price, so the
					// payment screen is skipped.
					if ("0.00".equals(finallMoneyStr.substring(4, finallMoneyStr.length() - 1))) {
						//订单只需要积分支付
						Intent intent = new Intent(context, TOrderPayFinishActivity.class);
						intent.putExtra("orderId", orderModel.getService_order_id());
						intent.putExtra("fromPay", true);
						intent.putExtra("mark", 1);
						startActivity(intent);
					}else {
						Intent intent = new Intent(context, NewOrderPayActivity.class);
						//去支付界面
						if (isDiscount) {
							intent.putExtra("name", discountModel.getService_name());
						}else {
							intent.putExtra("name", serviceModel.getService_name());
						}
						intent.putExtra("orderSn", orderModel.getService_order_sn());
						intent.putExtra("orderId", orderModel.getService_order_id());
						// Passes only the numeric amount to the payment screen, using the same
						// four-character and one-character trim as above.
						intent.putExtra("price", finallMoneyStr.substring(4, finallMoneyStr.length() - 1));
						// The total-money text is trimmed only by its last character, so any
						// prefix in format_money stays in this extra.
						intent.putExtra("totalMoney", totalMoneyStr.substring(0, totalMoneyStr.length() - 1));	
						startActivity(intent);
					}	
					break;
				case -1:
					showToast(R.string.net_error);
					break;
				// Server codes 103 and 104 get their own messages; any other non-success code
				// falls to the generic failure toast.
				case 103:
					showToast(R.string.integer_less);
					break;
				case 104:
					showToast(R.string.can_not_repeat_experience);
					break;
				default:
					showToast(R.string.order_failed);
					break;
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void initValues() {
		backBaseTextView.setText(R.string.submit_order);
		// The stored phone is shown masked, using its first three and last four characters, and
		// only if WJHFormatUtils.isTel accepts it.
		String tel = UserInfoUtils.getUserInfo(context, "user_tel");
		if ( !TextUtils.isEmpty(tel)) {
			if (WJHFormatUtils.isTel(tel)) {
				String contact = String.format(getString(R.string.format_contact),
						tel.substring(0, 3), tel.substring(tel.length() - 4, tel.length()));
				currentTelTextView.setText(contact);
			}
		}
		// Starts the points lookup in the background; its result arrives in handler later,
		// possibly after the code below has run.
		getUserIntegral();
		isDiscount = getIntent().getBooleanExtra("isDiscount", false);
		if (isDiscount) {
			discountModel = (TDiscountListModel) getIntent()
			.getSerializableExtra("model");
			if (discountModel != null) {
				setOrderInfo();
			}
		}else {
			serviceModel = (NewServiceInfoModel) getIntent().getSerializableExtra("model");
			if (serviceModel != null) {
				setOrderInfo();
			}
		}
		
		// Shows the initial totals; quantity defaults to whatever the layout holds.
		setOrderTotalAndFinallyMoney();
		// The checkbox is hidden and the points field is forced on with a white background, so
		// points entry starts enabled whatever the checkbox state.
		usePointCheckBox.setVisibility(View.INVISIBLE);
		useIntegralLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
		usePointEditText.setEnabled(true);
	}

	@Override
	protected void initListeners() {
		reduceNumImageView.setOnClickListener(this);
		addNumImageView.setOnClickListener(this);
		radioGroup.setOnCheckedChangeListener(this);
		submiTextView.setOnClickListener(this);
		usePointEditText.addTextChangedListener(this);
		usePointCheckBox.setOnCheckedChangeListener(this);
	}

	@Override
	protected void onLoad() {
		super.onLoad();
		// Retrying a failed first load repeats the points lookup.
		getUserIntegral();
	}

	// 单选按钮点击事件
	@Override
	public void onCheckedChanged(MyRadioGroup group, int checkedId) {
		// Choosing the other-phone button reveals the input field; submitOrder reads that field
		// only when the current-phone button is not checked.
		switch (checkedId) {
		case R.id.rb_sgl_current_tel:
			otherTelEditText.setVisibility(View.GONE);
			break;
		case R.id.rb_sgl_other_tel:
			otherTelEditText.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	// 开关状态改变监听
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// 总计金额和化钱应付金额
		setOrderTotalAndFinallyMoney();
		// Recomputes the totals first, then enables the points field with a white background or
		// disables it with a grey tint.
		if (isChecked) {
			useIntegralLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
			usePointEditText.setEnabled(true);
		} else {
			usePointEditText.setEnabled(false);
			useIntegralLayout.setBackgroundColor(Color.parseColor("#4c4c4c4c"));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_sgl_num_reduce:
			// Quantity never drops below 1; pressing minus at 1 only shows a toast.
			if (getNumFromNumTextView() == 1) {
				showToast(R.string.buy_count_less);
			} else {
				// 数量减 1
				numTextView.setText(getNumFromNumTextView() - 1 + "");
				// 金额
				setOrderTotalAndFinallyMoney();
			}
			break;
		case R.id.img_sgl_num_add:
			// 数量加 1
			numTextView.setText(getNumFromNumTextView() + 1 + "");
			// 金额
			setOrderTotalAndFinallyMoney();
			break;
		case R.id.tv_sgl_sumbit_order:
			submitOrder();
			break;
		default:
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	// 监听输入积分
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	// 输入积分
	@Override
	public void afterTextChanged(Editable s) {
		// Each setText below fires this watcher again, so rewrites repeat until the text is
		// stable: empty becomes "0", and "007" becomes "07" and then "7", one leading zero per
		// pass.
		String input_str = usePointEditText.getText().toString().trim();
		if (TextUtils.isEmpty(input_str)) {
			usePointEditText.setText("0");
		} else {
			if (input_str.length() > 1) {
				if (input_str.startsWith("0")) {
					usePointEditText.setText(input_str.substring(1));
				}
			}
			// Three caps apply in order: the user's available points, the order price in points at
			// 100 points per currency unit, and a fixed 1000.
			String canUseIntegralStr = model.getPoints();
			int canUseIntegral = WJHStr2NumUtils.getInt(canUseIntegralStr, 0);
			// 如果 输入的积分大于可用积分，则将最大值赋值给输入框
			if (WJHStr2NumUtils.getInt(usePointEditText.getText().toString()
					.trim(), 0) > canUseIntegral) {
				usePointEditText.setText(canUseIntegral + "");
			}
			// 计算订单转换为积分、最高可用100%套餐金额的积分
			int num = WJHStr2NumUtils.getInt(numTextView.getText().toString().trim(), 0);// 套餐数量
			float price = WJHStr2NumUtils.getFloat(isDiscount? discountModel.getService_price() : serviceModel.getService_price(), 0);// 单价
			// Rounds to the nearest point; for example, quantity 2 at price 3.5 gives
			// 2*3.5*100+0.5 = 700.5, so 700, and an entry of 900 with 5000 available is cut to
			// 700.
			int totalMoneyIntegral = (int) (num * price * 100 + 0.5f);
			if (WJHStr2NumUtils.getInt(usePointEditText.getText().toString().trim(), 0) > totalMoneyIntegral) {
				usePointEditText.setText(totalMoneyIntegral + "");
			}
			if (WJHStr2NumUtils.getInt(usePointEditText.getText().toString().trim(), 0) > 1000) {
				usePointEditText.setText("1000");
			}
			// Moves the cursor to the end, since setText resets it after any rewrite.
			usePointEditText.setSelection(usePointEditText.getText().toString().trim().length());
		}

		setOrderTotalAndFinallyMoney();
	}

	/**
	 * 获取购买数量
	 */
	private int getNumFromNumTextView() {
		// Falls back to 1 if the quantity text does not parse, which keeps the minus button's
		// check meaningful.
		int num = WJHStr2NumUtils.getInt(numTextView.getText().toString()
				.trim(), 1);
		return num;
	}

	/**
	 * 获取用户信息
	 */
	private void getUserIntegral() {
		final String userId = UserInfoUtils.getUserInfo(context,
				"user_id");
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The network call runs off the main thread; model is assigned before the message
				// is sent so the handler sees the new points.
				String result = NewWJHDataManager.getUserInfo(userId);
				int code = JsonParse.getResponceCode(result);
				model = ModelUtils.getModel("code", "result",
						UserInfoModel.class, result, true);
				Message msg = handler.obtainMessage();
				msg.what = GET_USER_INTEGRAL;
				msg.arg1 = code;
				handler.sendMessage(msg);

			}
		}).start();
	}

	/**
	 * 设置总计金额和化钱应付金额
	 */
	@SuppressWarnings("deprecation")
	private void setOrderTotalAndFinallyMoney() {
		// Unlike getNumFromNumTextView, an unparsable quantity counts as 0 here, giving a zero
		// total.
		int num = WJHStr2NumUtils.getInt(numTextView.getText().toString().trim(), 0);
		float price = WJHStr2NumUtils.getFloat(isDiscount ? discountModel.getService_price() : serviceModel.getService_price(), 0);
		int usePoints = WJHStr2NumUtils.getInt(usePointEditText.getText().toString().trim(), 0);
		// 获取总计金额
		float totalMoney = num * price;
		String totalMoneyStr = String.format(
				getString(R.string.format_money),
				WJHFormatUtils.setDecimalCount(totalMoney, 2));
		totalMoneyTextView.setText(totalMoneyStr);

		// 获取化钱金额
		boolean isCheck = false;
		// Points are subtracted whenever the field has any text; because afterTextChanged turns
		// empty text into "0", the deduction path is nearly always taken.
		if (!TextUtils.isEmpty(usePointEditText.getText().toString().trim())) {
			isCheck = true;
		}
		// Points convert to money at 100 per unit; for example, a total of 7.00 with 250 points
		// gives 7.00 - 2.50 = 4.50.
		float f = isCheck ? totalMoney - (usePoints / 100.0f) : totalMoney;

		String finalMoneyStr = String.format(getString(R.string.format_money_second), WJHFormatUtils.setDecimalCount(f, 2));
		// Enlarges and colours characters 4 up to the last one, the span the submit handler later
		// reads back as the amount.
		WJHTextUtils.setTextSizeAndColor(finalMoneyTextView,  new StringBuilder(finalMoneyStr).toString(), DensityUtils.sp2px(context, 22),
				4, finalMoneyStr.length()-1, getResources().getColor(R.color.common_green), 4, finalMoneyStr.length()-1);

	}

	/**
	 * 提交订单
	 */
	private void submitOrder() {
		// 获取订单信息
		final String userId = UserInfoUtils.getUserInfo(context,"user_id");
		final String buyNum = numTextView.getText().toString().trim();
		String usePointStr = usePointEditText.getText().toString().trim();
		// Empty points text is sent as "0".
		final String usePoint = TextUtils.isEmpty(usePointStr) ? "0" : usePointStr;
		String tel = null;
		// 选择联系电话：当前用户手机号或其他手机号
		if (radioGroup.getCheckedRadioButtonId() == R.id.rb_sgl_current_tel) {
			tel = UserInfoUtils.getUserInfo(context, "user_tel");
		} else {
			tel = otherTelEditText.getText().toString().trim();
		}
		// Validation happens before the progress dialog is shown, so an invalid phone only shows a
		// toast and never starts a request.
		if (TextUtils.isEmpty(tel)) {
			showToast(R.string.input_user_tel);
		} else if (!WJHFormatUtils.isTel(tel)) {
			showToast(R.string.phone_format);
		} else {
		final String contact = tel;
			showProgressDialog(R.string.adding_order);
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					String service_id = "";
				// The service id comes from whichever model the isDiscount flag selected in
				// initValues.
				if (isDiscount) {
					service_id = discountModel.getService_id();
				}else {
					service_id = serviceModel.getService_id();
				}
				String result = NewWJHDataManager.submitOrder(contact, buyNum, service_id, 
						usePoint, userId);
				int code = JsonParse.getResponceCode(result);
				 // orderModel is set before the message is sent, because the success branch in
				 // handler reads its id and serial number.
				 orderModel = ModelUtils.getModel("code", "result", NewSubmitOrder.class, result, true);
				Message msg = handler.obtainMessage();
				msg.what = SUBMIT_ORDER;
				msg.arg1 = code;
				handler.sendMessage(msg);
				}
			}).start();
			}
	}

	/**
	 * 设置套餐信息
	 */
	private void setOrderInfo() {
		//如果 isDiscount = true 则表示来自于折扣界面，反之是服务界面
		if (isDiscount) {
			HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_image, 
					discountModel.getService_image(), serviceImageView);
			serviceNameTextView.setText(discountModel.getService_name());
			servicePriceTextView.setText(String.format(getString(R.string.format_money),
					discountModel.getService_price()));
		}else {
			if (serviceModel.getService_gallery() != null && serviceModel.getService_gallery().size() != 0) {
				HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_image, 
						((NewServiceGalleryListModel) serviceModel.getService_gallery().get(0)).getSourceImage(), serviceImageView);	
				}
			serviceNameTextView.setText(serviceModel.getService_name());
			servicePriceTextView.setText(String.format(getString(R.string.format_money),
					serviceModel.getService_price()));
			
		}
	}
}
