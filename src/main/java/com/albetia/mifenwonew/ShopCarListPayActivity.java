/*
 * Drives the checkout screen for shopping-cart items that arrive through the launching intent as a
 * list, a total amount, an item count and cart ids. A background thread loads the user's default
 * address and posts the result to the UI-thread handler. The handler fills the address header and
 * computes the totals: a flat 20 is added when the address is remote, and entered points are
 * subtracted at 100 points per unit of money. The checkbox and the text watcher on the points
 * field both recompute these totals. Submitting asks for confirmation and sends the order on
 * another thread; on success the handler adjusts the locally stored points and opens either order
 * details or payment. The address model and the order model are written by the worker threads and
 * read on the UI thread once their message arrives.
 */
package com.albetia.mifenwonew;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albetia.mifenwonew.adapter.ShopCarPayAdapter;
import com.albetia.mifenwonew.data.JsonParse;
import com.albetia.mifenwonew.data.ShopDataManager;
import com.albetia.mifenwonew.imp.OnOptionDialogClickListener;
import com.albetia.mifenwonew.model.AddressModel;
import com.albetia.mifenwonew.model.ShopCarModel;
import com.albetia.mifenwonew.model.ShopSureOrdreModel;
import com.albetia.mifenwonew.utils.DialogUtils;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.mifenwonew.utils.WJHFormatUtils;
import com.albetia.mifenwonew.utils.WJHStr2NumUtils;
import com.albetia.mifenwonew.utils.WJHTextUtils;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.ui.BaseDataActivity;
import com.calderio.app.R;

import java.util.List;

/**
 * 功能：签单界面（确认订单页面）
 */
