package com.welravel.data.hibernate;

/**
 * Criteria that use the equals operator (SQL code=value).
 */
public class EqualsCriteria extends AbstractCriteria
{
	private boolean prefixLike = false;


	/**
	 * The value goes through the equality constructor, so the operator is OPERATOR_EQ.
	 */
	public EqualsCriteria(String field, String value)
	{
		super(field, value);
	}


	/**
	 * If like is true, the field is marked to be searched with a
	 * "like prefix" value.
	 */
	public EqualsCriteria(String field, String value, boolean like)
	{
		this(field, value);
		prefixLike = like;
	}


	/**
	 * Returns true if the field should be searched with a "like prefix"
	 * value instead of code=value.
	 */
	public boolean isPrefixLike()
	{
		return prefixLike;
	}


	/**
	 * Sets whether or not the field should be searched with a "like prefix"
	 * value.
	 */
	public void setPrefixLike(boolean b)
	{
		prefixLike = b;
	}

	
	/**
	 * Returns true, always.
	 */
	public boolean isEquals()
	{
		// This overrides the operator check, so it stays true even if setOperator later changes
		// the operator.
		return true;
	}
}
