package com.albetia.mifenwonew.model;

import java.io.Serializable;

/**
 * 下单时的用户积分
 */
public class UserInfoModel implements Serializable {

	private String points;

	public String getPoints() {
		return points;
	}
}
