package com.welravel.util;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JTextField;

/**
 * Button put beside a date field: it opens a DateChooser below itself and writes the chosen day
 * into the field.
 */
public class DateButton extends JButton {

	private Window owner;
	private JTextField field;
	private Date date;

	public DateButton(Window owner, JTextField field) {
		this(owner, field, null);
	}

	/**
	 * @param date the day shown first when the field holds no date; today when null
	 */
	public DateButton(Window owner, JTextField field, Date date) {
		this.owner = owner;
		this.field = field;
		this.date = date;
		addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				choose();
			}
		});
	}

	private void choose() {
		Date shown = date;
		try {
			shown = DateUtil.parseDate(field.getText());
		} catch (IllegalArgumentException e) {
		}
		DateChooser chooser = new DateChooser(owner, null, "Select a Date");
		chooser.setLocation(getLocationOnScreen().x, getLocationOnScreen().y + getHeight());
		Date chosen = chooser.select(shown);
		if (chosen != null)
			field.setText(DateUtil.formatDate(chosen));
	}
}
