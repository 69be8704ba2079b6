/*
 * Shows a modal month grid and hands back the day the user clicks. The constructor builds a header
 * of previous and next buttons around a month label, then a 7 by 7 grid holding one row of weekday
 * names and 42 day buttons. The calendar field is the state that the arrows, the day buttons and
 * select all share, and showMonth redraws every button from it whenever it moves. select points
 * the calendar at a date and clears the last choice. It then blocks in setVisible until a day
 * button hides the dialog or the window is closed.
 */
package com.welravel.util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Modal month calendar. select(Date) shows it at the month of the given date and returns the day
 * clicked, or null when the window is closed without a choice.
 */
public class DateChooser extends JDialog {

	/**
	 * Holds the month on show and, after a click, the chosen day; select resets it and the arrows
	 * move it by whole months.
	 */
	private Calendar calendar;
	private DateFormatSymbols symbols;
	private Date selected = null;
	private JLabel monthLabel = new JLabel("", SwingConstants.CENTER);
	/**
	 * Six weeks of cells cover any month: a 31-day month whose 1st falls in the last column needs
	 * 6 + 31 = 37 of the 42.
	 */
	private JButton[] days = new JButton[42];

	/**
	 * @param locale month and day names and the first day of the week; null for the default
	 */
	public DateChooser(Window owner, Locale locale, String title) {
		super(owner, title, ModalityType.APPLICATION_MODAL);
		if (locale == null)
			locale = Locale.getDefault();
		calendar = Calendar.getInstance(locale);
		symbols = new DateFormatSymbols(locale);

		JButton previous = new JButton("<");
		previous.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Calendar.add keeps the day number but clamps it to the new month's length, so
				// Mar 31 steps back to Feb 28 or 29.
				calendar.add(Calendar.MONTH, -1);
				showMonth();
			}
		});
		JButton next = new JButton(">");
		next.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				calendar.add(Calendar.MONTH, 1);
				showMonth();
			}
		});
		monthLabel.setFont(new Font("Tahoma", Font.BOLD, 12));
		JPanel top = new JPanel(new BorderLayout());
		top.add(previous, BorderLayout.WEST);
		top.add(monthLabel, BorderLayout.CENTER);
		top.add(next, BorderLayout.EAST);

		JPanel grid = new JPanel(new GridLayout(7, 7));
		String[] dayNames = symbols.getShortWeekdays();
		for (int i = 0; i < 7; i++) {
			// getShortWeekdays is indexed 1 to 7 from Sunday, and this rotates it to start at the
			// locale's first day. With Monday (2) first, i = 0 gives (2-1+0)%7+1 = 2 and i = 6
			// gives (1+6)%7+1 = 1, so Sunday ends the row.
			grid.add(new JLabel(dayNames[(calendar.getFirstDayOfWeek() - 1 + i) % 7 + 1], SwingConstants.CENTER));
		}
		for (int i = 0; i < days.length; i++) {
			days[i] = new JButton();
			days[i].setMargin(new java.awt.Insets(2, 2, 2, 2));
			days[i].setBackground(Color.WHITE);
			days[i].addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The action command carries the day number set by showMonth; out-of-month
					// buttons are disabled, so only days 1 to length can arrive here.
					calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(e.getActionCommand()));
					selected = calendar.getTime();
					// Hiding the dialog ends the modal setVisible(true) wait in select, which then
					// reads selected.
					setVisible(false);
				}
			});
			grid.add(days[i]);
		}

		getContentPane().add(top, BorderLayout.NORTH);
		getContentPane().add(grid, BorderLayout.CENTER);
		setResizable(false);
		showMonth();
		pack();
	}

	/**
	 * Shows the month of the given date (today when null) and waits for a choice.
	 */
	public Date select(Date date) {
		calendar.setTime(date == null ? new Date() : date);
		// Cleared so that closing the window without a click returns null rather than an earlier
		// choice.
		selected = null;
		showMonth();
		setVisible(true);
		dispose();
		return selected;
	}

	private void showMonth() {
		monthLabel.setText(symbols.getMonths()[calendar.get(Calendar.MONTH)] + " " + calendar.get(Calendar.YEAR));
		Calendar first = (Calendar) calendar.clone();
		first.set(Calendar.DAY_OF_MONTH, 1);
		// Number of blank cells before day 1. If the 1st is a Wednesday (4) and Sunday (1) starts
		// the week, (4-1+7)%7 = 3; the +7 keeps it non-negative when the week starts on a later
		// weekday than the 1st.
		int offset = (first.get(Calendar.DAY_OF_WEEK) - first.getFirstDayOfWeek() + 7) % 7;
		int length = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int i = 0; i < days.length; i++) {
			int day = i - offset + 1;
			boolean inMonth = day >= 1 && day <= length;
			days[i].setText(inMonth ? String.valueOf(day) : "");
			days[i].setActionCommand(String.valueOf(day));
			days[i].setEnabled(inMonth);
			// Bold marks the calendar's day of month, which keeps its number as the arrows change
			// month.
			days[i].setFont(new Font("Tahoma", day == calendar.get(Calendar.DAY_OF_MONTH) ? Font.BOLD : Font.PLAIN, 11));
		}
	}
}
