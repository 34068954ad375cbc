/*
 * Confirmation page for joining a draw: it shows the prize from the "raffle_model" intent extra,
 * loads the draw details and the user's addresses on a worker thread, lets the user pick a
 * delivery address, and submits the entry. Each worker thread stores its parsed result in a field
 * (model or sureRaffleModel) and then posts a message whose what names the step and whose arg1
 * carries the response code. The handler reacts to that code and updates the views. Submitting
 * needs the details loaded and an address with a district id. On success a type "0" draw simply
 * closes the page, while any other type continues to the payment page.
 */
package com.albetia.mifenwonew;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.mifenwonew.constant.ConstantParam;
import com.albetia.mifenwonew.data.JsonParse;
import com.albetia.mifenwonew.data.ShopDataManager;
import com.albetia.mifenwonew.model.AddressModel;
import com.albetia.mifenwonew.model.ShopJoinRaffleModel;
import com.albetia.mifenwonew.model.ShopRaffleDetailsModel;
import com.albetia.mifenwonew.model.ShopRaffleModel;
import com.albetia.mifenwonew.model.ShopSureOrdreModel;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.mifenwonew.view.CustomTextView;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.ui.BaseDataActivity;
import com.albetia.utils.view.RoundImageView;
import com.calderio.app.R;

import java.util.List;

/**
 * 积分夺宝页面
 * 
 */
public class ShopJoinRaffleActivity extends BaseDataActivity implements View.OnClickListener {
	/**
	 * GET_RAFFLE_DETAILS and SURE_RAFFLE are message what codes for the handler;
	 * GET_CHOOSE_ADDRESS is the request code for the address picker.
	 */
	private static final int GET_RAFFLE_DETAILS = 0;
	private static final int GET_CHOOSE_ADDRESS = 1;
	private static final int SURE_RAFFLE = 2;

	private RelativeLayout addressLayout;

	private CustomTextView chooseAddressTextView;
	private CustomTextView addressTextView;
	private CustomTextView addressNameTextView;
	private CustomTextView addressTelTextView;

	private RoundImageView goodsImageView;
	private CustomTextView goodsNameTextView;
	private CustomTextView goodsPriceTextView;

	private CustomTextView raffleGoodsTextView;
	private CustomTextView raffleRulerTextView;
	private CustomTextView totalPriceTextView;

	private CustomTextView sureRaffleTextView;

	/**
	 * Written by the details thread before its message is posted and read by the handler and
	 * sureRaffle; it stays null until that load returns.
	 */
	private ShopJoinRaffleModel model;

