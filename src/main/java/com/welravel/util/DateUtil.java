package com.welravel.util;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Date formatting and parsing in the form the screens type and show, MM/dd/yyyy.
 */
public class DateUtil {

	public static final String DEFAULT_FORMAT = "MM/dd/yyyy";

	public static String formatDate(Date date) {
		return formatDate(date, DEFAULT_FORMAT);
	}

	/**
	 * A missing date, such as a note without a reminder, shows as "".
	 */
	public static String formatDate(Date date, String pattern) {
		if (date == null)
			return "";
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * Text that does not parse throws IllegalArgumentException, which callers catch to show
	 * the format or to try a two-digit year. No text, such as an empty table cell, gives null.
	 */
	public static Date parseDate(String date) {
		return parseDate(date, DEFAULT_FORMAT);
	}

	public static Date parseDate(String date, String pattern) {
		if (date == null || date.equals(""))
			return null;
		try {
			return new SimpleDateFormat(pattern).parse(date);
		} catch (ParseException e) {
			throw new IllegalArgumentException(e.getMessage());
		}
	}

	/**
	 * Returns the date at midnight of the same day; null stays null.
	 */
	public static Date clearTimePrecision(Date date) {
		if (date == null)
			return null;
		Calendar cal = new GregorianCalendar();
		cal.setTime(date);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTime();
	}

	/**
	 * True when date lies between start and end, both ends included; a missing date, such as the
	 * next invoice date of a sale that does not renew, is in no range.
	 */
	public static boolean inRange(Date start, Date end, Date date) {
		return date != null && !date.before(start) && !date.after(end);
	}

	/**
	 * The month's name for a Calendar month number, 0 for January.
	 */
	public static String getMonth(int month) {
		return new DateFormatSymbols().getMonths()[month];
	}

	public static int getYear(Date date) {
		Calendar cal = new GregorianCalendar();
		cal.setTime(date);
		return cal.get(Calendar.YEAR);
	}
}
