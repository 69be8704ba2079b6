package com.welravel.data.hibernate;

/**
 * Criteria that use the greater or equals operator
 * (SQL code >= value).
 */
public class GreaterOrEqualCriteria extends AbstractCriteria
{
	public GreaterOrEqualCriteria(String field, Object value)
	{
		// isEquals is false unless setOperator later sets OPERATOR_EQ.
		super(field, value, OPERATOR_GE);
	}
}
