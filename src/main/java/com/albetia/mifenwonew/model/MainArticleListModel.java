package com.albetia.mifenwonew.model;

/**
 * 首页文章，与 ArticleListModel 同一记录
 */
public class MainArticleListModel extends ArticleListModel {
}
