/*
 * Carries an advert list and an activity list through plain accessors that hand back the stored
 * references. isEmpty is true only when both are null, so two lists with no items report
 * non-empty.
 */
package com.albetia.mifenwonew.model;

import java.util.ArrayList;

public class TogetherListModel {
	private ArrayList<TogetherAdListModel> advert_list;
	private ArrayList<TogetherEventListModel> activity_list;
	public ArrayList<TogetherAdListModel> getAdvert_list() {
		return advert_list;
	}
	public void setAdvert_list(ArrayList<TogetherAdListModel> advert_list) {
		this.advert_list = advert_list;
	}
	public ArrayList<TogetherEventListModel> getActivity_list() {
		return activity_list;
	}
	public void setActivity_list(ArrayList<TogetherEventListModel> activity_list) {
		this.activity_list = activity_list;
	}
	public boolean isEmpty() {
		return advert_list == null && activity_list == null;
	}
}
