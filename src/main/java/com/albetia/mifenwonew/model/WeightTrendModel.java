/*
 * Holds a weight and a record time, both starting as empty strings rather than null, and an int
 * exposed as getPosi/setPosi, stored in posiIgnore and starting at 0.
 */
package com.albetia.mifenwonew.model;

public class WeightTrendModel {
	private String weight="";
	private String record_time="";
	private int posiIgnore = 0;
	public int getPosi() {
		return posiIgnore;
	}
	public void setPosi(int posi) {
		this.posiIgnore = posi;
	}
	public String getWeight() {
		return weight;
	}
	public void setWeight(String weight) {
		this.weight = weight;
	}
	public String getRecord_time() {
		return record_time;
	}
	public void setRecord_time(String record_time) {
		this.record_time = record_time;
	}
	
}
