package net.sourceforge.simcpux;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the WeChat pay SDK helper: starts a payment and reports its end as the broadcast
 * the paying screen listens for ("pay_state_success", "pay_state_cancel" or "pay_state_failed").
 * There is no payment service behind it, so a payment ends unpaid ("pay_state_failed"); the Java
 * system property stub.pay.result set to "paid" or "cancel" makes it answer success or cancel
 * instead (for tests).
 */
public class WXPayTools {

	private static WXPayTools instance;
	private final Context context;

	private WXPayTools(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized WXPayTools getInstance(Context context) {
		if (instance == null) {
			instance = new WXPayTools(context);
		}
		return instance;
	}

	/**
	 * 微信支付
	 * @param orderSn 订单号
	 * @param price 金额(元)
	 * @param name 商品名
	 */
	public void pay(Context context, String orderSn, String price, String name) {
		String state = "pay_state_failed";
		String setting = System.getProperty("stub.pay.result", "");
		if (orderSn != null && orderSn.length() > 0 && price != null && price.length() > 0) {
			if ("paid".equals(setting)) {
				state = "pay_state_success";
			} else if ("cancel".equals(setting)) {
				state = "pay_state_cancel";
			}
		}
		Intent intent = new Intent(state);
		intent.setPackage(this.context.getPackageName());
		intent.putExtra("order_sn", orderSn);
		context.sendBroadcast(intent);
	}
}
