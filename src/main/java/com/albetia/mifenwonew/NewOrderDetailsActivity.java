/*
 * Loads one service order by the "orderId" intent extra and shows its summary, status and exactly
 * one of five status panels. initValues starts getOrderDetails, which fetches and parses the order
 * on a worker thread into the shared model field. It then posts GET_ORDER_DETAILS to the
 * main-thread handler, which calls setOrderInfo on success. setOrderInfo picks the panel from
 * refund_state and service_order_state. Button clicks open payment, commenting, the dialer or a
 * refund request; refund success and comment results trigger a fresh fetch, while a payment result
 * patches model locally. The title back button and the hardware back key share the same "fromPay"
 * exit logic.
 */
package com.albetia.mifenwonew;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.mifenwonew.adapter.NewCommPhotoListAdapter;
import com.albetia.mifenwonew.adapter.NewCouponsUseStateAdapter;
import com.albetia.mifenwonew.constant.ConstantParam;
import com.albetia.mifenwonew.data.JsonParse;
import com.albetia.mifenwonew.data.NewWJHDataManager;
import com.albetia.mifenwonew.imp.OnOptionDialogClickListener;
import com.albetia.mifenwonew.model.NewCommentListModel;
import com.albetia.mifenwonew.model.NewOrderDetailsModel;
import com.albetia.mifenwonew.utils.DialogUtils;
import com.albetia.mifenwonew.utils.WJHStr2NumUtils;
import com.albetia.utils.tools.ActivityUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.ui.BaseDataActivity;
import com.albetia.utils.view.AtMostGridView;
import com.albetia.utils.view.AtMostListView;
import com.albetia.utils.view.CircleImageView;
import com.albetia.utils.view.RoundImageView;
import com.calderio.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 新版本订单详情
 */
@SuppressLint("HandlerLeak")
public class NewOrderDetailsActivity extends BaseDataActivity implements View.OnClickListener{
	/**
	 * GET_ORDER_DETAILS and BACK_MONEY are Message.what values for the handler, while GO_PAY and
	 * GO_COMMENT are request codes matched in onActivityResult; the two groups never meet, so
	 * their overlapping values do not clash.
	 */
	private static final int GET_ORDER_DETAILS = 0;
	private static final int BACK_MONEY = 1;
	private static final int GO_PAY = 2;
	private static final int GO_COMMENT = 3;
	
	/**
	 * Service summary row; clicking it opens the service detail screen for model's service id.
	 */
	private LinearLayout serviceDetailsLayout ;
	private RoundImageView imgageView;
	private TextView serviceNameTextView;
	private TextView servicePriceTextView;
	private TextView serviceNumTextView;
	
	private TextView orderStateTextView;
	private TextView orderSnTextView;
	private TextView orderDateTextView;
	
	/**
	 * Each of the five panel layouts below is shown by one set*Info method, which also hides the
	 * other four, so only one panel is visible after a recognised state.
	 */
	private LinearLayout waitPayLayout;
	private TextView waitPayContactTextView;
	private TextView waitPayTotalTextView;
	private TextView waitPaySureTextView;
	
	private LinearLayout waitCommentLayout;
	private TextView waitCommentTotalTextView;
	private AtMostListView waitCommentAtMostListView;
	private TextView waitCommentCommentTextView;
	
	private LinearLayout waitConsumeLayout;
	private TextView waitConsumeTotalTextView;
	private AtMostListView waitConsumeListView;
	private TextView waitConsumeTelAppointTextView;
	private TextView waitConsumeBackMoneyTextView;
	
	private LinearLayout alreadyBMLayout;
	private TextView alreadyBMTotalTextView;
	private AtMostListView alreadyBackMoneyListView;
	
	private LinearLayout alreadyCommentLayout;
	private TextView alreadyCommentTotalTextView;
	private AtMostListView alreadyCommentListView;
	private CircleImageView alreadyCommentImageView;
	private TextView alreadyCommentNameTextView;
	private RatingBar alreadyCommentRatingBar;
	private TextView alreadyCommentDateTextView;
	private TextView alreadyCommentContentTextView;
	private AtMostGridView alreadyCommentGridView;
	