public class ShopCarListPayActivity extends BaseDataActivity implements
		CompoundButton.OnCheckedChangeListener, TextWatcher, View.OnClickListener {
	/**
	 * These values go into msg.what, so handleMessage can tell which background request has
	 * finished.
	 */
	private static final int ADD_ORDER = 1;// 提交订单
	private static final int GET_DEFAULT_ADDRESS = 0;// 获取默认地址

	// 来自购物街发货地址界面的requestCode
	private static final int GET_CHOOSE_ADDRESS = 2;// 发货地址界面返回

	private ListView listView;
	private View carHeadView;
	private RelativeLayout addressLayout;
	private TextView chooseAddressTextView;// 手动选择地址
	private TextView addressNameTextView;// 地址名字
	private TextView addressTelTextView;// 地址电话
	private TextView addressTextView;// 详细地址
	private View carFooterView;
	private TextView sendWayTextView;// 配送方式
	private TextView totalNumTextView;// 总共几件

	private TextView inteIntrTextView;// 积分兑换人民币说明
	private EditText userInteEditText;// 用户输入的积分
	private TextView currentIntegerTextView;// 用户当前的积分
	private CheckBox isUseCheckBox;// 是否使用积分兑换
	private TextView addPostMoneyTextView;// 邮费
	private EditText memoEditText;// 留言框
	private TextView finallyMoneyTextView;// 最终金额
	private TextView addOrderTextView;// 提交订单文字

	/**
	 * Comes from the intent extra "list". The first item's goods name becomes the order name sent
	 * to the payment screen.
	 */
	private List<ShopCarModel> list;
	private ShopCarPayAdapter adapter;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			switch (msg.what) {
			// 获取默认地址
			case GET_DEFAULT_ADDRESS:
				onFirstLoadSuccess();
				// Only code 100 shows the loaded address. Any other code, including a failed
				// request, shows the manual choose-address prompt instead.
				switch (msg.arg1) {
				case 100:
					setAddressInfo(true);
					break;
				default:
					setAddressInfo(false);
					break;
				}
				break;
			// 提交订单
			case ADD_ORDER:
				switch (msg.arg1) {
				case 100:
					showToast(R.string.order_success);
					// 是否使用积分
					if (userInteEditText.isEnabled() && !TextUtils.isEmpty(userInteEditText.getText()
							.toString().trim())) {
						// 使用积分成功之后,需要减去本地对应的积分额度
						int integral = WJHStr2NumUtils.getInt(userInteEditText
								.getText().toString().trim(), 0);
						// Stored points are reduced only when the points field is enabled and
						// non-empty, the same test addOrderFromShopCar used when sending points.
						// Example: 1500 stored and 300 entered saves "1200".
						String point_str = UserInfoUtils.getUserInfo(context,
								"points");
						int waste_point = WJHStr2NumUtils.getInt(point_str, 0)
								- integral;
						UserInfoUtils.saveUserInfo(context, "points",
								waste_point + "");
					}
					// substring(3) drops the prefix that money_format puts before the amount. An
					// exact "0.00", for instance when points cover the whole total, leads to order
					// details; any other amount leads to the payment screen.
					Intent intent;

					// 购物成功之后，若不需要付款，直接跳到订单详细页，若需要付款，就跳到付款页面
					if (finallyMoneyTextView.getText().toString().trim()
							.substring(3).equals("0.00")) {// 支付金额为0
						intent = new Intent(context, ShopOrderDetailsActivity.class);
						// 将订单号传过去
						intent.putExtra("order_id", orderModel.getOrder_id());

					} else {
						intent = new Intent(context, NewOrderPayActivity.class);
						// 订单id
						intent.putExtra("orderId", orderModel.getOrder_id());
						// 订单名称
						intent.putExtra("name", (list.get(0).getGoods_name()));
						// 订单sn码
						intent.putExtra("orderSn", orderModel.getOrder_sn());
						// 应该支付价格
						intent.putExtra("price", ShopCarListPayActivity.this.finallyMoneyTextView.getText().toString().trim().substring(3));

						intent.putExtra("fromOldPay", true);

						// totalMoney is rebuilt like the totals on this page: the pre-points
						// total, plus 20 for a remote address. Example: 58.5 with a remote address
						// gives "78.50", while price may be lower after points.
						float money = ShopCarListPayActivity.this.getIntent().getFloatExtra("total_money", 0);
						float add_post_money = money + 20;

						String money_str = WJHFormatUtils.setDecimalCount(money, 2);
						String add_post_money_str = WJHFormatUtils.setDecimalCount(add_post_money, 2);

						if (ShopCarListPayActivity.this.model!=null && "1".equals(ShopCarListPayActivity.this.model.getIs_remote())) {
							// 原金额
							intent.putExtra("totalMoney", add_post_money_str);
						} else {
							intent.putExtra("totalMoney", money_str);
						}
					}
					// After the next screen starts, the local broadcast "refresh_shop_car" lets
					// the cart screen reload, and finish removes this page from the back stack.
					startActivity(intent);
					// 发广播刷新购物街界面
					Intent intent2 = new Intent("refresh_shop_car");
					LocalBroadcastManager.getInstance(context).sendBroadcast(
							intent2);
					finish();
					break;
				// 用户当前的积分不够
				case 103:
					// Codes 103 (not enough points), 104 (not enough stock) and -1 (network) each
					// get their own toast, and any other code gets a generic failure. In all of
					// these cases the page stays open so the user can submit again.
					showToast(R.string.integer_less);
					break;
				// 当前产品的库存数量不够了
				case 104:
					showToast(R.string.stock_num_less);
					break;
				case -1:
					showToast(R.string.net_error);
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
	/**
	 * Null until the address request or the address picker supplies one. An is_remote value of "1"
	 * switches the totals to the postage-inclusive amount.
	 */
	private AddressModel model;// 用户地址信息
	/**
	 * Assigned on the order thread before its message is sent, then read by the handler for the
	 * order id and sn.
	 */
	private ShopSureOrdreModel orderModel;// 订单模型

	/**
	 * The header and footer are inflated separately so initValues can attach them to the list.
	 * Only the main view is added to the container.
	 */
	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_shop_car_list_pay,
				null);

		carFooterView = View.inflate(context,
				R.layout.footer_shop_car_list_pay, null);
		carHeadView = View.inflate(context, R.layout.head_shop_car_list_pay,
				null);
		addressLayout = (RelativeLayout) getView(carHeadView,
				R.id.rl_clp_address);

		// 手动选择地址
		chooseAddressTextView = (TextView) getView(carHeadView,
				R.id.tv_clp_choose_address);
		// 地址
		addressTextView = (TextView) getView(carHeadView, R.id.tv_clp_address);
		// 地址名字
		addressNameTextView = (TextView) getView(carHeadView,
				R.id.tv_clp_address_name);

		// 地址电话
		addressTelTextView = (TextView) getView(carHeadView,
				R.id.tv_clp_address_tel);

		// 购买物品配送方式
		sendWayTextView = (TextView) getView(carFooterView,
				R.id.tv_clp_send_way);

		// 最终需要支付的金额
		finallyMoneyTextView = (TextView) getView(view,
				R.id.tv_clp_finally_money);

		// 最终的邮费
		addPostMoneyTextView = (TextView) getView(carFooterView,
				R.id.tv_clp_add_post_money);

		// 总数
		totalNumTextView = (TextView) getView(carFooterView,
				R.id.tv_clp_total_num);
		// 积分兑换介绍
		inteIntrTextView = (TextView) getView(carFooterView,
				R.id.tv_clp_integer_introduct);
		// 用户输入的积分
		userInteEditText = (EditText) getView(carFooterView,
				R.id.et_clp_use_integer);
		// 用户当前的积分
		currentIntegerTextView = (TextView) getView(carFooterView,
				R.id.tv_clp_current_integer);
		// 是否使用积分兑换
		isUseCheckBox = (CheckBox) getView(carFooterView,
				R.id.ck_clp_use_integer);
		// 留言输入框
		memoEditText = (EditText) getView(carFooterView,
				R.id.et_clp_message_seller);
		// 提交订单
		addOrderTextView = (TextView) getView(view, R.id.tv_clp_add_order);
		// 列表
		listView = (ListView) getView(view, R.id.lv_clp);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		backBaseTextView.setText(R.string.order_details);
		backBaseTextView.setTextColor(getResources().getColor(R.color.white));
		// 返回
		backBaseTextView.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.t_shop_back, 0, 0, 0);
		topHeaderLayout.setBackgroundResource(R.drawable.shop_bg);
		// Header and footer are added before setAdapter, which older ListView versions require.
		listView.addHeaderView(carHeadView);
		listView.addFooterView(carFooterView);
		// 积分兑换介绍
		String text = getString(R.string.use_integer_exchange_money);
		WJHTextUtils.setTextSizeAndColor(inteIntrTextView, text,
				DensityUtils.sp2px(context, 12), 8, text.length(),
				getResources().getColor(R.color.shop_type_underline), 9, text
						.length() - 1);

		// 获取传过来的商品数据列表
		list = (List<ShopCarModel>) getIntent().getSerializableExtra("list");
		// Each element of list becomes one row between the address header and the points and memo
		// footer.
		adapter = new ShopCarPayAdapter(context, list);
		listView.setAdapter(adapter);
		// 设置购买的商品数量
		totalNumTextView.setText(String.format(
				getString(R.string.how_total_num),
				getIntent().getIntExtra("total_num", 0)));

		// 当前积分
		String current_integer = UserInfoUtils.getUserInfo(context, "points");
		// An empty stored value is shown as 0.
		if (TextUtils.isEmpty(current_integer)) {
			current_integer = "0";
		}
		currentIntegerTextView.setText(Html.fromHtml(String.format(
				getString(R.string.current_integer), current_integer + "")));
		// The field starts enabled, so entered points count as in use before the checkbox is ever
		// touched. The checkbox listener only fires when its state changes.
		userInteEditText.setEnabled(true);
		// The first totals are computed only once this request reaches the handler and
		// setAddressInfo runs.
		getDefaultAddress();
	}

	@Override
	protected void initListeners() {
		// The watcher and the checkbox both recompute totals. The filled address row and the
		// prompt both open the address picker.
		userInteEditText.addTextChangedListener(this);
		isUseCheckBox.setOnCheckedChangeListener(this);
		addOrderTextView.setOnClickListener(this);
		chooseAddressTextView.setOnClickListener(this);
		addressLayout.setOnClickListener(this);

	}

	/**
	 * 获取默认地址
	 */
	private void getDefaultAddress() {
		// The user id is read on the UI thread before the worker thread starts.
		final String user_id = UserInfoUtils.getUserInfo(context, "user_id");
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = ShopDataManager.getDefaultAddress(user_id);
				// model is assigned before the message is posted, so the handler sees the new
				// value. It may be null when the response carries no result.
				model = ModelUtils.getModel("code", "result", AddressModel.class, result, true);
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.arg1 = code;
				msg.what = GET_DEFAULT_ADDRESS;
				handler.sendMessage(msg);

			}
		}).start();
	}

	/**
	 * 设置地址信息
	 */
	private void setAddressInfo(Boolean haveDefault) {
		// Callers pass true only after code 100 or a picker result, when model holds an address.
		if (haveDefault) {
			addressLayout.setVisibility(View.VISIBLE);
			chooseAddressTextView.setVisibility(View.GONE);
			addressNameTextView.setText(String.format(
					getString(R.string.address_name), model.getConsignee()));
			addressTelTextView.setText(model.getTel());
			// The parts are joined with no separator, in the order province, city, district,
			// detail.
			addressTextView.setText(model.getProvince_name()
					+ model.getCity_name() + model.getDistrict_name()
					+ model.getAddress_detail());
		} else {
			addressLayout.setVisibility(View.GONE);
			chooseAddressTextView.setVisibility(View.VISIBLE);
		}
		// The totals depend on the address's remote flag, so they are recomputed whenever the
		// address changes.
		setAddPostAndFinallyMoney();
	}

	/**
	 * 设置邮费和最后价格
	 */
	private void setAddPostAndFinallyMoney() {
		// Example: a total of 58.5 gives money_str "58.50" and add_post_money_str "78.50", the
		// second used only for a remote address.
		float money = ShopCarListPayActivity.this.getIntent().getFloatExtra("total_money", 0);
		float add_post_money = money + 20;

		String money_str = WJHFormatUtils.setDecimalCount(money, 2);
		String add_post_money_str = WJHFormatUtils.setDecimalCount(add_post_money, 2);

		if (model!=null && "1".equals(model.getIs_remote())) {
			sendWayTextView.setText(getString(R.string.twenty_yuan));
			addPostMoneyTextView.setText(String.format(
					getString(R.string.money_format), add_post_money_str));
			// 最后订单金额
			finallyMoneyTextView.setText(String.format(getString(R.string.money_format), add_post_money_str));

		} else {
			sendWayTextView.setText(getString(R.string.free_shipping));
			addPostMoneyTextView.setText(String.format(getString(R.string.money_format), money_str));

			// 最后订单金额
			finallyMoneyTextView.setText(String.format(getString(R.string.money_format), money_str));
		}

		// 积分兑换金额
		float integral_exchange = WJHStr2NumUtils.getFloat(userInteEditText.getText().toString().trim(), 0) / 100;

		// 扣除积分后的价格
		String add_post_integral_exchange_str = WJHFormatUtils.setDecimalCount(Double.valueOf(add_post_money - integral_exchange), 2);
		// Points convert at 100 per unit of money. For instance, 250 points are worth 2.50, so a
		// non-remote 58.50 becomes "56.00". Both strings are built even when points are not
		// applied.
		String integral_exchange_str = WJHFormatUtils.setDecimalCount(Double.valueOf(money - integral_exchange), 2);

		// This block overrides the final amount set above. With points entered and in use, the
		// final amount is the total less the points' value, while the postage view keeps the
		// total without points.
		if (userInteEditText.isEnabled() && !TextUtils.isEmpty(userInteEditText.getText().toString().trim())) {
			if (model!=null && "1".equals(model.getIs_remote())) {
				 finallyMoneyTextView.setText(String.format(getString(R.string.money_format), add_post_integral_exchange_str));
			} else {
				 finallyMoneyTextView.setText(String.format(getString(R.string.money_format), integral_exchange_str));
			}
		} else {
			// Without points in use, the postage view is reset along with the final amount.
			if (model!=null && "1".equals(model.getIs_remote())) {
				finallyMoneyTextView.setText(String.format(getString(R.string.money_format), add_post_money_str));
				
				addPostMoneyTextView.setText(String.format(getString(R.string.money_format), add_post_money_str));
			} else {
				finallyMoneyTextView.setText(String.format(getString(R.string.money_format), money_str));
				
				addPostMoneyTextView.setText(String.format(getString(R.string.money_format), money_str));
			}
			
		}
	}

	/**
	 * 是否使用积分
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Disabling the field keeps its text but makes both the totals and the order request
		// ignore it.
		if (isChecked) {
			userInteEditText.setEnabled(true);
		} else {
			userInteEditText.setEnabled(false);
		}
		setAddPostAndFinallyMoney();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Every setText below re-fires this watcher, so a corrected value runs through the same
		// checks again before the totals settle.
		String input_str = userInteEditText.getText().toString().trim();
		if (TextUtils.isEmpty(input_str)) {
			// An empty field becomes "0", which is non-empty, so points stay in use with a value
			// of zero.
			userInteEditText.setText("0");
		} else {

			// 去掉开头的0
			if (input_str.length() > 1 && input_str.startsWith("0")) {
				// One leading zero is removed per pass, and re-entry removes the rest: "007"
				// becomes "07", then "7".
				userInteEditText.setText(input_str.substring(1));
			}

			// 用户当前积分
			String current_integer = UserInfoUtils.getUserInfo(context,
					"points");

			int current = 0;
			if (TextUtils.isEmpty(current_integer)) {
				current = 0;
			} else {
				current = WJHStr2NumUtils.getInt(current_integer, 0);
			}

			// Entry is capped at the user's stored points. With 1200 available, typing 1500 sets
			// the field to 1200 and shows a toast.
			if (Integer
					.parseInt(userInteEditText.getText().toString().trim()) > current) {
				userInteEditText.setText(current + "");
				showToast(R.string.integer_less);

			} else {
				// 最多能使用的积分
				// 获取最后支付价格(邮费)
				float addPostMoney = Float
						.parseFloat(addPostMoneyTextView.getText().toString().trim().substring(3));

				// The cap is the amount in the postage view times 100: 56.00 allows 5600 points.
				// That view holds the pre-points total, so the cap does not shrink as points are
				// applied.
				int use_most_integral = (int) (addPostMoney * 100);
				Log.e("xiao", "use_most_integral==" + use_most_integral + "");
				if (WJHStr2NumUtils.getInt(
						userInteEditText.getText().toString().trim(), 0) > use_most_integral) {
					userInteEditText.setText(use_most_integral + "");
					showToast(R.string.integer_most);
					// Returning skips the recompute here. The setText above has already re-entered
					// this method and recomputed with the capped value.
					return;
				}

				// A per-order limit of 1000 points is checked after the total-based cap.
				if (WJHStr2NumUtils.getInt(
						userInteEditText.getText().toString().trim(), 0) > 1000) {
					userInteEditText.setText("1000");
					showToast(R.string.integer_most_by_once);
					return;
				}
			}
		}
		// The cursor moves to the end because setText would otherwise leave it at the start.
		setAddPostAndFinallyMoney();
		userInteEditText.setSelection(userInteEditText.getText().toString()
				.trim().length());
	}

	/**
	 * 点击提交订单，添加订单（先判断有无用户地址）
	 */
	private void addOrderFromShopCar() {
		// An address with an id is required before any request is sent.
		if (model == null || model.getAddress_id()==null) {
			showToast(R.string.choose_address);
			return;
		}

		final String memo = memoEditText.getText().toString().trim();// 备注
		final String address_id = model.getAddress_id();// 地址id
		// With no points entered or in use, "0" is sent.
		String points_str = "0";
		// 是否使用积分
		if (userInteEditText.isEnabled() && !TextUtils.isEmpty(userInteEditText.getText().toString().trim())) {
			// 购买消耗的积分
			int points = WJHStr2NumUtils.getInt(userInteEditText.getText()
					.toString().trim(), 0);
			// The value is re-parsed, so input that is not a number falls back to "0".
			points_str = points + "";
		} 
		final String points = points_str;
		final String user_id = UserInfoUtils.getUserInfo(context, "user_id");
		
		// 获取传过来的购物车id
		final String shop_car_ids = getIntent().getStringExtra("shop_car_ids");

		// The handler dismisses this dialog when the order result arrives.
		showProgressDialog(R.string.adding_order);
		new Thread(new Runnable() {

			@Override
			public void run() {

				// 添加订单数据
				String result = ShopDataManager.addOrderFromShopCar(
						shop_car_ids,points , address_id, memo, user_id);
				// orderModel is set before the message is posted and may be null on failure. The
				// handler only reads it after code 100.
				orderModel = ModelUtils.getModel("code", "result",
						ShopSureOrdreModel.class, result, true);
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.arg1 = code;
				msg.what = ADD_ORDER;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 从发货地址界面返回，获取从发货地址界面返回的选择的地址信息
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker or any other request code leaves the current address unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case GET_CHOOSE_ADDRESS:
				// The chosen address replaces the default one, and the totals follow its remote
				// flag.
				model = (AddressModel) data.getSerializableExtra("address_model");
				setAddressInfo(true);
				break;
			default:
				break;
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 提交订单
		case R.id.tv_clp_add_order:
			// Only the first listener submits the order. The second one just closes the dialog.
			DialogUtils.showOptionDialog(context,
					getString(R.string.make_order_sure),
					new OnOptionDialogClickListener() {

						@Override
						public void onClick(Dialog paramDialog, View paramView) {
							paramDialog.dismiss();// 进行提交订单操作
							addOrderFromShopCar();
						}
					}, new OnOptionDialogClickListener() {

						@Override
						public void onClick(Dialog paramDialog, View paramView) {
							paramDialog.dismiss();
						}
					}, true);
			break;
		// 手动选择地址
		case R.id.rl_clp_address:
		case R.id.tv_clp_choose_address:
			// 需要先选择发货地址
			Intent intent = new Intent(this, ShopAddressListActivity.class);
			// The flag opens the address list in choose mode, and the result returns through
			// onActivityResult.
			intent.putExtra("choose_receive_address", true);
			startActivityForResult(intent, GET_CHOOSE_ADDRESS);
			break;
		default:
			break;
		}
	}
}
