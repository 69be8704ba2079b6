package com.welravel.data;

import com.welravel.data.hibernate.BaseData;

/**
 * A stored renewal reminder letter. Its body, up to 750 characters, is printed on the reminders
 * sent from the renewal screen.
 * 
 * @hibernate.class table="REMINDER"
 */
public class Reminder extends BaseData implements Comparable {
	/**
	 * The upper-cased name, for example "Late Notice" gives "LATE NOTICE".
	 */
	private String reminderCode="";
	private String reminderName="";
	private String body="";

	public String getReminderCode() {
		return reminderCode;
	}
	/**
	 * @hibernate.property name="reminderCode" type="string"
	 * @hibernate.column name="REMINDER_CODE"
	 */
	public void setReminderCode(String reminderCode) {
		this.reminderCode = reminderCode;
	}
	public String getReminderName() {
		return reminderName;
	}
	/**
	 * @hibernate.property name="reminderName" type="string"
	 * @hibernate.column name="REMINDER_NAME"
	 */
	public void setReminderName(String reminderName) {
		this.reminderName = reminderName;
	}
	public String getBody() {
		return body;
	}
	/**
	 * @hibernate.property name="body" type="string"
	 * @hibernate.column name="BODY" length="750"
	 */
	public void setBody(String body) {
		this.body = body;
	}

	/**
	 * The name, as the reminder combo boxes show it.
	 */
	public String toString() {
		return reminderName;
	}

	/**
	 * Orders by name, case-sensitive.
	 */
	public int compareTo(Object o) {
		return reminderName.compareTo(((Reminder)o).getReminderName());
	}
}
