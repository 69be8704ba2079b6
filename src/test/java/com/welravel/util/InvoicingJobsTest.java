package com.welravel.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * RenewalHelper's schedules, which set when recurring invoice lines renew: each day count stands
 * for whole calendar months.
 */
public class InvoicingJobsTest {

	@Test
	public void scheduleDaysRenewOnTheSameDayWholeMonthsLater() {
		assertEquals("12/15/2093", DateUtil.formatDate(RenewalHelper.getNextInvoiceDate(DateUtil.parseDate("03/15/2093"), "270")));
		// A month on from the 31st is the last day of February.
		assertEquals("02/28/2093", DateUtil.formatDate(RenewalHelper.getNextInvoiceDate(DateUtil.parseDate("01/31/2093"), "30")));
		assertEquals("28", RenewalHelper.getDaysUntilNextInvoiceDate(DateUtil.parseDate("01/31/2093"), "30"));
		// A year that takes in February 29 has 366 days.
		assertEquals("366", RenewalHelper.getDaysUntilNextInvoiceDate(DateUtil.parseDate("02/01/2092"), "365"));
		assertEquals("365", RenewalHelper.getDaysUntilNextInvoiceDate(DateUtil.parseDate("03/01/2092"), "365"));
	}
}
