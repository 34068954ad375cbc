package com.albetia.mifenwonew.imp;

/**
 * 评论基类
 */
public interface BaseComment {
	
	/**
	 * 获取评论id
	 * @return
	 */
	public String getCommentID();
	/**
	 * 获取评论人id
	 * @return
	 */
	public String getUserID();
	/**
	 * 返回评论时间
	 * @return
	 */
	public String getCommentTime();
	/**
	 * 返回评论内容
	 * @return
	 */
	public String getCommentContent();
	/**
	 * 返回用户头像
	 * @return
	 */
	public String getUserImage();
	/**
	 * 返回用户名字
	 * @return
	 */
	public String getUserName();
	/**
	 * 返回被评论人id
	 * @return
	 */
	public String getPUserID();
	/**
	 * 返回被评论人名字
	 * @return
	 */
	public String getPUserName();

}
