/*
 * Turns a billing interval, given as a day count in a string, into calendar months and moves a
 * date forward by them. One method returns the shifted date; the other passes the start date and
 * the shifted date to DayCounter.daysUntil and returns its result as text.
 */
package com.welravel.util;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class RenewalHelper {

	/**
	 * Only 30, 60, 90, 180, 270 and 365 map to 1, 2, 3, 6, 9 and 12 months. Any other number
	 * leaves the calendar at the current time, so the current moment is returned. Text that is not
	 * a number throws NumberFormatException. Calendar.add clamps the day, so January 31 plus one
	 * month gives the last day of February.
	 */
	public static Date getNextInvoiceDate(Date d, String daysString) {
		Date nextInvoiceDate = null;
        int days = Integer.parseInt(daysString);
        Calendar cal = new GregorianCalendar();
        if (days==30) {
        	cal.setTime(d);
        	cal.add(Calendar.MONTH,1);
        } else if (days==60) {
        	cal.setTime(d);
        	cal.add(Calendar.MONTH,2);
        } else if (days==90) {
        	cal.setTime(d);
        	cal.add(Calendar.MONTH,3);
        } else if (days==180) {
        	cal.setTime(d);
        	cal.add(Calendar.MONTH,6);
        } else if (days==270) {
        	cal.setTime(d);
        	cal.add(Calendar.MONTH,9);
        } else if (days==365) {
        	cal.setTime(d);
        	cal.add(Calendar.MONTH,12);
        }
        nextInvoiceDate = cal.getTime();
		return nextInvoiceDate;
	}

	/**
	 * Uses the same interval mapping as getNextInvoiceDate.
	 */
	public static String getDaysUntilNextInvoiceDate(Date d, String daysString) {
		int days = Integer.parseInt(daysString);
        Calendar cal = new GregorianCalendar();
        String calcDays = "";
        if (days==30) {
        	cal.setTime(d);
        	cal.add(Calendar.MONTH,1);
        } else if (days==60) {
        	cal.setTime(d);
        	cal.add(Calendar.MONTH,2);
        } else if (days==90) {
        	cal.setTime(d);
        	cal.add(Calendar.MONTH,3);
        } else if (days==180) {
        	cal.setTime(d);
        	cal.add(Calendar.MONTH,6);
        } else if (days==270) {
        	cal.setTime(d);
        	cal.add(Calendar.MONTH,9);
        } else if (days==365) {
        	cal.setTime(d);
        	cal.add(Calendar.MONTH,12);
        }
        calcDays = new StringBuffer().append(DayCounter.daysUntil(d, cal.getTime())).toString();
		return calcDays;
	}
}
