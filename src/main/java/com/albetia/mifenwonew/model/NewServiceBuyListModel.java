/*
 * Holds one buy-notes entry with an id, a title and content text, plus a display flag that is not
 * tied to any of the text fields. It is Serializable.
 */
package com.albetia.mifenwonew.model;

import java.io.Serializable;

public class NewServiceBuyListModel implements Serializable {
	private String buy_notes_id;
	private String title;
	private String notes_content;
	/**
	 * Starts false and changes only through setShowTopIgnore. The accessor pair follows the
	 * JavaBean boolean naming for a property called showTopIgnore.
	 */
	private boolean isShowTopIgnore = false;
	public boolean isShowTopIgnore() {
		return isShowTopIgnore;
	}
	public void setShowTopIgnore(boolean isShowTopIgnore) {
		this.isShowTopIgnore = isShowTopIgnore;
	}
	public String getBuy_notes_id() {
		return buy_notes_id;
	}
	public void setBuy_notes_id(String buy_notes_id) {
		this.buy_notes_id = buy_notes_id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getNotes_content() {
		return notes_content;
	}
	public void setNotes_content(String notes_content) {
		this.notes_content = notes_content;
	}
	
}
