/*
 * Holds one point of an exercise trend: a record time and an exercise value, both strings that
 * start as "" rather than null.
 */
package com.albetia.mifenwonew.model;

public class SportTrendModel {
	private String record_time = "";
	private String exercise = "";
	public String getExercise() {
		return exercise;
	}
	public void setExercise(String exercise) {
		this.exercise = exercise;
	}
	public String getRecord_time() {
		return record_time;
	}
	public void setRecord_time(String record_time) {
		this.record_time = record_time;
	}
	
	

}