	/**
	 * Stays null until the first fetch finishes; it is assigned on the worker thread before the
	 * message is posted, so the handler and later clicks read the parsed result.
	 */
	private NewOrderDetailsModel model;
	@Override
	protected void initView() {
		// Inflated without a parent and then attached by addViewToContainer at the end, so every
		// getView lookup here runs against this detached tree.
		View view = View.inflate(context, R.layout.activity_new_order_details, null);
		serviceDetailsLayout = getView(view, R.id.ll_nod);
		imgageView = getView(view, R.id.img_nod);
		serviceNameTextView = getView(view, R.id.tv_nod_service_name);
		servicePriceTextView = getView(view, R.id.tv_nod_service_price);
		serviceNumTextView = getView(view, R.id.tv_nod_service_num);
		
		orderStateTextView = getView(view, R.id.tv_cod_order_state);
		orderSnTextView = getView(view, R.id.tv_cod_order_sn);
		orderDateTextView = getView(view, R.id.tv_cod_order_date);
		
		waitPayLayout = getView(view, R.id.ll_fo_wait_pay);
		waitPayContactTextView = getView(view, R.id.tv_fo_wait_pay_contact);
		waitPayTotalTextView = getView(view, R.id.tv_fo_wait_pay_total);
		waitPaySureTextView = getView(view, R.id.tv_fo_wait_pay_sure);
		
		waitCommentLayout = getView(view, R.id.ll_fo_wait_comment);
		waitCommentTotalTextView = getView(view, R.id.tv_fo_wait_comment_total);
		waitCommentAtMostListView = getView(view, R.id.lv_fo_wait_comment);
		waitCommentCommentTextView = getView(view, R.id.tv_fo_wait_comment_comment);
		
		waitConsumeLayout = getView(view, R.id.ll_fo_wait_consume);
		waitConsumeTotalTextView = getView(view, R.id.tv_fo_wait_consume_total);
		waitConsumeListView = getView(view, R.id.lv_fo_wait_consume);
		waitConsumeTelAppointTextView = getView(view, R.id.tv_fo_wait_consume_tel_appoint);
		waitConsumeBackMoneyTextView = getView(view, R.id.tv_fo_wait_consume_back_money);
		
		alreadyBMLayout = getView(view, R.id.ll_fo_already_back_money);
		alreadyBMTotalTextView = getView(view, R.id.tv_fo_already_back_money_total);
		alreadyBackMoneyListView = getView(view, R.id.lv_fo_already_back_money);
		
		alreadyCommentLayout = getView(view, R.id.ll_fo_already_comment);
		alreadyCommentTotalTextView = getView(view, R.id.tv_fo_already_comment_total);
		alreadyCommentListView = getView(view, R.id.lv_fo_already_comment);
		alreadyCommentImageView = getView(view, R.id.img_fo_already_comment);
		alreadyCommentNameTextView = getView(view, R.id.tv_fo_already_comment_name);
		alreadyCommentRatingBar = getView(view, R.id.rt_fo_already_comment_level);
		alreadyCommentDateTextView = getView(view, R.id.tv_fo_already_comment_date);
		alreadyCommentContentTextView = getView(view, R.id.tv_fo_already_comment_content);
		alreadyCommentGridView = getView(view, R.id.gv_fo_already_comment);
		addViewToContainer(view);
	}


	@Override
	protected void initValues() {
		// backBaseTextView comes from the base class; routing its clicks here lets onClick handle
		// it under tv_base_top_back.
		backBaseTextView.setText(R.string.order_detail);
		backBaseTextView.setOnClickListener(this);
		// First load; the same fetch is repeated by onLoad and after a successful refund.
		getOrderDetails();//获取订单详情
	}

	@Override
	protected void initListeners() {
		serviceDetailsLayout.setOnClickListener(this);
		waitPaySureTextView.setOnClickListener(this);
		waitCommentCommentTextView.setOnClickListener(this);
		waitConsumeTelAppointTextView.setOnClickListener(this);
		waitConsumeBackMoneyTextView.setOnClickListener(this);
	}
	
