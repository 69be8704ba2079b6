/*
 * Criterion limiting a field to values at or below the given one.
 */
package com.welravel.data.hibernate;

public class LessOrEqualCriteria extends AbstractCriteria {

	public LessOrEqualCriteria(String field, Object value) {
		super(field, value, "<=");
	}
}
