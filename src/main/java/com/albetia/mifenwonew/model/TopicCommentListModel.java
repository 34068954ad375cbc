/*
 * Represents one comment on a topic: author details, content, add time, praise count and praise
 * state, merchant and level details, a list of first-level replies and a list of comment images.
 * Accessors store and return each value unchanged, and the two lists are passed by reference.
 * Objects are built either empty or through the ten-argument constructor, then completed through
 * setters.
 */
package com.albetia.mifenwonew.model;

import java.util.ArrayList;

public class TopicCommentListModel {
	/**
	 * Holds TopicFirstCommentListModel items, while commentgallery holds
	 * TopicCommentGalleryListModel items; both stay null unless set, so code that iterates them
	 * must check for null first.
	 */
	private ArrayList<TopicFirstCommentListModel> firstcommentlist;
	private ArrayList<TopicCommentGalleryListModel> commentgallery;
	private String is_praise;
	private String add_time;
	/**
	 * A count kept as text; changing it means parsing, computing and writing the new string back
	 * through setPraise_count.
	 */
	private String praise_count;
	private String content;
	private String nick_name;
	private String user_image;
	private String user_id;
	private String comment_id;
	private String merchant_id;//商家id
	private String level_name;//等级名称
	private String merchant_name;//商家名称
	private String user_level;
	
	
	
	public String getUser_level() {
		return user_level;
	}
	public void setUser_level(String user_level) {
		this.user_level = user_level;
	}
	public String getMerchant_name() {
		return merchant_name;
	}
	public void setMerchant_name(String merchant_name) {
		this.merchant_name = merchant_name;
	}
	public String getLevel_name() {
		return level_name;
	}
	public void setLevel_name(String level_name) {
		this.level_name = level_name;
	}
	public String getMerchant_id() {
		return merchant_id;
	}
	public void setMerchant_id(String merchant_id) {
		this.merchant_id = merchant_id;
	}
	public ArrayList<TopicFirstCommentListModel> getFirstcommentlist() {
		return firstcommentlist;
	}
	public void setFirstcommentlist(
			ArrayList<TopicFirstCommentListModel> firstcommentlist) {
		this.firstcommentlist = firstcommentlist;
	}
	public ArrayList<TopicCommentGalleryListModel> getCommentgallery() {
		return commentgallery;
	}
	public void setCommentgallery(
			ArrayList<TopicCommentGalleryListModel> commentgallery) {
		this.commentgallery = commentgallery;
	}
	public String getIs_praise() {
		return is_praise;
	}
	public void setIs_praise(String is_praise) {
		this.is_praise = is_praise;
	}
	public String getAdd_time() {
		return add_time;
	}
	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
	public String getPraise_count() {
		return praise_count;
	}
	public void setPraise_count(String praise_count) {
		this.praise_count = praise_count;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getNick_name() {
		return nick_name;
	}
	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}
	public String getUser_image() {
		return user_image;
	}
	public void setUser_image(String user_image) {
		this.user_image = user_image;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getComment_id() {
		return comment_id;
	}
	public void setComment_id(String comment_id) {
		this.comment_id = comment_id;
	}
	/**
	 * Leaves every field null, the two lists included.
	 */
	public TopicCommentListModel() {
		super();
	}
	
	
	/**
	 * Sets the two lists and eight strings in the order shown, but not merchant_id, level_name,
	 * merchant_name or user_level, which stay null until their setters are called. With eight
	 * String parameters in a row, a swapped argument still compiles.
	 */
	public TopicCommentListModel(ArrayList<TopicFirstCommentListModel> firstcommentlist,
			ArrayList<TopicCommentGalleryListModel> commentgallery,
			String is_praise, String add_time, String praise_count,
			String content, String nick_name, String user_image,
			String user_id, String comment_id) {
		super();
		this.firstcommentlist = firstcommentlist;
		this.commentgallery = commentgallery;
		this.is_praise = is_praise;
		this.add_time = add_time;
		this.praise_count = praise_count;
		this.content = content;
		this.nick_name = nick_name;
		this.user_image = user_image;
		this.user_id = user_id;
		this.comment_id = comment_id;
	}
	
}