	/**
	 * Starts as the first address from the details and is replaced by a picked one; sureRaffle
	 * refuses to submit while it is null or has no district id.
	 */
	private AddressModel addressModel;
	/**
	 * Set by the submit thread before its message is sent, so the handler can read the order
	 * number from it.
	 */
	private ShopSureOrdreModel sureRaffleModel;
	private ShopRaffleModel raffleModel;

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may touch views.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Every message closes the progress dialog before its code is checked.
			dismissProgressDialog();
			int code;
			switch (msg.what) {
			case GET_RAFFLE_DETAILS:
				code = msg.arg1;
				switch (code) {
				// A code of -1 marks a failed request and 100 success; any other code is treated
				// as no data.
				case -1:
					onFirstLoadDataFailed();
					break;
				case 100:
					onFirstLoadSuccess();
					List<AddressModel> addressList = model.getAddresslist();
					// The first address in the list becomes the default; an empty or missing list
					// leaves only the choose-address prompt.
					if (addressList != null && addressList.size() != 0) {
						addressModel = addressList.get(0);
						setAddressInfo(true);
					} else {
						setAddressInfo(false);
					}
					// Only the first draw entry's rules and introduction are shown; sureRaffle
					// submits that same entry.
					if (model.getLuckydrawlist() != null && model.getLuckydrawlist().size() != 0) {
						raffleRulerTextView.setText(((ShopRaffleDetailsModel) model.getLuckydrawlist().get(0)).getLotto_rules());
						raffleGoodsTextView.setText(((ShopRaffleDetailsModel) model.getLuckydrawlist().get(0)).getLotto_introduce());
					}

					break;

				default:
					onFirstLoadNoData();
					break;
				}
				break;
			case SURE_RAFFLE:
				code = msg.arg1;
				switch (code) {
				case -1:
					showToast(R.string.net_error);
					break;
				case 100:
					// This local model shadows the details field and re-reads the intent extra for
					// the type and price.
					ShopRaffleModel model = (ShopRaffleModel) getIntent().getSerializableExtra("raffle_model");
					if (model.getType().equals("0")) {
						showToast(R.string.raffle_success);
						finish();
					} else {
						// A paid draw goes to payment with the order number returned by the
						// submission, passing the item price as both price and total.
						Intent intent = new Intent(context, NewOrderPayActivity.class);
						intent.putExtra("from_raffle_details", true);
						intent.putExtra("name", model.getLotto_goods_name());
						intent.putExtra("orderSn", sureRaffleModel.getLucky_order_no());
						intent.putExtra("price", model.getPrice());
						intent.putExtra("totalMoney", model.getPrice());
						intent.putExtra("fromOldPay", true);
						startActivity(intent);
						finish();
					}
					break;
				// Codes 103 and 104 each get their own message; any other unknown code shows the
				// generic failure text.
				case 103:
					showToast(R.string.yet_raffle);
					break;
				case 104:
					showToast(R.string.integer_less);
					break;
				default:
					showToast(R.string.raffle_failed);
					break;
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_shop_join_raffle, null);
		this.addressLayout = (RelativeLayout) getView(view, R.id.rl_sjr_address);
		this.chooseAddressTextView = (CustomTextView) getView(view, R.id.tv_sjr_choose_address);
		this.addressTextView = (CustomTextView) getView(view, R.id.tv_sjr_address);
		this.addressNameTextView = (CustomTextView) getView(view, R.id.tv_sjr_address_name);
		this.addressTelTextView = (CustomTextView) getView(view, R.id.tv_sjr_address_tel);
		this.goodsImageView = (RoundImageView) getView(view, R.id.img_sjr);
		this.goodsNameTextView = (CustomTextView) getView(view, R.id.tv_sjr_goods_name);
		this.goodsPriceTextView = (CustomTextView) getView(view, R.id.tv_sjr_goods_price);
		this.raffleGoodsTextView = (CustomTextView) getView(view, R.id.tv_sjr_goods_introduce);
		this.raffleRulerTextView = (CustomTextView) getView(view, R.id.tv_sjr_raffle_rule);
		this.totalPriceTextView = (CustomTextView) getView(view, R.id.tv_sjr_total_money);
		this.sureRaffleTextView = (CustomTextView) getView(view, R.id.tv_sjr_sure_raffle);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		backBaseTextView.setText(getString(R.string.sure_info));
		backBaseTextView.setTextColor(getResources().getColor(R.color.white));
		backBaseTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.t_shop_back, 0, 0, 0);
		topHeaderLayout.setBackgroundResource(R.drawable.shop_bg);
		// The prize card is filled from the intent right away, before the details request started
		// below has returned.
		setRaffleModelInfo();
		getRaffleDetails();

	}

	@Override
	protected void initListeners() {
		addressLayout.setOnClickListener(this);
		chooseAddressTextView.setOnClickListener(this);
		sureRaffleTextView.setOnClickListener(this);
	}

	private void setRaffleModelInfo() {
		ShopRaffleModel model = (ShopRaffleModel) getIntent().getSerializableExtra("raffle_model");
		// The last argument passes the user's data-saving setting to the image loader.
		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_image, model.getLotto_source_img(), goodsImageView, UserInfoUtils.isSaveFlow(context));
		goodsNameTextView.setText(model.getLotto_goods_name());
		// Type "0" shows points and any other type shows a money amount; the same value fills both
		// the item price and the total.
		if (model.getType().equals("0")) {
			goodsPriceTextView.setText(String.format(getString(R.string.integer_format), model.getPoints()));
			totalPriceTextView.setText(String.format(getString(R.string.integer_format), model.getPoints()));
		} else {
			goodsPriceTextView.setText(String.format(getString(R.string.money_format), model.getPrice()));
			totalPriceTextView.setText(String.format(getString(R.string.money_format), model.getPrice()));
		}
	}

	private void getRaffleDetails() {
		final ShopRaffleModel raffleModel = (ShopRaffleModel) getIntent().getSerializableExtra("raffle_model");
		// The user id is read on the main thread and captured as final for the worker thread.
		final String user_id = UserInfoUtils.getUserInfo(context, "user_id");
		new Thread(new Runnable() {
			public void run() {
				String result = ShopDataManager.getRaffleDetails(raffleModel.getLucky_draw_id(), user_id);
				int code = JsonParse.getResponceCode(result);
				// The model is parsed whatever the code is; the handler only reads it when the
				// code is 100.
				model = ModelUtils.getModel("code", "result", ShopJoinRaffleModel.class, result, true);
				Message msg = handler.obtainMessage();
				msg.what = GET_RAFFLE_DETAILS;
				msg.arg1 = code;
				handler.sendMessage(msg);
			}
		}).start();
	}

	private void setAddressInfo(Boolean haveDefault) {
		if (haveDefault) {
			addressLayout.setVisibility(View.VISIBLE);
			chooseAddressTextView.setVisibility(View.GONE);
			addressNameTextView.setText(String.format(getString(R.string.address_name), addressModel.getConsignee()));
			addressTelTextView.setText(addressModel.getTel());
			// Joins province, city, district and detail with no separator.
			addressTextView.setText(new StringBuilder(String.valueOf(addressModel.getProvince_name())).append(addressModel.getCity_name()).append(addressModel.getDistrict_name()).append(addressModel.getAddress_detail()).toString());
		} else {
			addressLayout.setVisibility(View.GONE);
			chooseAddressTextView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 确认参与抽奖并提交
	 */
	private void sureRaffle() {
		// An address with a district id is required before anything is sent; otherwise the user is
		// asked to choose one.
		if (addressModel != null && !TextUtils.isEmpty(addressModel.getDistrict_id())) {
			// If the details never loaded or hold no draw entries, the entry fails locally without
			// a network call.
			if (model == null || model.getLuckydrawlist() == null || model.getLuckydrawlist().size() == 0) {
				showToast(R.string.raffle_failed);
				return;
			}
			// The draw id comes from the loaded details, while getRaffleDetails used the id from
			// the intent extra.
			final String lucky_draw_id = ((ShopRaffleDetailsModel) model.getLuckydrawlist().get(0)).getLucky_draw_id();
			final String user_id = UserInfoUtils.getUserInfo(context, "user_id");
			final String address_id = addressModel.getAddress_id();
			ShopRaffleModel raffleModel = (ShopRaffleModel) getIntent().getSerializableExtra("raffle_model");
			// The dialog text depends on whether payment follows: type "0" is submitted directly.
			if (raffleModel.getType().equals("0")) {
				showProgressDialog(R.string.submitting);
			} else {
				showProgressDialog(R.string.going_to_pay);
			}

			new Thread(new Runnable() {
				public void run() {
					String result = ShopDataManager.sureRaffle(lucky_draw_id, user_id, address_id);
					// The order model is parsed before the message is sent, so the handler sees it
					// when handling code 100.
					sureRaffleModel = ModelUtils.getModel("code", "result", ShopSureOrdreModel.class, result, true);
					int code = JsonParse.getResponceCode(result);
					Message msg = handler.obtainMessage();
					msg.what = SURE_RAFFLE;
					msg.arg1 = code;
					handler.sendMessage(msg);
				}
			}).start();
		} else {
			showToast(R.string.choose_address);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only RESULT_OK is handled, so cancelling the picker keeps the current address.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case GET_CHOOSE_ADDRESS:
				// The picked address replaces the default; sureRaffle still checks its district
				// id.
				addressModel = (AddressModel) intent.getSerializableExtra("address_model");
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
		case R.id.rl_sjr_address:
		case R.id.tv_sjr_choose_address:
			// The address card and the prompt open the same picker, flagged to return the chosen
			// address.
			Intent intent = new Intent(this, ShopAddressListActivity.class);
			intent.putExtra("choose_receive_address", true);
			startActivityForResult(intent, GET_CHOOSE_ADDRESS);
			break;
		case R.id.tv_sjr_sure_raffle:
			sureRaffle();
			break;
		}
	}
}
