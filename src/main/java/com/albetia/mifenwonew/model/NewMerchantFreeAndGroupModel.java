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

	public String getService_img() {
		return service_img;
	}

	public String getService_mark_price() {
		return service_mark_price;
	}

	public String getSale_num() {
		return sale_num;
	}
}
