package com.albetia.mifenwonew.model;

/**
 * 评论图片，与 NewServiceCommentGalleryListModel 同一记录
 */
public class NewCommentImgListModel extends NewServiceCommentGalleryListModel {
}
