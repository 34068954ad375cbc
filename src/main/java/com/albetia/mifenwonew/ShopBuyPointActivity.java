/*
 * Runs a points-exchange screen for a single goods item that arrives as the "goods_model" intent
 * extra and is shown with a quantity fixed at 1. The default delivery address is fetched on a
 * background thread, and the user can replace it with one picked from ShopAddressListActivity,
 * which comes back through onActivityResult. Confirming sends the exchange order on another
 * background thread. Both worker threads post a response code to the handler, which updates the
 * address area or, on success, deducts the points, broadcasts "add" and closes the screen. The
 * field model is shared by the worker thread and the UI thread, and an order can only be sent once
 * it holds an address id.
 */
package com.albetia.mifenwonew;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.mifenwonew.constant.ConstantParam;
import com.albetia.mifenwonew.data.JsonParse;
import com.albetia.mifenwonew.data.ShopDataManager;
import com.albetia.mifenwonew.data.UserDataManager;
import com.albetia.mifenwonew.imp.OnOptionDialogClickListener;
import com.albetia.mifenwonew.model.AddressModel;
import com.albetia.mifenwonew.model.ShopGoodsDetailsModel;
import com.albetia.mifenwonew.utils.DialogUtils;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.mifenwonew.view.CustomTextView;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.ui.BaseDataActivity;
import com.albetia.utils.view.RoundImageView;
import com.calderio.app.R;

/**
 * [积分兑换]
 * */
