package com.albetia.mifenwonew.imp;

/**
 * 获取评论数和发布数接口
 */
public interface NewCommentNumAndImgNum {

	/**
	 * 添加评论数和精品点赞数
	 * @param comment_num
	 * @param zan_num
	 */
	public void setCommentNumAndImgNum(String comment_num,String zan_num);
}
