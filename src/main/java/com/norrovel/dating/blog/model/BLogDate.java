/*
 * Holds a posted date as three display strings fixed at construction, since there are no setters;
 * PostBlogDateUtil builds it with an unpadded day.
 */
package com.norrovel.dating.blog.model;

/**
 * The date a blog was posted, split for display: year, English month name, day of the month.
 */
public class BLogDate {
	private String year;
	private String month_en;
	private String day;

	public BLogDate(String year, String month_en, String day) {
		this.year = year;
		this.month_en = month_en;
		this.day = day;
	}

	public String getYear() {
		return year;
	}

	public String getMonth_en() {
		return month_en;
	}

	public String getDay() {
		return day;
	}
}