	@Override
	protected void onLoad() {
		super.onLoad();
		getOrderDetails();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_nod:
			//服务详情
			Intent detailIntent = new Intent(context, NewServiceDetailActivity.class);
			// Passes only the service id, under the key "id".
			detailIntent.putExtra("id", model.getService_id());
			startActivity(detailIntent);
			break;
		case R.id.tv_fo_wait_pay_sure:
			//立即支付
			Intent payIntent = new Intent(context, NewOrderPayActivity.class);
			payIntent.putExtra("name", model.getService_name());
			payIntent.putExtra("orderSn", model.getService_order_sn());
			payIntent.putExtra("orderId", model.getService_order_id());
			payIntent.putExtra("price", model.getPay_amount());
			payIntent.putExtra("totalMoney", model.getService_order_total_price());
			// Started for a result with GO_PAY so a successful payment can update the status panel
			// without a new fetch.
			startActivityForResult(payIntent, GO_PAY);
			break;
		case R.id.tv_fo_wait_comment_comment:
			//去评价
			Intent commentIntent = new Intent(context, NewOrderCommentActivity.class);
			// Tells the comment screen it was opened from order details; the order is identified
			// by its id.
			commentIntent.putExtra("is_from_detail", true);
			commentIntent.putExtra("orderId", model.getService_order_id());
			startActivityForResult(commentIntent, GO_COMMENT);
			break;
		case R.id.tv_fo_wait_consume_tel_appoint:
			//电话预约
			Intent telAppointIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + model.getMerchant_tel()));
			startActivity(telAppointIntent);
			break;
		case R.id.tv_fo_wait_consume_back_money:
			//申请退款
			String msg = getString(R.string.do_you_want_back_money);
			// Confirmation dialog: the first listener dismisses and starts the refund request, the
			// second only dismisses.
			DialogUtils.showOptionDialog(context, msg, new OnOptionDialogClickListener() {
				
				@Override
				public void onClick(Dialog dialog, View view) {
					dialog.dismiss();
					backMoney();
				}
			}, new OnOptionDialogClickListener() {
				
				@Override
				public void onClick(Dialog dialog, View view) {
					dialog.dismiss();
				}
			}, true);
			
			break;
		case R.id.tv_base_top_back:
			// When opened with "fromPay" true, every activity tracked by ActivityUtils is finished
			// and MainActivity is started with NEW_TASK and CLEAR_TOP, so back leads home instead
			// of to the payment screen; onKeyDown repeats this logic and both must change
			// together.
			if (getIntent().getBooleanExtra("fromPay", false)) {
				//如果从支付界面进入则跳回主页
				ArrayList<Activity> aliveActivity = ActivityUtils.getInstance().getAliveActivity();
				
				for (int i = 0; i < aliveActivity.size(); i++) {
					Activity activity = aliveActivity.get(i);
					activity.finish();
				}
				Intent intent = new Intent(context, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			} else {
				finish();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, leaving model and the panels as they were.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case GO_PAY:
				//支付成功,修改订单状态
				model.setService_order_state("1");
				model.setService_order_status(getString(R.string.wait_consume));
				setOrderInfo();
				break;
			case GO_COMMENT:
				onLoad();
				break;

			default:
				break;
			}
		}
	}
	
	/**
	 * 获取订单详情
	 */
	private void getOrderDetails() {
		// The order id is read from the launching intent on every call, so a reload always targets
		// the same order.
		final String orderId = getIntent().getStringExtra("orderId");
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// The request and parsing run on this worker thread; only the Message hands the
				// result to the UI thread.
				String result = NewWJHDataManager.getOrderDetails(orderId);
				int code = JsonParse.getResponceCode(result);
				// model is replaced before the message is sent, so handleMessage already sees the
				// new data when it runs.
				model = ModelUtils.getModel("code", "result", NewOrderDetailsModel.class, result, true);
				Message msg = handler.obtainMessage();
				// The response code rides in arg1; the handler branches on it together with what.
				msg.arg1 = code;
				msg.what = GET_ORDER_DETAILS;
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * 申请退款
	 */
	private void backMoney() {
		// Dismissed in handleMessage, which dismisses the progress dialog for every message it
		// receives.
		showProgressDialog(R.string.common_applying);
		final String orderId = getIntent().getStringExtra("orderId");
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Sends "2" as the new state for this order id; the handler only uses the returned
				// response code.
				String result = NewWJHDataManager.updateServiceOrderState(orderId, "2");
				int code = JsonParse.getResponceCode(result);
				
				Message msg = handler.obtainMessage();
				msg.arg1 = code;
				msg.what = BACK_MONEY;
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	
	/**
	 * Created while the activity is built on the main thread, so handleMessage runs there and may
	 * touch views.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Dismissing runs for every message, including detail fetches that showed no dialog.
			dismissProgressDialog();
			int code = msg.arg1;
			switch (msg.what) {
			case GET_ORDER_DETAILS:
				// 100 means success, -1 maps to the load-failed view, and any other code, for
				// example 101, is shown as no data.
				switch (code) {
				case 100:
					//成功
					onFirstLoadSuccess();
					//数据设置
					setOrderInfo();
					
					break;
				case -1:
					onFirstLoadDataFailed();//数据更新失败
					break;

				default:
					onFirstLoadNoData();//无数据
					break;
				}
				break;
				
			case BACK_MONEY:
				switch (code) {
				// On success the details are fetched again, so the refund panel appears once the
				// server reports the new refund state.
				case 100:
					//申请成功
					showToast(R.string.common_apply_success);
					getOrderDetails();
					break;
				case -1:
					//网络
					showToast(R.string.net_error);
					break;
				// Response code 103 gets its own message; codes other than 100, -1 and 103 fall
				// through to the generic failure toast.
				case 103 :
					showToast(R.string.order_is_using);
					break;
				default:
					showToast(R.string.common_apply_failed);
					break;
				}
			
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 订单信息设置
	 */
	private void setOrderInfo() {
		/**
		 * 下单时间 
		 * 大状态判断
		 * 图片 名字  价格 数量  订单
		 */
		
		//订单号、下单时间
		String orderSn = String.format(getString(R.string.format_order_sn), model.getService_order_sn());
		orderSnTextView.setText(orderSn);
		
		String orderDate = String.format(getString(R.string.format_order_date), model.getAdd_time());
		orderDateTextView.setText(orderDate);
		
		//服务信息设置
		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).
		loadImage(R.drawable.default_image, model.getService_img(),imgageView);
		serviceNameTextView.setText(model.getService_name());
		String servicePrice = String.format(getString(R.string.format_money), model.getService_price());
		servicePriceTextView.setText(servicePrice);
		String serviceNum = String.format(getString(R.string.format_num), model.getBuy_number());
		serviceNumTextView.setText(serviceNum);
		
		//大状态判断
		String orderStatus = String.format(getString(R.string.format_order_state), model.getService_order_status());
		orderStateTextView.setText(orderStatus);
		
		//小状态判断
		if ("0".equals(model.getRefund_state())) {
			// An unparsable state becomes -1; -1 and values above 3 match no case, leaving panel
			// visibility as it already was.
			switch (WJHStr2NumUtils.getInt(model.getService_order_state(), -1)) {
			case 0:
				setWaitPayInfo();
				break;
			case 1:
				setWaitConsumeInfo();
				break;
			case 2:
				setWaitCommentInfo();
				break;
			case 3:
				setAlreadyCommentInfo();
				break;
			default:
				break;
			}
		} else {
			setAlreadyBMInfo();
		}
		
	}
	
	private void setWaitPayInfo() {
		waitPayLayout.setVisibility(View.VISIBLE);
		waitCommentLayout.setVisibility(View.GONE);
		waitConsumeLayout.setVisibility(View.GONE);
		alreadyBMLayout.setVisibility(View.GONE);
		alreadyCommentLayout.setVisibility(View.GONE);
		
		// The contact is masked to its first three and last four characters; for "abcdefghijk" the
		// format receives "abc" and "hijk".
		String contactStr = model.getContact();
		if (!TextUtils.isEmpty(contactStr)) {
			String contact = String.format(getString(R.string.format_contact),
					contactStr.substring(0,3),contactStr.substring(contactStr.length()-4, contactStr.length()));
			waitPayContactTextView.setText(contact);
		}
		
		// Every panel shows pay_amount as its total, not service_order_total_price.
		String totalPrice = String.format(getString(R.string.format_money), model.getPay_amount());
		waitPayTotalTextView.setText(totalPrice);
	}

	private void setWaitCommentInfo() {
		waitPayLayout.setVisibility(View.GONE);
		waitCommentLayout.setVisibility(View.VISIBLE);
		waitConsumeLayout.setVisibility(View.GONE);
		alreadyBMLayout.setVisibility(View.GONE);
		alreadyCommentLayout.setVisibility(View.GONE);
		
		String totalPrice = String.format(getString(R.string.format_money), model.getPay_amount());
		waitCommentTotalTextView.setText(totalPrice);
		
		NewCouponsUseStateAdapter adapter = new NewCouponsUseStateAdapter(context, model.getService_pwd_list());
		waitCommentAtMostListView.setAdapter(adapter);
	}
	
	private void setWaitConsumeInfo() {
		//包含是否免费以及是否可退款的判断
		if ("0".equals(model.getIs_free())) {
			waitConsumeBackMoneyTextView.setVisibility(View.GONE);
		} else {
			waitConsumeBackMoneyTextView.setVisibility(View.VISIBLE);
			if (model.getService_pwd_list() != null&&model.getService_pwd_list().size() != 0) {
				for(int i =0;i<model.getService_pwd_list().size();i++){
					if("1".equals(model.getService_pwd_list().get(i))){
						waitConsumeBackMoneyTextView.setVisibility(View.GONE);
						break;
					}
				}
			}
		}
		
		waitPayLayout.setVisibility(View.GONE);
		waitCommentLayout.setVisibility(View.GONE);
		waitConsumeLayout.setVisibility(View.VISIBLE);
		alreadyBMLayout.setVisibility(View.GONE);
		alreadyCommentLayout.setVisibility(View.GONE);
		
		// The list adapter is rebuilt on each call, so a refresh shows the latest
		// service_pwd_list.
		NewCouponsUseStateAdapter adapter = new NewCouponsUseStateAdapter(context, model.getService_pwd_list());
		waitConsumeListView.setAdapter(adapter);
		
		String totalPrice = String.format(getString(R.string.format_money), model.getPay_amount());
		waitConsumeTotalTextView.setText(totalPrice);
	}
	
	private void setAlreadyBMInfo() {
		waitPayLayout.setVisibility(View.GONE);
		waitCommentLayout.setVisibility(View.GONE);
		waitConsumeLayout.setVisibility(View.GONE);
		alreadyBMLayout.setVisibility(View.VISIBLE);
		alreadyCommentLayout.setVisibility(View.GONE);
		
		String totalPrice = String.format(getString(R.string.format_money), model.getPay_amount());
		alreadyBMTotalTextView.setText(totalPrice);
		
		// Only this panel passes the order state to the adapter as a third argument.
		NewCouponsUseStateAdapter adapter = new NewCouponsUseStateAdapter(context, model.getService_pwd_list(),model.getService_order_state());
		alreadyBackMoneyListView.setAdapter(adapter);
	}
	
	private void setAlreadyCommentInfo() {
		waitPayLayout.setVisibility(View.GONE);
		waitCommentLayout.setVisibility(View.GONE);
		waitConsumeLayout.setVisibility(View.GONE);
		alreadyBMLayout.setVisibility(View.GONE);
		alreadyCommentLayout.setVisibility(View.VISIBLE);
		
		String totalPrice = String.format(getString(R.string.format_money), model.getPay_amount());
		alreadyCommentTotalTextView.setText(totalPrice);
		
		NewCouponsUseStateAdapter adapter = new NewCouponsUseStateAdapter(context, model.getService_pwd_list());
		alreadyCommentListView.setAdapter(adapter);
		
		// Only the first comment is displayed; with no comments the method returns early and
		// leaves the comment views holding earlier content.
		List<NewCommentListModel> list = model.getService_comment_list();
		if(list == null || list.size()==0){
			return;
		}
		NewCommentListModel commentModel = list.get(0);
		
		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).
		loadImage(R.drawable.default_image, commentModel.getUser_image(),alreadyCommentImageView);
				
		alreadyCommentNameTextView.setText(commentModel.getNick_name());
		// The score string is parsed to a float, with 0 when it cannot be parsed, so the rating
		// bar shows no stars.
		alreadyCommentRatingBar.setRating(WJHStr2NumUtils.getFloat(commentModel.getScore(), 0f));
		alreadyCommentDateTextView.setText(commentModel.getAdd_time());
		alreadyCommentContentTextView.setText(commentModel.getComment_content());
		// The photo grid is hidden when there are no gallery images, so an empty grid takes no
		// space.
		if (commentModel.getComment_gallery_list() == null
				|| commentModel.getComment_gallery_list().size() == 0) {
			alreadyCommentGridView.setVisibility(View.GONE);
		} else {
			alreadyCommentGridView.setVisibility(View.VISIBLE);
			NewCommPhotoListAdapter photoListAdapter = new NewCommPhotoListAdapter(context, commentModel.getComment_gallery_list());
			alreadyCommentGridView.setAdapter(photoListAdapter);
		}
		
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Acting only when getRepeatCount is 0 keeps a held back key from firing this several
		// times; returning true consumes the event so the base class does not also finish.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (getIntent().getBooleanExtra("fromPay", false)) {
				//如果从支付界面进入则跳回主页
				ArrayList<Activity> aliveActivity = ActivityUtils.getInstance().getAliveActivity();
				
				for (int i = 0; i < aliveActivity.size(); i++) {
					Activity activity = aliveActivity.get(i);
					activity.finish();
				}
				Intent intent = new Intent(context, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			} else {
				finish();
			}
			
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
