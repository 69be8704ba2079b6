package com.welravel.data.hibernate;

/**
 * Criteria that use the greater than operator
 * (SQL code > value).
 */
public class GreaterThanCriteria extends AbstractCriteria
{
	public GreaterThanCriteria(String property, Object value)
	{
		super(property, value, OPERATOR_GT);
	}


	/**
	 * Returns false, always.
	 */
	public boolean isEquals()
	{
		// This stays false even if setOperator later sets OPERATOR_EQ.
		return false;
	}
}
