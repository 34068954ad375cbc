package com.albetia.mifenwonew.model;

import com.albetia.mifenwonew.imp.BaseMainFilter;
import java.io.Serializable;

/**
 * 首页排序选项
 */
public class NewMainFilterOrder implements BaseMainFilter, Serializable {

	private String id;
	private String content;
	private boolean showIgnore;

	@Override
	public String getID() {
		return id;
	}

	@Override
	public String getText() {
		return content;
	}

	@Override
	public boolean isShow() {
		return showIgnore;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setShowIgnore(boolean showIgnore) {
		this.showIgnore = showIgnore;
	}
}
