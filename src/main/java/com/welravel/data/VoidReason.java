package com.welravel.data;

import com.welravel.data.hibernate.BaseData;

/**
 * A reason for voiding an invoice, transaction or payment, for cancelling a renewal, or for
 * inactivating a customer.
 * 
 * @hibernate.class table="VOID_REASON"
 */
public class VoidReason extends BaseData implements Comparable {
	/**
	 * The screens store the upper-cased reason text here, for example "Moved away" gives
	 * "MOVED AWAY". The payment imports look reasons up by it.
	 */
	private String reasonCode="";
	private String reasonText="";
	/**
	 * "Y" marks the default entry; anything else reads as not default.
	 */
	private String isDefault="N";

	public String getReasonCode() {
		return reasonCode;
	}
	/**
	 * @hibernate.property name="reasonCode" type="string"
	 * @hibernate.column name="REASON_CODE"
	 */
	public void setReasonCode(String reasonCode) {
		this.reasonCode = reasonCode;
	}
	public String getReasonText() {
		return reasonText;
	}
	/**
	 * @hibernate.property name="reasonText" type="string"
	 * @hibernate.column name="REASON_TEXT"
	 */
	public void setReasonText(String reasonText) {
		this.reasonText = reasonText;
	}
	public String getIsDefault() {
		return isDefault;
	}
	/**
	 * @hibernate.property name="isDefault" type="string"
	 * @hibernate.column name="IS_DEFAULT"
	 */
	public void setIsDefault(String isDefault) {
		this.isDefault = isDefault;
	}

	/**
	 * The reason text, as the reason combo boxes and the defaults table show it.
	 */
	public String toString() {
		return reasonText;
	}

	/**
	 * Orders by reason text, case-sensitive.
	 */
	public int compareTo(Object o) {
		return reasonText.compareTo(((VoidReason)o).getReasonText());
	}
}
