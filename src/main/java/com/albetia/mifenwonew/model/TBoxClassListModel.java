/*
 * Describes one class entry. Seven String fields hold an id, a name, a type, a link and three
 * images, each null until set and exposed through plain accessors.
 */
package com.albetia.mifenwonew.model;

public class TBoxClassListModel {
	private String head_thumb_image;//车系图 
	private String secretary_class_name;//药箱名字 
	/**
	 * The type is text, so branching on it needs string comparison and a null check.
	 */
	private String secretary_type;//类型 	
	/**
	 * The link is stored as given, and nothing here checks that it is well formed. Callers opening
	 * it must handle bad or empty values.
	 */
	private String link_url;//点击连接地址
	private String thumb_image;//车系图 
	private String secretary_class_id;//大药箱 
	/**
	 * The field and its accessors use the exact spelling bi_gimage, so any name-based mapping must
	 * match it for this field to be filled.
	 */
	private String bi_gimage;//背景图
	
	public String getBi_gimage() {
		return bi_gimage;
	}
	public void setBi_gimage(String bi_gimage) {
		this.bi_gimage = bi_gimage;
	}
	public String getThumb_image() {
		return thumb_image;
	}
	public void setThumb_image(String thumb_image) {
		this.thumb_image = thumb_image;
	}
	public String getSecretary_type() {
		return secretary_type;
	}
	public void setSecretary_type(String secretary_type) {
		this.secretary_type = secretary_type;
	}
	public String getLink_url() {
		return link_url;
	}
	public void setLink_url(String link_url) {
		this.link_url = link_url;
	}
	public String getSecretary_class_name() {
		return secretary_class_name;
	}
	public void setSecretary_class_name(String secretary_class_name) {
		this.secretary_class_name = secretary_class_name;
	}
	public String getHead_thumb_image() {
		return head_thumb_image;
	}
	public void setHead_thumb_image(String head_thumb_image) {
		this.head_thumb_image = head_thumb_image;
	}
	public String getSecretary_class_id() {
		return secretary_class_id;
	}
	public void setSecretary_class_id(String secretary_class_id) {
		this.secretary_class_id = secretary_class_id;
	}

	
}
