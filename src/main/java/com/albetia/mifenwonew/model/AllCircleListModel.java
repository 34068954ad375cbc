package com.albetia.mifenwonew.model;

import java.util.ArrayList;

/**
 * 一级圈子及其子圈子；is_show 为空时收起，"0" 时展开
 */
public class AllCircleListModel extends FirstCircleListModel {

	private String is_show;
	private ArrayList<FirstCircleListModel> childcirclelist;

	public String getIs_show() {
		return is_show;
	}

	public void setIs_show(String is_show) {
		this.is_show = is_show;
	}

	public ArrayList<FirstCircleListModel> getChildcirclelist() {
		return childcirclelist;
	}
}
