/*
 * Parses the server's posted-date string with a US-locale format and reads year, month and day
 * back out of a Calendar into a BLogDate.
 */
package com.norrovel.dating.blog.utils;

import com.norrovel.dating.blog.model.BLogDate;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Reads a blog's posted date as the server sends it ("yyyy-MM-dd HH:mm:ss").
 */
public class PostBlogDateUtil {
	/**
	 * Indexed by Calendar.MONTH, which counts from 0, so month 03 in the text reads index 2, Mar.
	 */
	private static final String[] MONTHS = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct",
			"Nov", "Dec"};

	/**
	 * Null when the date is missing or not in the server's form.
	 */
	public static BLogDate getPostDate(String postedDate) {
		if (postedDate == null) {
			return null;
		}
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(postedDate));
		} catch (ParseException e) {
			return null;
		}
		// String.valueOf keeps no leading zero, so a day of 07 comes out as 7.
		return new BLogDate(String.valueOf(calendar.get(Calendar.YEAR)), MONTHS[calendar.get(Calendar.MONTH)],
				String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
	}
}
