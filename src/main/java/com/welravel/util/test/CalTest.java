/*
 * Prints 28 February 2009 at the current time of day, then adds one month and prints the result.
 */
package com.welravel.util.test;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class CalTest {

	public static void main(String[] args) {
		CalTest me = new CalTest();
		me.run();
	}

	private void run() {
		Calendar cal = new GregorianCalendar();

		// Months count from zero, so 1 is February.
		cal.set(Calendar.MONTH, 1);
		cal.set(Calendar.DAY_OF_MONTH, 28);
		cal.set(Calendar.YEAR, 2009);

		System.out.println("Before Date:" + cal.getTime());
		cal.add(Calendar.MONTH, 1);

		System.out.println("After date: " + cal.getTime());

	}

}
