/*
 * Pays an order through Alipay. initValues styles the header and the two payment labels and shows
 * the amount from the "order_moeny" extra. The confirm button passes the intent's order name,
 * amount and order number to AlipayTools.pay together with the handler, which gets the result as
 * message 10000. On success it opens the order details unless the screen was launched with
 * from_raffle_details, and then it finishes. The back button asks for confirmation before leaving.
 */
package com.albetia.mifenwonew;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.albetia.mifenwonew.alipay.tools.AlipayTools;
import com.albetia.mifenwonew.imp.OnOptionDialogClickListener;
import com.albetia.mifenwonew.utils.DialogUtils;
import com.albetia.mifenwonew.utils.WJHTextUtils;
import com.albetia.mifenwonew.view.CustomTextView;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.ui.BaseActivity;
import com.calderio.app.R;

/**
 * 支付
 * 
 */
public class PayActivity extends BaseActivity implements View.OnClickListener {

	private CustomTextView payMoneyTextView, sureTextView;
	private RadioGroup radioGroup;
	private RadioButton alipayRadioButton, wxRadioButton;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 10000:// 支付宝支付结果
				String result = (String) msg.obj;
				// If the result is not a success, the activity stays open so that the user can pay
				// again.
				if (AlipayTools.isSuccess(result)) {
					// An intent with from_raffle_details set just finishes after success and opens
					// no order detail page.
					if (!getIntent().getBooleanExtra("from_raffle_details",false)) {
						Intent intent = new Intent(context,
								ShopOrderDetailsActivity.class);
						intent.putExtra("order_id", getIntent().getStringExtra("order_id"));
						startActivity(intent);
					}
					finish();
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_pay, null);
		payMoneyTextView = getView(view, R.id.tv_pay_money);
		sureTextView = getView(view, R.id.tv_pay_sure);
		radioGroup = getView(view, R.id.rg_pay);
		alipayRadioButton = getView(view, R.id.rb_pay_alipay);
		wxRadioButton = getView(view, R.id.rb_pay_wx);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		backBaseTextView.setText(R.string.pay);
		backBaseTextView.setTextColor(getResources().getColor(R.color.white));
		backBaseTextView.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.t_shop_back, 0, 0, 0);
		topHeaderLayout.setBackgroundResource(R.drawable.shop_bg);

		String alipay_str = getString(R.string.alipay);
		String wx_pay_str = getString(R.string.weixin_pay);
		WJHTextUtils.setTextSizeAndColor(alipayRadioButton, alipay_str,
				DensityUtils.dip2px(context, 14), 6,
				alipay_str.length(),
				getResources().getColor(R.color.gray_little),
				6, alipay_str.length());
		WJHTextUtils.setTextSizeAndColor(wxRadioButton, wx_pay_str,
				DensityUtils.dip2px(context, 14), 5,
				wx_pay_str.length(),
				getResources().getColor(R.color.gray_little),
				5, wx_pay_str.length());
		payMoneyTextView.setText(getIntent().getStringExtra("order_moeny"));
	}

	@Override
	protected void initListeners() {
		sureTextView.setOnClickListener(this);
		backBaseTextView.setOnClickListener(this);
		}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_base_top_back:// 返回
			// The first listener dismisses the dialog and leaves the page, and the second only
			// cancels the dialog and stays on the payment screen.
			DialogUtils.showOptionDialog(context, context.getString(R.string.sure_cancel_order_pay), new OnOptionDialogClickListener(){

				@Override
				public void onClick(Dialog dialog, View view) {
					dialog.dismiss();
					finish();
				}}, new OnOptionDialogClickListener(){

				@Override
				public void onClick(Dialog dialog, View view) {
					dialog.cancel();
				}}, true);
			break;
		case R.id.tv_pay_sure:// 立即支付
			String order_name = getIntent().getStringExtra("order_name");
			String order_sn = getIntent().getStringExtra("order_sn");
			String order_moeny = getIntent().getStringExtra("order_moeny");
			// The order name is passed for two of the arguments. The handler goes along so that
			// the payment result comes back to handleMessage as message 10000.
			AlipayTools.pay(this, handler, order_name, order_name,
					order_moeny, order_sn);
			// 拉起支付宝支付
			break;
		default:
			break;
		}
	}

}
