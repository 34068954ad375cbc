/*
 * Shows a buy-now checkout screen for one goods item passed in the intent, loads the user's
 * default delivery address and submits the order. initValues reads the goods model and starts a
 * background address request. Worker threads store the parsed model or orderModel in fields, then
 * post a message whose arg1 is the response code to the main-thread handler, which updates the
 * views. setAddPostAndFinallyMoney recomputes the displayed totals and runs after each change to
 * quantity, address or points input. After a successful order, the screen opens the order details
 * or the payment screen depending on whether the final amount is zero, then finishes.
 */
package com.albetia.mifenwonew;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.mifenwonew.adapter.ShopGoodsAttributeAdapter;
import com.albetia.mifenwonew.constant.ConstantParam;
import com.albetia.mifenwonew.data.JsonParse;
import com.albetia.mifenwonew.data.ShopDataManager;
import com.albetia.mifenwonew.imp.OnOptionDialogClickListener;
import com.albetia.mifenwonew.model.AddressModel;
import com.albetia.mifenwonew.model.ShopGoodsAttributeModel;
import com.albetia.mifenwonew.model.ShopGoodsDetailsAdvertModel;
import com.albetia.mifenwonew.model.ShopGoodsDetailsModel;
import com.albetia.mifenwonew.model.ShopSureOrdreModel;
import com.albetia.mifenwonew.utils.DialogUtils;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.mifenwonew.utils.WJHFormatUtils;
import com.albetia.mifenwonew.utils.WJHStr2NumUtils;
import com.albetia.mifenwonew.utils.WJHTextUtils;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.ui.BaseDataActivity;
import com.albetia.utils.view.AtMostGridView;
import com.albetia.utils.view.RoundImageView;
import com.calderio.app.R;

import java.util.List;

/**
 * 立即购买
 */
