package com.albetia.mifenwonew.model;

import java.io.Serializable;

/**
 * 推送消息
 */
public class PushModel implements Serializable {

	private String id;
	private String logid;
	private String type;
	private String typeName;
	private String content;

	public String getId() {
		return id;
	}

	public String getLogid() {
		return logid;
	}

	public void setLogid(String logid) {
		this.logid = logid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTypeName() {
		return typeName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
