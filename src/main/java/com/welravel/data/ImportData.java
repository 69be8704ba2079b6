package com.welravel.data;

/**
 * One column caption of an import file's header line, with the column's number counted from 0.
 */
public class ImportData
{
	private int row = 0;
	private String data = "";

	public int getRow()
	{
		return row;
	}
	public void setRow(int row)
	{
		this.row = row;
	}
	public void setData(String data)
	{
		this.data = data;
	}

	/**
	 * The caption, as the column mapping combo box shows it.
	 */
	public String toString()
	{
		return data;
	}
}
