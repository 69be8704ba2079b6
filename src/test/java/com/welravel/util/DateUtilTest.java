/*
 * Checks DateUtil's parsing and formatting of month/day/year text, its refusal of text that does
 * not parse, and inRange, which counts the last day only once the time of day is cleared.
 */
package com.welravel.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Date;

import org.junit.Test;

public class DateUtilTest {

	@Test
	public void formsTypeAndShowMonthDayYear() {
		// 2024 is a leap year, so 02/29 parses. getMonth takes a zero-based index, so 1 gives
		// February.
		Date d = DateUtil.parseDate("02/29/2024");
		assertEquals("02/29/2024", DateUtil.formatDate(d));
		assertEquals("02-29-2024", DateUtil.formatDate(d, "MM-dd-yyyy"));
		assertEquals(2024, DateUtil.getYear(d));
		assertEquals("February", DateUtil.getMonth(1));
		assertEquals("", DateUtil.formatDate(null));
	}

	/** RenewalInvoiceForm reads a two-digit term end only after the four-digit parse throws. */
	@Test
	public void unparseableTextThrows() {
		try {
			// The leading text makes the four-digit parse throw. The two-digit pattern then reads
			// 25 as 2025.
			DateUtil.parseDate("- 01/02/25");
			fail();
		} catch (IllegalArgumentException e) {
		}
		assertEquals("01/02/2025", DateUtil.formatDate(DateUtil.parseDate("01/02/25", "MM/dd/yy")));
	}

	@Test
	public void rangeIncludesBothDaysOnceTimeIsCleared() {
		Date start = DateUtil.parseDate("03/01/2024");
		Date end = DateUtil.parseDate("03/31/2024");
		// 15 hours past midnight on the 31st lies after the range end. Clearing the time brings it
		// back to midnight, which equals the end and counts as inside.
		Date lastDayAfternoon = new Date(end.getTime() + 15 * 60 * 60 * 1000L);
		assertFalse(DateUtil.inRange(start, end, lastDayAfternoon));
		assertTrue(DateUtil.inRange(start, end, DateUtil.clearTimePrecision(lastDayAfternoon)));
		assertTrue(DateUtil.inRange(start, end, start));
		assertFalse(DateUtil.inRange(start, end, DateUtil.parseDate("04/01/2024")));
		assertEquals(null, DateUtil.clearTimePrecision(null));
		assertFalse(DateUtil.inRange(start, end, null));
	}
}
