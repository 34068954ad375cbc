package com.albetia.mifenwonew.model;

import android.text.TextUtils;

/**
 * 文章详情
 */
public class ArticleInfoModel extends ArticleListModel {

	/**
	 * Empty when getArticle_id() is null or "", as the other models of this folder decide it.
	 */
	public boolean isEmpty() {
		return TextUtils.isEmpty(getArticle_id());
	}
}
