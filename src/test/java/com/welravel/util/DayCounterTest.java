/*
 * Checks renewal gaps and recognition periods in days, and DayCounter.daysUntil, which counts
 * calendar days, stays exact across a clock change and goes negative when the order is reversed.
 */
package com.welravel.util;

import static org.junit.Assert.assertEquals;

import java.util.TimeZone;

import org.junit.Test;

public class DayCounterTest {

	@Test
	public void renewalScheduleInDays() {
		// A yearly schedule over a leap day, and a monthly one from the 31st.
		assertEquals("366", RenewalHelper.getDaysUntilNextInvoiceDate(DateUtil.parseDate("01/15/2024"), "365"));
		// A year from 01/15/2024 crosses 02/29, so it gives 366. A month from the 31st lands on
		// 02/29, which is 29 days.
		assertEquals("29", RenewalHelper.getDaysUntilNextInvoiceDate(DateUtil.parseDate("01/31/2024"), "30"));
	}

	@Test
	public void daysUntilCountsCalendarDaysAcrossDaylightSaving() {
		TimeZone old = TimeZone.getDefault();
		// New York's spring clock change falls in March, so that month holds a 23-hour day that
		// must still count as a whole day.
		TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
		try {
			assertEquals(31, DayCounter.daysUntil(DateUtil.parseDate("03/01/2024"), DateUtil.parseDate("04/01/2024")));
			assertEquals(-31, DayCounter.daysUntil(DateUtil.parseDate("04/01/2024"), DateUtil.parseDate("03/01/2024")));
			// 23:00 to 01:00 the next day is one day.
			assertEquals(1, DayCounter.daysUntil(DateUtil.parseDate("05/01/2024 23:00", "MM/dd/yyyy HH:mm"),
					DateUtil.parseDate("05/02/2024 01:00", "MM/dd/yyyy HH:mm")));
		} finally {
			TimeZone.setDefault(old);
		}
	}

	@Test
	public void periodLengths() {
		assertEquals(10, RevenueRecognitionUtil.getDaysUntilRecognition("10", "Day(s)"));
		assertEquals(14, RevenueRecognitionUtil.getDaysUntilRecognition("2", "Week(s)"));
		// Months count as 30 days each (3 gives 90) and weeks as 7. An empty cycle name gives 0.
		assertEquals(90, RevenueRecognitionUtil.getDaysUntilRecognition("3", "Month(s)"));
		assertEquals(365, RevenueRecognitionUtil.getDaysUntilRecognition("1", "Year(s)"));
		assertEquals(0, DayCounter.getDaysFromCycle("1", ""));
	}
}
