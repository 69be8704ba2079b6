package com.welravel.data;

import com.welravel.data.hibernate.BaseData;

import java.util.Date;

/**
 * A login of the secure access feature. SecurityForm finds a user by username and password
 * together.
 * 
 * @hibernate.class table="RPM_USER"
 */
public class User extends BaseData implements Comparable {
	private String username="";
	/**
	 * Kept as entered; the security screen shows it in the user details.
	 */
	private String password="";
	/**
	 * Users added on the security screen get "BASIC".
	 */
	private String role="";
	private Date createDate=null;

	public String getUsername() {
		return username;
	}
	/**
	 * @hibernate.property name="username" type="string"
	 * @hibernate.column name="USERNAME"
	 */
	public void setUsername(String username) {
		this.username = username;
	}
	public String getPassword() {
		return password;
	}
	/**
	 * @hibernate.property name="password" type="string"
	 * @hibernate.column name="PASSWORD"
	 */
	public void setPassword(String password) {
		this.password = password;
	}
	public String getRole() {
		return role;
	}
	/**
	 * @hibernate.property name="role" type="string"
	 * @hibernate.column name="ROLE"
	 */
	public void setRole(String role) {
		this.role = role;
	}
	public Date getCreateDate() {
		return createDate;
	}
	/**
	 * @hibernate.property name="createDate" type="date"
	 * @hibernate.column name="CREATE_DATE"
	 */
	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	/**
	 * The username, as the user list shows it.
	 */
	public String toString() {
		return username;
	}

	/**
	 * Orders by username, case-sensitive.
	 */
	public int compareTo(Object o) {
		return username.compareTo(((User)o).getUsername());
	}
}
