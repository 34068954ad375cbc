package com.albetia.mifenwonew.model;

import java.io.Serializable;

/**
 * 收藏的服务
 */
public class NewCollectServiceListModel implements Serializable {

	private String service_id;
	private String service_name;
	private String service_image;
	private String service_type;
	private String service_price;
	private String service_mark_price;
	private String sale_num;

	public String getService_id() {
		return service_id;
	}

	public String getService_name() {
		return service_name;
	}

	public String getService_image() {
		return service_image;
	}

	public String getService_type() {
		return service_type;
	}

	public String getService_price() {
		return service_price;
	}

	public String getService_mark_price() {
		return service_mark_price;
	}

	public String getSale_num() {
		return sale_num;
	}
}
