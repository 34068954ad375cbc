package com.albetia.mifenwonew.model;

import java.io.Serializable;

/**
 * 日历页的健康提示
 */
public class CalendarHealthModel implements Serializable {

	private String content;

	public String getContent() {
		return content;
	}
}
