package com.albetia.mifenwonew.model;

/**
 * 文章评论
 */
public class ArticleCommListModel extends ArticleCommChildListModel {

	private String comment_id;
	private String article_id;
	private String user_id;
	private String user_image;
	private String add_time;
	private String puser_id;
	private String puser_content;

	/**
	 * The time of the comment, which is its add_time.
	 */
	public String getCommentTime() {
		return getAdd_time();
	}

	public String getComment_id() {
		return comment_id;
	}

	public void setComment_id(String comment_id) {
		this.comment_id = comment_id;
	}

	public void setArticle_id(String article_id) {
		this.article_id = article_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUser_image() {
		return user_image;
	}

	public void setUser_image(String user_image) {
		this.user_image = user_image;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public void setPuser_id(String puser_id) {
		this.puser_id = puser_id;
	}

	public String getPuser_content() {
		return puser_content;
	}

	public void setPuser_content(String puser_content) {
		this.puser_content = puser_content;
	}
}
