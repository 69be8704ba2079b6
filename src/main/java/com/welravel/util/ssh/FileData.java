package com.welravel.util.ssh;

/**
 * Name, size and date of a file listed on the update server.
 */
public class FileData {

	private String name;
	private String size;
	private String date;

	public void setName(String name) {
		this.name = name;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
