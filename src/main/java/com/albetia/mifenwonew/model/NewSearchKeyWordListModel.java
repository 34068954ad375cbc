/*
 * Holds one keyword entry tied to a merchant: the keyword's own id, the merchant id and the
 * keyword text. All three are Strings that stay null until set. It is Serializable, so an instance
 * can go through default Java serialization.
 */
package com.albetia.mifenwonew.model;

import java.io.Serializable;

public class NewSearchKeyWordListModel implements Serializable {
	private String merchant_key_word_id;
	private String merchant_id;
	private String merchant_key_word;
	public String getMerchant_id() {
		return merchant_id;
	}
	public void setMerchant_id(String merchant_id) {
		this.merchant_id = merchant_id;
	}
	public String getMerchant_key_word() {
		return merchant_key_word;
	}
	public void setMerchant_key_word(String merchant_key_word) {
		this.merchant_key_word = merchant_key_word;
	}
	public String getMerchant_key_word_id() {
		return merchant_key_word_id;
	}
	public void setMerchant_key_word_id(String merchant_key_word_id) {
		this.merchant_key_word_id = merchant_key_word_id;
	}
}
