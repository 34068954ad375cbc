package com.albetia.mifenwonew.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商品评论
 */
public class ShopGoodsDetailsCommentModel implements Serializable {

	private String user_image;
	private String nick_name;
	private String score;
	private String add_time;
	private String content;
	private ArrayList<ShopCommentgallery> commentgallery;

	public String getUser_image() {
		return user_image;
	}

	public String getNick_name() {
		return nick_name;
	}

	public String getScore() {
		return score;
	}

	public String getAdd_time() {
		return add_time;
	}

	public String getContent() {
		return content;
	}

	public ArrayList<ShopCommentgallery> getCommentgallery() {
		return commentgallery;
	}
}
