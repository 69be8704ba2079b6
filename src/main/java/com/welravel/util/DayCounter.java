package com.welravel.util;

import java.util.Date;
import java.util.TimeZone;

/**
 * Counts days between dates and turns a period into days.
 */
public class DayCounter {

	private static final long DAY = 24L * 60 * 60 * 1000;

	/**
	 * Calendar days from one date to another, negative when the second is earlier. The time of
	 * day plays no part, so daylight saving changes do not lose a day.
	 */
	public static int daysUntil(Date from, Date to) {
		return (int) (localDay(to) - localDay(from));
	}

	private static long localDay(Date date) {
		long time = date.getTime();
		return Math.floorDiv(time + TimeZone.getDefault().getOffset(time), DAY);
	}

	/**
	 * Days in a period such as "3" of "Month(s)": a week is 7 days, a month 30 and a year 365,
	 * as in the products' schedules. A type that is none of these gives 0.
	 */
	public static int getDaysFromCycle(String period, String type) {
		int count = Integer.parseInt(period);
		if (type.startsWith("D"))
			return count;
		if (type.startsWith("W"))
			return count * 7;
		if (type.startsWith("M"))
			return count * 30;
		if (type.startsWith("Y"))
			return count * 365;
		return 0;
	}
}
