/*
 * One day in the step chart: a step count and a date string. Both are read-only here.
 */
package com.obvifen.lib.homepage.podemeter.model;

/**
 * 计步图表中的一天：步数与日期
 */
public class OneDayChart {
	private int stepNum;
	private String time;

	public int getStepNum() {
		return stepNum;
	}

	public String getTime() {
		return time;
	}

}
