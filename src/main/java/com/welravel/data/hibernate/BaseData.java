package com.welravel.data.hibernate;

import java.io.Serializable;

/**
 * Implements the base methods of the Persistable object. 
 */
public class BaseData implements Persistable, Serializable
{
	private Serializable pk = null;

	/**
	 * Gets the primary key.
	 */
	public Serializable getKey()
	{
		return pk;
	}

	/**
	 * Sets the primary key.
	 */
	public void setKey(Serializable key)
	{
		pk = key;
	}

	/**
	 * Returns true if the data has not been saved yet.
	 */
	public boolean isNew()
	{
		// A null key means the data is unsaved, and setKey(null) makes the object look new again.
		if (getKey() == null)
		{
			return true;
		}
		return false;
	}

	/**
	 * If the primary key is not null, the key is set on the class.
	 */
	public void markSaved(Serializable key)
	{
		// A null key is ignored, so an object that is already saved keeps its existing key.
		if (key != null)
		{
			setKey(key);
		}
	}
	
	/**
	 * Escapes the first ampersand in the string for XML parsing.
	 * 
	 * @param dirtyString the text to clean
	 * @return the cleaned text
	 */
	public String parseXML(String dirtyString)
	{
		String cleanString = "";
		String beginPart = "";
		String endPart = "";
		// A null input throws NullPointerException here.
		int index = dirtyString.indexOf("&");

		if (index >= 0)
		{
			beginPart = dirtyString.substring(0,index);
			endPart = dirtyString.substring(index + 1,dirtyString.length());
			
			// Only the first ampersand is escaped, so "a&b&c" becomes "a&amp;b&c".
			cleanString = new StringBuffer(beginPart).append("&amp;").append(endPart).toString();
		}
		else
		{
			cleanString = dirtyString;
		}

		return(cleanString);
	}

}
