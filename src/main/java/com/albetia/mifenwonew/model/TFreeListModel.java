package com.albetia.mifenwonew.model;

import java.io.Serializable;

/**
 * 免费服务
 */
public class TFreeListModel implements Serializable {

	private String service_id;
	private String service_name;
	private String service_image;
	private String service_mark_price;
	private String merchant_name;
	private String distances;

	public String getService_id() {
		return service_id;
	}

	public String getService_name() {
		return service_name;
	}

	public String getService_image() {
		return service_image;
	}

	public String getService_mark_price() {
		return service_mark_price;
	}

	public String getMerchant_name() {
		return merchant_name;
	}

	public String getDistances() {
		return distances;
	}
}
