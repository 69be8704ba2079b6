package com.welravel.data.hibernate;

/**
 * All criteria take a field name, which correlates to the column name in the database,
 * a value, and an operator, which defaults to equals.
 */
public abstract class AbstractCriteria
{
	// Possible operators.
	public static final String OPERATOR_EQ = "=";
	/**
	 * Operators are kept as SQL symbol strings, and isEquals compares them by value.
	 */
	public static final String OPERATOR_GE = ">=";
	public static final String OPERATOR_GT = ">";
	public static final String OPERATOR_LE = "<=";
	public static final String OPERATOR_LT = "<";


	private String field;
	private String operator;
	private Object value;


	public AbstractCriteria(String field, Object value)
	{
		// The two-argument form always uses the equals operator.
		this(field, value, OPERATOR_EQ);
	}


	/**
	 * The values go through the setters, so a subclass that overrides them sees every value passed
	 * to the constructor.
	 */
	public AbstractCriteria(String field, Object value, String operator)
	{
		setField(field);
		setValue(value);
		setOperator(operator);
	}


	/**
	 * Returns the column in the database.
	 */
	public String getField()
	{
		return field;
	}


	/**
	 * Returns the operator.
	 */
	public String getOperator()
	{
		return operator;
	}


	/**
	 * Returns the value.
	 */
	public Object getValue()
	{
		return value;
	}


	/**
	 * Returns true if the operator is the equals operator.
	 */
	public boolean isEquals()
	{
		// The constant is the receiver, so a null operator gives false instead of throwing.
		return OPERATOR_EQ.equals(getOperator());
	}


	/**
	 * Sets the field.
	 */
	public void setField(String s)
	{
		field = s;
	}


	/**
	 * Sets the operator.
	 */
	public void setOperator(String s)
	{
		operator = s;
	}


	/**
	 * Sets the value.
	 */
	public void setValue(Object o)
	{
		value = o;
	}
}
