/*
 * Holds one user's participation in an activity: participation id, user id, activity id, sign-up
 * time and user image. All are strings that start null.
 */
package com.albetia.mifenwonew.model;

/**
 * 参与活动用户
 */
public class EventInfoJoinModel {

	private String participation_id;
	private String participation_user_id;
	private String activity_id;
	private String sign_up_time;
	private String participation_user_image;
	public String getParticipation_id() {
		return participation_id;
	}
	public void setParticipation_id(String participation_id) {
		this.participation_id = participation_id;
	}
	public String getParticipation_user_id() {
		return participation_user_id;
	}
	public void setParticipation_user_id(String participation_user_id) {
		this.participation_user_id = participation_user_id;
	}
	public String getActivity_id() {
		return activity_id;
	}
	public void setActivity_id(String activity_id) {
		this.activity_id = activity_id;
	}
	/**
	 * Sign-up time is stored as text and never parsed here.
	 */
	public String getSign_up_time() {
		return sign_up_time;
	}
	public void setSign_up_time(String sign_up_time) {
		this.sign_up_time = sign_up_time;
	}
	/**
	 * Returns the user image text as given, or null if it was never set.
	 */
	public String getParticipation_user_image() {
		return participation_user_image;
	}
	public void setParticipation_user_image(String participation_user_image) {
		this.participation_user_image = participation_user_image;
	}
	
}