public class ShopBuyPointActivity extends BaseDataActivity implements
		View.OnClickListener {
	/**
	 * Used as Message.what values for the handler; GET_CHOOSE_ADDRESS is also the request code for
	 * startActivityForResult.
	 */
	private static final int GET_DEFAULT_ADDRESS = 0;// 获取默认地址
	private static final int ADD_ORDER = 1;// 添加订单
	private static final int GET_CHOOSE_ADDRESS = 2;// 获取选择的地址

	private RelativeLayout addressLayout;// 地址布局

	private CustomTextView chooseAddressTextView;// 选择地址
	private CustomTextView addressTextView;// 默认地址
	private CustomTextView addressNameTextView;// 地址名称
	private CustomTextView addressTelTextView;// 地址电话
	private CustomTextView sendWayTextView;// 送货方式
	private RoundImageView goodsImageView;// 产品图片
	private CustomTextView goodsNameTextView;// 商品名称
	private CustomTextView goodsPriceTextView;// 商品价格
	private CustomTextView goodsNumTextView;// 商品数量
	private CustomTextView addPostMoneyTextView;// 添加邮费
	private CustomTextView totalNumTextView;// 共多少件
	private CustomTextView currentIntegerTextView;// 当前积分
	private CustomTextView totalTextView;// 合计
	private ShopGoodsDetailsModel goodsModel;// 商品模型
	private CustomTextView addTextView;// 添加
	private LinearLayout bottom;
	private ScrollView scroll;
	/**
	 * Written by the default-address worker thread and replaced by onActivityResult; read when the
	 * address is shown and when the order is built.
	 */
	private AddressModel model;// 默认地址模型

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			switch (msg.what) {
			// onFirstLoadSuccess runs whatever the code is; only code 100 shows the default
			// address, and any other code shows the choose-address prompt instead.
			case GET_DEFAULT_ADDRESS:
				onFirstLoadSuccess();
				switch (msg.arg1) {
				case 100:
					setAddressInfo(true);
					break;

				default:
					setAddressInfo(false);
					break;
				}
				break;
			case ADD_ORDER:
				switch (msg.arg1) {
				case 100:
					showToast(R.string.dhcg);
					// Starts at 0 so that a missing or non-numeric stored value leaves 0.
					int point = 0;
					try {
						point = Integer.parseInt(UserInfoUtils.getUserInfo(
								context, "points"));
					} catch (Exception e) {
						// keep 0 when the stored points are missing or invalid
					}
					// The sale price is parsed as a points cost; for example, stored "500" and
					// price "120" save "380".
					int costPoints = Integer.parseInt(goodsModel.getSale_price());
					UserInfoUtils.saveUserInfo(context, "points",
							(point - costPoints) + "");
					// Broadcasts the "add" action to any receiver registered for it, then closes
					// this screen.
					Intent intent = new Intent("add");
					sendBroadcast(intent);
					finish();
					break;
				// Codes 103, 104 and 105 each show their own message and keep the screen open; any
				// other non-100 code shows the generic failure text.
				case 103:
					showToast(R.string.stock_num_less);
					break;
				case 104:
					showToast(R.string.integer_less);
					break;
				case 105:
					showToast(R.string.gspydhg);
					break;
				default:
					showToast(R.string.dhsb);
					break;
				}
				break;
			}
		}
	};

	@Override
	protected void initView() {
		// Inflates the layout and looks up every view before adding it to the base container, so
		// initValues and initListeners can rely on these fields.
		View view = View.inflate(context, R.layout.activity_buy_point, null);
		addressLayout = getView(view, R.id.rl_point_address);
		chooseAddressTextView = getView(view, R.id.tv_point_choose_address);
		addressTextView = getView(view, R.id.tv_point_address);
		addressNameTextView = getView(view, R.id.tv_point_address_name);
		addressTelTextView = getView(view, R.id.tv_point_address_tel);
		sendWayTextView = getView(view, R.id.tv_point_send_way);
		goodsImageView = getView(view, R.id.img_point);
		goodsNameTextView = getView(view, R.id.tv_point_goods_name);
		goodsPriceTextView = getView(view, R.id.tv_point_goods_price);
		goodsNumTextView = getView(view, R.id.tv_point_buy_num);
		addPostMoneyTextView = getView(view, R.id.tv_point_add_post_money);
		totalNumTextView = getView(view, R.id.tv_point_total_num);
		currentIntegerTextView = getView(view, R.id.tv_point_current_integer);
		totalTextView = getView(view, R.id.tv_point_total);
		scroll = getView(view, R.id.scv_point);
		bottom = getView(view, R.id.rl_bottom);
		addTextView = getView(view, R.id.tv_point_add);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		String current_integer = UserInfoUtils.getUserInfo(context,
				"points");
		// A missing points value is shown as "0".
		if (TextUtils.isEmpty(current_integer)) {
			current_integer = "0";
		}
		currentIntegerTextView.setText(Html.fromHtml(String.format(
				getString(R.string.current_integer), current_integer + "")));
		backBaseTextView.setText(R.string.exchange);
		scroll.setBackgroundColor(getResources().getColor(R.color.white));
		bottom.setBackgroundColor(getResources().getColor(R.color.old_ground));
		// When the extra is absent the goods views stay empty, but the default address is still
		// requested.
		goodsModel = (ShopGoodsDetailsModel) getIntent().getSerializableExtra(
				"goods_model");
		if (goodsModel != null) {
			setGoodsInfo();
		}
		// The default address is also requested from onLoad, so a reload re-runs the same fetch.
		getDefaultAddress();
	}

	@Override
	protected void initListeners() {
		chooseAddressTextView.setOnClickListener(this);
		addressLayout.setOnClickListener(this);
		addTextView.setOnClickListener(this);
	}

	@Override
	protected void onLoad() {
		super.onLoad();
		getDefaultAddress();
	}

	/**
	 * 获取默认地地 <br>
	 */
	private void getDefaultAddress() {
		// The user id is read before the thread starts, so only the network call and parsing run
		// off the UI thread.
		final String user_id = UserInfoUtils.getUserInfo(context,
				"user_id");
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = ShopDataManager.getDefaultAddress(user_id);
				// model is assigned on the worker thread before the message is sent, so the
				// handler sees it when code 100 arrives.
				model = ModelUtils.getModel("code", "result",
						AddressModel.class, result, true);
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.arg1 = code;
				msg.what = GET_DEFAULT_ADDRESS;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Fills the address views for an address chosen in the list; it matches the true branch below
	 * but leaves the shipping text as it is.
	 */
	private void setAddressInfo() {
		addressLayout.setVisibility(View.VISIBLE);
		chooseAddressTextView.setVisibility(View.GONE);
		addressNameTextView.setText(String.format(
				getString(R.string.address_name), model.getConsignee()));
		addressTelTextView.setText(model.getTel());
		addressTextView.setText(model.getProvince_name()
				+ model.getCity_name() + model.getDistrict_name()
				+ model.getAddress_detail());
	}

	/**
	 * 设置地址信息 <br>
	 */
	private void setAddressInfo(Boolean haveDefault) {
		if (haveDefault) {
			addressLayout.setVisibility(View.VISIBLE);
			chooseAddressTextView.setVisibility(View.GONE);
			addressNameTextView.setText(String.format(
					getString(R.string.address_name), model.getConsignee()));
			addressTelTextView.setText(model.getTel());
			addressTextView.setText(model.getProvince_name()
					+ model.getCity_name() + model.getDistrict_name()
					+ model.getAddress_detail());
		} else {
			addressLayout.setVisibility(View.GONE);
			chooseAddressTextView.setVisibility(View.VISIBLE);
		}
		// The shipping text is set in both branches.
		sendWayTextView.setText(getString(R.string.free_shipping));
	}

	/**
	 * 设置商品信息 <br>
	 */
	private void setGoodsInfo() {
		// Loads the thumbnail of the first gallery entry, so the goods model needs a non-empty
		// gallery list.
		HHImageUtils
				.getInstance(ConstantParam.IMAGE_SAVE_CACHE)
				.loadImage(
						R.drawable.default_image,
						goodsModel.getGoodsgallerylist().get(0).getThumb_img(),
						goodsImageView, UserInfoUtils.isSaveFlow(context));
		goodsNameTextView.setText(goodsModel.getGoods_name());
		// Forces the quantity to "1", so the count shows 1 and the total equals the sale price.
		goodsModel.setBuy_num("1");
		goodsNumTextView.setText(String.format(
				getString(R.string.goods_num_formate), goodsModel.getBuy_num()));
		goodsPriceTextView.setText(goodsModel.getSale_price());
		totalNumTextView.setText(String.format(
				getString(R.string.how_total_num), goodsModel.getBuy_num()));
		totalTextView.setText(goodsModel.getSale_price());
		addPostMoneyTextView.setText(goodsModel.getSale_price());
	}

	/**
	 * 添加积分订单 <br>
	 */
	private void addPointOrder() {
		// The ids are captured on the UI thread; onClick has already checked that model and its
		// address id are non-null.
		final String goods_id = goodsModel.getGoods_id();
		final String address_id = model.getAddress_id();
		final String user_id = UserInfoUtils.getUserInfo(context,
				"user_id");
		// The handler dismisses this dialog when the result message arrives.
		showProgressDialog(R.string.adding_order);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = UserDataManager.pointExchange(goods_id,
						user_id, address_id);
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.arg1 = code;
				msg.what = ADD_ORDER;
				handler.sendMessage(msg);
			}
		}).start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only RESULT_OK is handled, so a cancelled pick keeps the current address.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case GET_CHOOSE_ADDRESS:
				// Replaces the default address with the one returned by the list screen.
				model = (AddressModel) intent.getSerializableExtra("address_model");
				setAddressInfo();
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_point_choose_address:
		// The prompt and the filled address layout both open the address list in choosing mode.
		case R.id.rl_point_address:
			Intent intent = new Intent(ShopBuyPointActivity.this,
					ShopAddressListActivity.class);
			intent.putExtra("choose_receive_address", true);
			startActivityForResult(intent, GET_CHOOSE_ADDRESS);
			break;
		case R.id.tv_point_add:
			// An order needs an address id, whether it comes from the default fetch or from a
			// pick.
			if (model == null || model.getAddress_id() == null) {
				showToast(R.string.choose_address);
				return;
			}
			// The positive button dismisses the dialog and starts the order; the negative button
			// only dismisses it.
			DialogUtils.showOptionDialog(context,
					getString(R.string.make_order_sure),
					new OnOptionDialogClickListener() {

						@Override
						public void onClick(Dialog dialog, View view) {
							dialog.dismiss();
							addPointOrder();
						}
					}, new OnOptionDialogClickListener() {

						@Override
						public void onClick(Dialog dialog, View view) {
							dialog.dismiss();
						}
					}, true);
			break;
		}
	}
}