public class ShopBuyAtOnceActivity extends BaseDataActivity implements View.OnClickListener, TextWatcher, CompoundButton.OnCheckedChangeListener,
		AdapterView.OnItemClickListener{
	// --------------------初始化相关控件--------------------
	private RelativeLayout addressLayout;//地址父布局
	private TextView chooseAddressTextView;//选择地址
	private TextView addressTextView;//地址
	private TextView addressNameTextView;//收货人名字
	private TextView addressTelTextView;//收货人电话
	private TextView sendWayTextView;//快递方式
	private RoundImageView goodsImageView;//商品图片
	private TextView goodsNameTextView;//商品名称
	private TextView goodsPriceTextView;//商品价格
	private TextView goodsNumTextView;//商品数量
	private TextView goodsCountTextView;//购买数量
	private TextView addGoodsTextView;//增加购买数量
	private TextView reduceGoodsTextView;//减少购买数量
	private TextView addPostMoneyTextView;//含邮费金额
	private TextView finallyMoneyTextView;//最终金额
	private TextView totalNumTextView;//购买商品总数
	private TextView inteIntrTextView;//积分兑换说明
	private EditText userInteEditText;// 使用积分
	private TextView currentIntegerTextView;//当前积分
	private EditText memoEditText;//留言
	private TextView addOrderTextView;//提交订单
	private TextView totalTextView;//取总价格
	/**
	 * Name of the selected goods attribute sent with the order; it stays empty until a grid item
	 * is tapped, and if still empty addOrder falls back to the first attribute in the list.
	 */
	private String attribute_name = "";
	private List<ShopGoodsAttributeModel> attributeList;//商品属性列表
	private AtMostGridView attributeGridView;//属性列表
	private TextView chooseClassifyTextView;//选择属性文本
	private View lineView;//横线
	private ShopGoodsAttributeAdapter attributeAdapter;//商品属性适配器
	/**
	 * Goods passed in as the goods_model extra; its buy_num field holds the current quantity as a
	 * string and is changed in place by the plus and minus buttons.
	 */
	private ShopGoodsDetailsModel goodsModel;//商品详情
	// --------------------网络交互数据--------------------
	private static final int GET_DEFAULT_ADDRESS = 0;
	private static final int ADD_ORDER = 1;
	private static final int GET_CHOOSE_ADDRESS = 2;
	private ShopSureOrdreModel orderModel;//订单模型
	/**
	 * Current delivery address, set by the default-address thread or by the address picker result;
	 * when it is null or has no address id, order submission is blocked.
	 */
	private AddressModel model;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Dismissed for every message, so the progress dialog shown by addOrder closes
			// whatever the result code.
			dismissProgressDialog();
			switch (msg.what) {
			case GET_DEFAULT_ADDRESS:
				onFirstLoadSuccess();
				// Code 100 means the server returned a default address; any other code, failures
				// included, shows the choose-address prompt instead.
				switch (msg.arg1) {
				case 100:// 获取成功
					setAddressInfo(true);
					break;
				default:
					setAddressInfo(false);
					break;
				}

				break;
			case ADD_ORDER:// 添加订单
				switch (msg.arg1) {
				case 100:// 添加订单成功
					showToast(R.string.order_success);
					// After a successful order, subtracts the points used from the locally stored
					// balance; e.g. 500 stored and 120 entered saves 380.
					if (!TextUtils.isEmpty(userInteEditText.getText().toString().trim())) {
						int integral = WJHStr2NumUtils.getInt(userInteEditText.getText().toString().trim(), 0);
						String point_str = UserInfoUtils.getUserInfo(context, "points");
						int current_point = TextUtils.isEmpty(point_str) ? 0 : WJHStr2NumUtils.getInt(point_str, 0);
						int waste_point = current_point-integral;
						UserInfoUtils.saveUserInfo(context, "points", waste_point+"");
					}
					Intent intent;
					// The final amount is read back from the view by dropping its first three
					// characters; a zero amount, such as when points cover the whole price, skips
					// payment and opens the order details.
					if (finallyMoneyTextView.getText().toString().trim().substring(3).equals("0.00")) {
						intent = new Intent(context, ShopOrderDetailsActivity.class);
						intent.putExtra("order_id", orderModel.getOrder_id());
					}else {
						intent = new Intent(context,NewOrderPayActivity.class);
						intent.putExtra("orderId", orderModel.getOrder_id());
						intent.putExtra("name", goodsModel.getGoods_name());
						intent.putExtra("orderSn", orderModel.getOrder_sn());
						intent.putExtra("price", finallyMoneyTextView.getText().toString().trim().substring(3));
						intent.putExtra("fromOldPay", true);
						// totalMoney is recomputed from price times quantity plus the flat 20 for
						// remote addresses, without the points discount, while the price extra
						// carries the discounted amount.
						float money = 0;
						if (!TextUtils.isEmpty(goodsModel.getSale_price())&& !TextUtils.isEmpty(goodsModel.getBuy_num())) {
							money = (Float.parseFloat(goodsModel.getSale_price()))* (Integer.parseInt(goodsModel.getBuy_num()));
						}
						float add_post_money = money+20;
						String money_str = WJHFormatUtils.setDecimalCount(money, 2);
						String add_post_money_str = WJHFormatUtils.setDecimalCount(add_post_money, 2);
						// 是否需要邮费
						if (model != null && "1".equals(model.getIs_remote())) {
							intent.putExtra("totalMoney", add_post_money_str);
						} else {
							intent.putExtra("totalMoney", money_str);
						}
					}
					startActivity(intent);
					// Finishing removes this checkout, so returning from the next screen does not
					// come back here.
					finish();
					break;
				// -1 is shown as a network failure, 103 as insufficient points and 104 as
				// insufficient stock; every other code is shown as a generic order failure.
				case -1:
					showToast(R.string.net_error);
					break;
				case 103:
					showToast(R.string.integer_less);
				  	break;
				case 104:
					showToast(R.string.stock_num_less);
				  	break;
				default:
					showToast(R.string.order_failed);
					break;
				}

				break;
			}

		};
	};

	@Override
	protected void initView() {
		// Inflates the layout, caches the views used by the other methods into fields, and places
		// the layout in the base activity's container.
		View view = View.inflate(context, R.layout.activity_buy_at_once, null);
		addressLayout = getView(view, R.id.rl_bao_address);
		chooseAddressTextView = getView(view, R.id.tv_bao_choose_address);
		addressTextView = getView(view, R.id.tv_bao_address);
		addressNameTextView = getView(view, R.id.tv_bao_address_name);
		addressTelTextView = getView(view, R.id.tv_bao_address_tel);
		sendWayTextView = getView(view, R.id.tv_bao_send_way);
		goodsImageView = getView(view, R.id.img_bao);
		goodsNameTextView = getView(view, R.id.tv_bao_goods_name);
		goodsPriceTextView = getView(view, R.id.tv_bao_goods_price);
		goodsNumTextView = getView(view, R.id.tv_bao_buy_num);
		goodsCountTextView = getView(view, R.id.tv_bao_goods_count);
		addGoodsTextView = getView(view, R.id.tv_bao_add_goods);
		reduceGoodsTextView = getView(view, R.id.tv_bao_reduce_goods);
		finallyMoneyTextView = getView(view, R.id.tv_bao_finally_money);
		addPostMoneyTextView = getView(view, R.id.tv_bao_add_post_money);
		totalNumTextView = getView(view, R.id.tv_bao_total_num);
		inteIntrTextView = getView(view, R.id.tv_bao_integer_introduct);
		userInteEditText = getView(view, R.id.et_bao_use_integer);
		currentIntegerTextView = getView(view, R.id.tv_bao_current_integer);
		memoEditText = getView(view, R.id.et_bao_message_seller);
		addOrderTextView = getView(view, R.id.tv_bao_add_order);
		totalTextView = getView(view, R.id.tv_buy_once_total);
		attributeGridView = getView(view, R.id.gv_sbao);
		chooseClassifyTextView = getView(view, R.id.tv_sbao_choose_classify);
		lineView = getView(view, R.id.view_sbo);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		userInteEditText.setEnabled(true);
		// 兑换积分说明
		String text = getString(R.string.use_integer_exchange_money);
		// Styles a sub-range of the exchange explanation with a 12sp size and the
		// shop_type_underline color.
		WJHTextUtils.setTextSizeAndColor(inteIntrTextView, text, DensityUtils.sp2px(context, 12), 8, text.length(),getResources().getColor(R.color.shop_type_underline), 9, text.length() - 1);
		// A missing stored points value is displayed as 0.
		String current_integer = UserInfoUtils.getUserInfo(context, "points");
		if (TextUtils.isEmpty(current_integer)) {
			current_integer = "0";
		}
		currentIntegerTextView.setText(Html.fromHtml(String.format(getString(R.string.current_integer), current_integer + "")));
		backBaseTextView.setText(R.string.order_details);
		backBaseTextView.setTextColor(getResources().getColor(R.color.white));
		backBaseTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.t_shop_back, 0, 0, 0);
		topHeaderLayout.setBackgroundResource(R.drawable.shop_bg);
		// Without a goods model the goods section stays unfilled and the totals compute as 0.
		goodsModel = (ShopGoodsDetailsModel) getIntent().getSerializableExtra("goods_model");
		if (goodsModel != null) {
			setGoodsInfo();
		}
		// Address loading starts here and again in onLoad, each time on a new thread.
		getDefaultAddress();
	}
	
	@Override
	protected void initListeners() {
		reduceGoodsTextView.setOnClickListener(this);
		addGoodsTextView.setOnClickListener(this);
		userInteEditText.addTextChangedListener(this);
		addOrderTextView.setOnClickListener(this);
		chooseAddressTextView.setOnClickListener(this);
		addressLayout.setOnClickListener(this);
		attributeGridView.setOnItemClickListener(this);
	}
	@Override
	protected void onLoad() {
		super.onLoad();
		getDefaultAddress();
	}
	/**
	 * 获取默认地址
	 */
	private void getDefaultAddress() {
		// Reads the user id on the calling thread, then fetches and parses the address on a worker
		// thread; model is overwritten even when the response code reports failure, and the
		// handler decides by the code whether to show it.
		String user_id = UserInfoUtils.getUserInfo(context, "user_id");
		new Thread(new Runnable() {

			
			@Override
			public void run() {
				String result = ShopDataManager.getDefaultAddress(user_id);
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
	 *  设置地址信息
	 *  @param haveDefault 有无默认地址
	 */
	private void setAddressInfo(Boolean haveDefault) {
		// The true branch reads model's fields directly, so it needs a non-null model; both
		// branches end by recomputing totals because postage depends on the address.
		if (haveDefault) {
			addressLayout.setVisibility(View.VISIBLE);
			chooseAddressTextView.setVisibility(View.GONE);
			addressNameTextView.setText(String.format(getString(R.string.address_name), model.getConsignee()));
			addressTelTextView.setText(model.getTel());
			addressTextView.setText(model.getProvince_name()+model.getCity_name()+model.getDistrict_name()+model.getAddress_detail());
		} else {
			addressLayout.setVisibility(View.GONE);
			chooseAddressTextView.setVisibility(View.VISIBLE);
		}
		setAddPostAndFinallyMoney();
	}
	/**
	 * 设置加上邮费和总价格
	 */
	private void setAddPostAndFinallyMoney() {
		// money is unit price times quantity, and 0 when there is no goods or either value is
		// empty; e.g. sale price 12.5 and quantity 2 give 25.00.
		float money = 0;
		if (goodsModel != null && !TextUtils.isEmpty(goodsModel.getSale_price()) && !TextUtils.isEmpty(goodsModel.getBuy_num())) {
			money = (Float.parseFloat(goodsModel.getSale_price())) * (Integer.parseInt(goodsModel.getBuy_num()));
		}

		Log.i("xiao", "money=="+money);
		// 需要邮费
		float add_post_money = money + 20;
		String money_str = WJHFormatUtils.setDecimalCount(money, 2);
		String add_post_money_str = WJHFormatUtils.setDecimalCount(add_post_money, 2);
		// 是否需要邮费
		if (model != null && "1".equals(model.getIs_remote())) {
			sendWayTextView.setText(getString(R.string.twenty_yuan));// 快递方式
			// addPostMoneyTextView always keeps the amount before points, which afterTextChanged
			// reads as the upper bound for points.
			addPostMoneyTextView.setText(String.format(getString(R.string.money_format), add_post_money_str));//含邮费金额
			finallyMoneyTextView.setText(String.format(getString(R.string.money_format), add_post_money_str));//最终价格
		} else {
			sendWayTextView.setText(getString(R.string.free_shipping));// 快递方式
			addPostMoneyTextView.setText(String.format(getString(R.string.money_format), money_str));//含邮费金额
			finallyMoneyTextView.setText(String.format(getString(R.string.money_format), money_str));//最终价格
		}
		// 实付金额=商品单价*商品数量(+邮费)-积分/100
		double integral_exchange = ((double) WJHStr2NumUtils.getFloat(userInteEditText.getText().toString().trim(), 0)/100);
		String add_post_integral_exchange_str = WJHFormatUtils.setDecimalCount(add_post_money-integral_exchange, 2);
		String integral_exchange_str = WJHFormatUtils.setDecimalCount(money-integral_exchange, 2);
		// Empty input falls back to the undiscounted amounts, matching what was set above.
		if (!TextUtils.isEmpty(userInteEditText.getText().toString().trim())) {
			// 是否需要邮费
			if (model != null && "1".equals(model.getIs_remote())) {
				finallyMoneyTextView.setText(String.format(getString(R.string.money_format),add_post_integral_exchange_str));
			} else {
				finallyMoneyTextView.setText(String.format(getString(R.string.money_format),integral_exchange_str));
			}
		}else {
			// 是否需要邮费
			if (model != null && "1".equals(model.getIs_remote())) {
				finallyMoneyTextView.setText(String.format(getString(R.string.money_format),add_post_money_str));
			} else {
				finallyMoneyTextView.setText(String.format(getString(R.string.money_format),money_str));
			}
		}
		
	}
	/**
	 * 设置商品信息
	 */
	private void setGoodsInfo() {
		// Only the first gallery image's thumbnail is shown, with the default image as
		// placeholder.
		if (goodsModel.getGoodsgallerylist() != null && goodsModel.getGoodsgallerylist().size() != 0) {
			HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_image, ((ShopGoodsDetailsAdvertModel) goodsModel.getGoodsgallerylist().get(0))
					.getThumb_img(), goodsImageView, true);
		}
		goodsNameTextView.setText(goodsModel.getGoods_name());
		// Resets the quantity to 1 each time goods info is set, whatever buy_num the passed model
		// carried.
		goodsModel.setBuy_num("1");
		goodsNumTextView.setText(String.format(getString(R.string.goods_num_formate), goodsModel.getBuy_num()));
		goodsPriceTextView.setText(String.format(getString(R.string.money_format), goodsModel.getSale_price()));
		totalNumTextView.setText(String.format(getString(R.string.how_total_num), goodsModel.getBuy_num()));
		goodsCountTextView.setText("1");// 购买数量
		attributeList = goodsModel.getGoodsattributelist();
		// The attribute section is shown only when the goods has attributes, and the adapter is
		// created only in that case, so grid clicks occur only with attributes present.
		if (attributeList != null && attributeList.size() != 0) {
			attributeAdapter = new ShopGoodsAttributeAdapter(context, attributeList);
			attributeGridView.setAdapter(attributeAdapter);//填充属性列表
			chooseClassifyTextView.setVisibility(View.VISIBLE);//选择分类
			lineView.setVisibility(View.VISIBLE);//横线
			attributeGridView.setVisibility(View.VISIBLE);//属性列表
		}else {
			chooseClassifyTextView.setVisibility(View.GONE);//选择分类
			lineView.setVisibility(View.GONE);//横线
			attributeGridView.setVisibility(View.GONE);//属性列表
		}
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_bao_address:
		case R.id.tv_bao_choose_address://选择地址
			Intent intent = new Intent(this, ShopAddressListActivity.class);
			intent.putExtra("choose_receive_address", true);
			startActivityForResult(intent, GET_CHOOSE_ADDRESS);
			break;
		case R.id.tv_bao_add_goods://增加商品数量
			// 库存为0，或者购买数量与库存一样了
			if (goodsModel.getBuy_num().equals(goodsModel.getStock_num()) || goodsModel.getStock_num().equals("0")) {
				showToast(R.string.stock_num_less);//显示库存不足
				return;
			} else {
				int num = Integer.parseInt(goodsModel.getBuy_num());
				num ++;
				goodsModel.setBuy_num(num + "");
				goodsCountTextView.setText(num+"");
			}
			setAddPostAndFinallyMoney();
			break;
		case R.id.tv_bao_reduce_goods://减少商品数量
			// The quantity cannot drop below 1.
			if (goodsModel.getBuy_num().equals("1")) {
				showToast(R.string.buy_count_less);
				return;
			} else {
				int num = Integer.parseInt(goodsModel.getBuy_num());
				num --;
				goodsModel.setBuy_num(num + "");
				goodsCountTextView.setText(num + "");
			}
			setAddPostAndFinallyMoney();
			break;
		case R.id.tv_bao_add_order:// 提交订单
			// Submission requires an address with an id; the confirm dialog's first listener calls
			// addOrder, the second only closes the dialog.
			if (model != null && model.getAddress_id() != null) {
				DialogUtils.showOptionDialog(context, getString(R.string.make_order_sure), new OnOptionDialogClickListener() {
					
					@Override
					public void onClick(Dialog paramDialog, View paramView) {
						paramDialog.dismiss();
						addOrder();
					}
				}, new OnOptionDialogClickListener() {
					
					@Override
					public void onClick(Dialog paramDialog, View paramView) {
						paramDialog.dismiss();
					}
				}, true);
			}else {
				showToast(R.string.choose_address);
			}
			
			break;

		default:
			break;
		}
	}
	/** 添加订单 **/
	private void addOrder() {
		// Checks the address again because it is reached from the dialog; every input is captured
		// on the main thread before the worker thread starts.
		if (model != null && model.getAddress_id() != null) {
			final String goods_id = goodsModel.getGoods_id();
			final String count = goodsModel.getBuy_num();
			final String memo = memoEditText.getText().toString().trim();
			final String address_id = model.getAddress_id();
			// Points default to "0" when the field is empty; text that does not parse becomes 0.
			String points_str = "0";
			if (!TextUtils.isEmpty(userInteEditText.getText().toString().trim())) {
				points_str = WJHStr2NumUtils.getInt(userInteEditText.getText().toString().trim(), 0)+"";
			}
			final String points = points_str;			
			final String user_id = UserInfoUtils.getUserInfo(context, "user_id");
			// When no attribute was tapped but the goods has attributes, the first one is sent and
			// kept in attribute_name.
			if (TextUtils.isEmpty(attribute_name) && attributeList != null && attributeList.size() != 0) {
				attribute_name = attributeList.get(0).getAttribute_name();
			}
			showProgressDialog(R.string.adding_order);
			new Thread(new Runnable() {

				/**
				 * 提交立即购买的订单：商品属性、商品编号、数量、留言、收货地址id、使用积分、用户id
				 */
				@Override
				public void run() {
					// The result is parsed into orderModel before posting, so the handler can read
					// its order id and serial number.
					String result = ShopDataManager.orderAddNow(attribute_name, goods_id, count, memo, address_id, points, user_id);
					orderModel = ModelUtils.getModel("code", "result", ShopSureOrdreModel.class, result, true);
					int code = JsonParse.getResponceCode(result);
					Message msg = handler.obtainMessage();
					msg.arg1 = code;
					msg.what = ADD_ORDER;
					handler.sendMessage(msg);
				}
			}).start();
		}else {
			showToast(R.string.choose_address);
		}

	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// 校验输入的积分
		String input_str = userInteEditText.getText().toString().trim();
		if (TextUtils.isEmpty(input_str)) {
			userInteEditText.setText("0");
		} else {
			if (input_str.length() > 1) {
				if (input_str.startsWith("0")) {
					userInteEditText.setText(input_str.substring(1));
				}
			}
			// The entered value may not exceed the stored points balance; an excess is replaced by
			// the balance and a toast is shown.
			String current_integer = UserInfoUtils.getUserInfo(context, "points");
			int current = 0;
			if (TextUtils.isEmpty(current_integer)) {
				current = 0;
			} else {
				current = WJHStr2NumUtils.getInt(current_integer, 0);
			} // 输入的积分判断
			if (WJHStr2NumUtils.getInt(userInteEditText.getText().toString().trim(), 0) > current) {
				userInteEditText.setText(current + "");
				showToast(R.string.integer_less);
			} else {
				// Otherwise the cap is 100 points per unit of the pre-points total, e.g. 8.50
				// gives 850, and separately at most 1000 points per order.
				float addPostMoney = Float.parseFloat(addPostMoneyTextView.getText().toString().trim().substring(3));
				int use_most_integral = (int) (100 * addPostMoney);
				
				if (WJHStr2NumUtils.getInt(userInteEditText.getText().toString().trim(), 0) > use_most_integral) {
					userInteEditText.setText(use_most_integral + "");
					showToast(R.string.integer_most);
				} else if (WJHStr2NumUtils.getInt(userInteEditText.getText().toString().trim(), 0)>1000) {
					userInteEditText.setText("1000");
					showToast(R.string.integer_most_by_once);
				}
			}
		}
		// 设置最终的金额
		setAddPostAndFinallyMoney();
		// Moves the cursor to the end of the corrected text after totals are recomputed from it.
		userInteEditText.setSelection(userInteEditText.getText().toString().trim().length());
	}


	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Disabling only blocks editing; the totals are recomputed but still read whatever text
		// the field holds.
		if (isChecked) {
			userInteEditText.setEnabled(true);
		} else {
			userInteEditText.setEnabled(false);
		}
		setAddPostAndFinallyMoney();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful pick from the address list replaces model and shows it; a cancelled
		// pick keeps the current address.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case GET_CHOOSE_ADDRESS:
				model = (AddressModel) data.getSerializableExtra("address_model");
				setAddressInfo(true);
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 选择产品属性
		attributeAdapter.setChoose_postion(position);
		attributeAdapter.notifyDataSetChanged();
		attribute_name = attributeList.get(position).getAttribute_name();
	}
}
