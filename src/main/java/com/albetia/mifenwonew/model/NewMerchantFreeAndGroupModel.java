package com.albetia.mifenwonew.model;

/**
 * 商家的免费/团购服务
 */
public class NewMerchantFreeAndGroupModel extends NewMerchantServiceListMdoel {

	private String service_id;
	private String service_img;
	private String service_mark_price;
	private String sale_num;

	public String getService_id() {
		return service_id;
	}

	public void setService_id(String service_id) {
		this.service_id = service_id;
	}

	public String getService_img() {
		return service_img;
	}

	public void setService_img(String service_img) {
		this.service_img = service_img;
	}

	public String getService_mark_price() {
		return service_mark_price;
	}

	public void setService_mark_price(String service_mark_price) {
		this.service_mark_price = service_mark_price;
	}

	public String getSale_num() {
		return sale_num;
	}

	public void setSale_num(String sale_num) {
		this.sale_num = sale_num;
	}
}
