package com.albetia.mifenwonew.model;

import java.io.Serializable;

/**
 * 收货地址
 */
public class AddressModel implements Serializable {

	private String address_id;
	private String consignee;
	private String tel;
	private String province_id;
	private String province_name;
	private String city_id;
	private String city_name;
	private String district_id;
	private String district_name;
	private String address_detail;
	private String zip_code;
	private String is_default;
	private String is_remote;

	public String getAddress_id() {
		return address_id;
	}

	public String getConsignee() {
		return consignee;
	}

	public String getTel() {
		return tel;
	}

	public String getProvince_id() {
		return province_id;
	}

	public String getProvince_name() {
		return province_name;
	}

	public String getCity_id() {
		return city_id;
	}

	public String getCity_name() {
		return city_name;
	}

	public String getDistrict_id() {
		return district_id;
	}

	public String getDistrict_name() {
		return district_name;
	}

	public String getAddress_detail() {
		return address_detail;
	}

	public String getZip_code() {
		return zip_code;
	}

	public String getIs_default() {
		return is_default;
	}

	public void setIs_default(String is_default) {
		this.is_default = is_default;
	}

	public String getIs_remote() {
		return is_remote;
	}
}
