/*
 * Payment screen for an existing order. initValues fills in the name and amounts from Intent
 * extras and registers PayReceiver. The confirm button hands the order to AlipayTools or
 * WXPayTools, depending on which radio button is checked. Results come back in two ways: the
 * alipay result arrives as a message on the handler, and PayReceiver reacts to the pay_state_*
 * broadcasts. Both success paths read the fromOldPay and from_raffle_details extras to choose the
 * next page.
 */
package com.albetia.mifenwonew;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.albetia.mifenwonew.alipay.tools.AlipayTools;
import com.albetia.utils.tools.ActivityUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseActivity;
import com.calderio.app.R;

import java.util.ArrayList;

import net.sourceforge.simcpux.WXPayTools;

/**
 * 支付相关页面
 *
 */
public class NewOrderPayActivity extends BaseActivity implements View.OnClickListener{
	
	private TextView orderNameTextView,orderPriceTextView,needPriceTextView,sureTextView;
	
	private RadioButton alipayButton,weixinButton;
	private PayReceiver receiver;
	/**
	 * This handler is passed to AlipayTools.pay. Only a message with what 10000 is handled, and
	 * its obj is cast to the String result that AlipayTools.isSuccess checks, so an unsuccessful
	 * result shows nothing here.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 10000:
					String result = (String)msg.obj;
					if (AlipayTools.isSuccess(result)) {
						showToast(R.string.pay_succes);
						// With fromOldPay set, the shop order details page opens unless the flow
						// began from raffle details, and this page closes in both cases. That page
						// takes the id under order_id, not orderId.
						if (getIntent().getBooleanExtra("fromOldPay", false)) {
							if (!getIntent().getBooleanExtra("from_raffle_details", false)) {
								Intent intent=new Intent(context, ShopOrderDetailsActivity.class);
								intent.putExtra("order_id",getIntent().getStringExtra("orderId") );
								startActivity(intent);
							}
							finish();
						}else {
							// Without fromOldPay, the finish page gets mark 2 and this page stays
							// open. The broadcast success path opens NewOrderDetailsActivity
							// instead.
							Intent intent = new Intent(context, TOrderPayFinishActivity.class);
							intent.putExtra("orderId", getIntent().getStringExtra("orderId"));
							intent.putExtra("fromPay", true);
							intent.putExtra("mark", 2);
							startActivity(intent);
						}
					}
					break;
			}
		};
	};
	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_new_order_pay, null);
		orderNameTextView = (TextView) getView(view, R.id.tv_order_name);
		orderPriceTextView = (TextView) getView(view, R.id.tv_order_all_price);
		needPriceTextView = (TextView) getView(view, R.id.tv_order_need_price);
		alipayButton = (RadioButton) getView(view, R.id.rb_alipay_pay);
		weixinButton = (RadioButton) getView(view, R.id.rb_weixin_pay);
		sureTextView = (TextView) getView(view, R.id.tv_sure);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		receiver = new PayReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("pay_state_success");
		filter.addAction("pay_state_cancel");
		filter.addAction("pay_state_failed");
		// Only these three actions reach PayReceiver, so its final else branch handles
		// pay_state_failed.
		registerReceiver(receiver, filter);
		
		backBaseTextView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.selector_tv_back), null, null, null);
		titleBaseTextView.setText(R.string.order_pay);
		String order_name = getIntent().getStringExtra("name");
		// price is the amount shown as still to pay and is also the amount sent to the payment
		// call in onClick. totalMoney is only displayed.
		String order_price = getIntent().getStringExtra("price");
		String orderTotalMoney=getIntent().getStringExtra("totalMoney");
		orderNameTextView.setText(String.format(getString(R.string.order_name), order_name));
		orderPriceTextView.setText(String.format(getString(R.string.order_all_price), orderTotalMoney));
		// The need_money string is parsed as HTML after the price has been inserted into it.
		needPriceTextView.setText(Html.fromHtml(String.format(getString(R.string.need_money), order_price)));
	}

	@Override
	protected void initListeners() {
		sureTextView.setOnClickListener(this);
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This pairs with registerReceiver in initValues.
		unregisterReceiver(receiver);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_sure:
			String name = getIntent().getStringExtra("name");
			String price = getIntent().getStringExtra("price");
			String orderSn = getIntent().getStringExtra("orderSn");
			// If neither button is checked, the tap does nothing. orderSn is the number given to
			// both payment calls, while orderId is used only for navigation afterwards.
			if (alipayButton.isChecked()) {
				AlipayTools.pay(this, handler, name, name, price, orderSn);
			}else if (weixinButton.isChecked()) {
				WXPayTools.getInstance(context)
						.pay(context, orderSn, price, name);
			}
			break;
		}
	}
	/**
	 * Cancel and failure broadcasts only show a toast and leave this page open.
	 */
	private class PayReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("pay_state_success".equals(intent.getAction())) {
				// A fresh payment finishes every activity that ActivityUtils reports as alive. It
				// then starts the order details page with NEW_TASK and CLEAR_TOP and finishes this
				// page too.
				if (!getIntent().getBooleanExtra("fromOldPay", false)) {
					ArrayList<Activity> list=ActivityUtils.getInstance().getAliveActivity();
					for (int i = 0; i < list.size(); i++) {
						Activity activity=list.get(i);
						activity.finish();
					}
					Intent intent2=new Intent(context, NewOrderDetailsActivity.class);
					intent2.putExtra("orderId", getIntent().getStringExtra("orderId"));
					intent2.putExtra("fromPay", true);
					intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									     | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent2);
					finish();
				}else {
					// This uses the same routing as the handler's fromOldPay branch: raffle-detail
					// flows just close, and others open the shop order details.
					if (!getIntent().getBooleanExtra("from_raffle_details", false)) {
						Intent intent2=new Intent(context, ShopOrderDetailsActivity.class);
						intent2.putExtra("order_id",getIntent().getStringExtra("orderId") );
						startActivity(intent2);
					}		
					finish();
				}
				
			}else if("pay_state_cancel".equals(intent.getAction())){
				TipUtils.showToast(context, R.string.wx_pay_cancel);
			}else {
				TipUtils.showToast(context, R.string.wx_pay_fa);
			}
		}
		
	}
}
