package com.albetia.mifenwonew.alipay.tools;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;

/**
 * 支付宝支付工具: builds the order string, hands it to the Alipay SDK off the main thread and
 * posts the SDK's answer to the caller's handler as message {@link #PAY_RESULT} (obj: the result
 * string). {@link #isSuccess(String)} reads that answer.
 */
public class AlipayTools {

	/** what of the message that carries the pay result */
	public static final int PAY_RESULT = 10000;

	/** 合作者身份ID (merchant account, given when the app is released) */
	private static final String PARTNER = "";
	/** 收款支付宝账号 */
	private static final String SELLER = "";
	/** 支付结果异步通知地址 */
	private static final String NOTIFY_URL = "";

	/** resultStatus of a paid order */
	private static final String STATUS_PAID = "9000";

	/**
	 * 调起支付宝支付
	 * 
	 * @param activity 当前页面
	 * @param handler 接收支付结果(what 10000, obj 结果字符串)
	 * @param subject 商品名称
	 * @param body 商品详情
	 * @param price 金额(元)
	 * @param orderSn 订单号
	 */
	public static void pay(final Activity activity, final Handler handler, String subject,
			String body, String price, String orderSn) {
		final String orderInfo = getOrderInfo(subject, body, price, orderSn);
		new Thread(new Runnable() {

			@Override
			public void run() {
				PayTask payTask = new PayTask(activity);
				String result = payTask.pay(orderInfo);
				Message msg = Message.obtain(handler, PAY_RESULT, result);
				msg.sendToTarget();
			}
		}).start();
	}

	/**
	 * 支付结果是否为成功(resultStatus 9000)
	 */
	public static boolean isSuccess(String result) {
		return STATUS_PAID.equals(getValue(result, "resultStatus"));
	}

	/**
	 * 创建订单信息
	 */
	private static String getOrderInfo(String subject, String body, String price, String orderSn) {
		StringBuilder sb = new StringBuilder();
		sb.append("partner=\"").append(PARTNER).append("\"");
		sb.append("&seller_id=\"").append(SELLER).append("\"");
		sb.append("&out_trade_no=\"").append(nonNull(orderSn)).append("\"");
		sb.append("&subject=\"").append(nonNull(subject)).append("\"");
		sb.append("&body=\"").append(nonNull(body)).append("\"");
		sb.append("&total_fee=\"").append(nonNull(price)).append("\"");
		sb.append("&notify_url=\"").append(NOTIFY_URL).append("\"");
		sb.append("&service=\"mobile.securitypay.pay\"");
		sb.append("&payment_type=\"1\"");
		sb.append("&_input_charset=\"utf-8\"");
		return sb.toString();
	}

	/**
	 * The value of key in a result of the form key={value};key={value}, null when absent.
	 */
	private static String getValue(String result, String key) {
		if (TextUtils.isEmpty(result)) {
			return null;
		}
		String start = key + "={";
		int from = result.startsWith(start) ? 0 : result.indexOf(";" + start);
		if (from < 0) {
			return null;
		}
		from = result.indexOf(start, from) + start.length();
		int end = result.indexOf("}", from);
		return end < 0 ? null : result.substring(from, end);
	}

	private static String nonNull(String s) {
		return s == null ? "" : s;
	}
}
