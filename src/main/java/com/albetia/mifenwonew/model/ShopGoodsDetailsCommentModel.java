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

	public void setUser_image(String user_image) {
		this.user_image = user_image;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public ArrayList<ShopCommentgallery> getCommentgallery() {
		return commentgallery;
	}

	public void setCommentgallery(ArrayList<ShopCommentgallery> commentgallery) {
		this.commentgallery = commentgallery;
	}
}
