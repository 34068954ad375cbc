package com.albetia.mifenwonew.model;

import java.io.Serializable;

/**
 * 地区（省市区）
 */
public class RegionModel implements Serializable {

	private String region_id;
	private String region_name;

	public String getRegion_id() {
		return region_id;
	}

	public String getRegion_name() {
		return region_name;
	}
}
