package com.welravel.data;

import com.welravel.data.hibernate.BaseData;

import java.util.Date;

/**
 * A dated note on a customer, optionally with a reminder shown at application startup once its
 * date has come. Notes are saved through the customer's notes list, which holds the
 * CUSTOMER_KEY column, so a note has no customer property of its own.
 * 
 * @hibernate.class table="NOTE"
 */
public class Note extends BaseData {
	/**
	 * The date written, as formatted text.
	 */
	private String date="";
	/**
	 * The screens write it as "<company name> (<date>) - <text>".
	 */
	private String note="";
	/**
	 * "Y" asks for a reminder; anything else, "" included, means none.
	 */
	private String remindMe="";
	private Date reminderDate=null;

	public String getDate() {
		return date;
	}
	/**
	 * @hibernate.property name="date" type="string"
	 * @hibernate.column name="NOTE_DATE"
	 */
	public void setDate(String date) {
		this.date = date;
	}
	public String getNote() {
		return note;
	}
	/**
	 * @hibernate.property name="note" type="string"
	 * @hibernate.column name="NOTE" length="2000"
	 */
	public void setNote(String note) {
		this.note = note;
	}
	public String getRemindMe() {
		return remindMe;
	}
	/**
	 * @hibernate.property name="remindMe" type="string"
	 * @hibernate.column name="REMIND_ME"
	 */
	public void setRemindMe(String remindMe) {
		this.remindMe = remindMe;
	}
	public Date getReminderDate() {
		return reminderDate;
	}
	/**
	 * @hibernate.property name="reminderDate" type="date"
	 * @hibernate.column name="REMINDER_DATE"
	 */
	public void setReminderDate(Date reminderDate) {
		this.reminderDate = reminderDate;
	}

	/**
	 * Only an exact "Y" counts.
	 */
	public boolean isReminder() {
		if (remindMe != null && remindMe.equals("Y")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The note text, as the notes table and the startup reminder list show it.
	 */
	public String toString() {
		return note;
	}
}
