package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay SDK's pay call. There is no payment service behind it: pay() answers an
 * unpaid result, resultStatus={4000} (payment failed). The Java system property stub.pay.result
 * set to "paid" or "cancel" makes it answer resultStatus={9000} or {6001} instead (for tests).
 * The answer has the form resultStatus={code};memo={text};result={text}.
 */
public class PayTask {

	public PayTask(Activity activity) {
	}

	/** Blocks like the real call would, so the app calls it off the main thread. */
	public String pay(String orderInfo) {
		String setting = System.getProperty("stub.pay.result", "");
		String status = "4000";
		String memo = "no payment service";
		String result = "";
		if (orderInfo == null || orderInfo.length() == 0) {
			memo = "empty order";
		} else if ("paid".equals(setting)) {
			status = "9000";
			memo = "";
			result = orderInfo + "&success=\"true\"";
		} else if ("cancel".equals(setting)) {
			status = "6001";
			memo = "cancelled";
		}
		return "resultStatus={" + status + "};memo={" + memo + "};result={" + result + "}";
	}
}
