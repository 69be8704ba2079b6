/*
 * Criterion for values strictly below the given one, never treated as equality.
 */
package com.welravel.data.hibernate;

public class LessThanCriteria extends AbstractCriteria {

	public LessThanCriteria(String property, Object val) {
		super(property, val, "<");
	}

	public boolean isEquals() {
		return false;
	}
}
