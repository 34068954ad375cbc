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

	public void setService_id(String service_id) {
		this.service_id = service_id;
	}

	public String getService_name() {
		return service_name;
	}

	public void setService_name(String service_name) {
		this.service_name = service_name;
	}

	public String getService_image() {
		return service_image;
	}

	public void setService_image(String service_image) {
		this.service_image = service_image;
	}

	public String getService_mark_price() {
		return service_mark_price;
	}

	public void setService_mark_price(String service_mark_price) {
		this.service_mark_price = service_mark_price;
	}

	public String getMerchant_name() {
		return merchant_name;
	}

	public void setMerchant_name(String merchant_name) {
		this.merchant_name = merchant_name;
	}

	public String getDistances() {
		return distances;
	}

	public void setDistances(String distances) {
		this.distances = distances;
	}
}
