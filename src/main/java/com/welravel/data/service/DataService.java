/*
 * Runs JDBC queries and updates against the billing tables (customers, invoices, transactions,
 * fees, payments, products and lookup tables) and turns the rows into counts, flags, money totals,
 * string lists or lightweight domain objects. Each query method borrows a connection through
 * getConnection, prepares its SQL, and hands the connection back through cleanUp in a finally
 * block. Errors are logged and swallowed, so callers get a default such as 0, false, null or the
 * rows gathered so far instead of an exception. Sort clauses and key lists that are spliced into
 * SQL text pass through checkOrderBy and parseKeyList first. updateTestData chains four
 * date-shifting updates, and updateAddress splits stored address text through
 * HibernatePersistenceService.
 */
package com.welravel.data.service;

import com.welravel.data.ClientGroup;
import com.welravel.data.Customer;
import com.welravel.data.CustomerMessage;
import com.welravel.data.CustomerOverride;
import com.welravel.data.CustomerRegion;
import com.welravel.data.CustomerType;
import com.welravel.data.InvoiceConfig;
import com.welravel.data.InvoiceData;
import com.welravel.data.Product;
import com.welravel.data.SalesRep;
import com.welravel.data.ServiceLevel;
import com.welravel.data.Terms;
import com.welravel.data.Via;
import com.welravel.data.VoidReason;
import com.welravel.data.hibernate.HibernatePersistenceService;
import com.welravel.util.DateUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class DataService {
	
	 /**
	  * Instance logger; every caught exception in this class is written to it at error level,
	  * while connection details go to it at info level or to standard output depending on the
	  * method.
	  */
	 Logger log = Logger.getLogger(DataService.class);

	/**
	 * Accepts only a comma-separated list of column names made of word characters and dots, each
	 * optionally followed by ASC or DESC in any case, with whitespace allowed around items. For
	 * example "c.company_name, p.code desc" matches, while text containing quotes, parentheses,
	 * semicolons or other SQL does not. matches() is used, so the whole string must fit, not just
	 * a prefix.
	 */
	private static final Pattern ORDER_BY_PATTERN = Pattern.compile(
			"\\s*[\\w.]+(\\s+(?i:asc|desc))?(\\s*,\\s*[\\w.]+(\\s+(?i:asc|desc))?)*\\s*");

	/**
	 * Guards the ORDER BY text that getForecastReport and getInvoicesForDate append to their SQL,
	 * since that text cannot be bound as a parameter. A null or non-matching value throws
	 * IllegalArgumentException; in both callers that lands in their general catch, so the report
	 * comes back empty.
	 */
	private String checkOrderBy(String orderBy) {
		if (orderBy == null || !ORDER_BY_PATTERN.matcher(orderBy).matches()) {
			throw new IllegalArgumentException("Invalid sort order: " + orderBy);
		}
		return orderBy;
	}

	/**
	 * Turns a comma-separated key string into ints, trimming each piece, so "3, 7,12" becomes {3,
	 * 7, 12}. An empty or non-numeric piece, as in "3,,7", throws NumberFormatException, and split
	 * drops trailing empty pieces, so "3,7," gives {3, 7}.
	 */
	private int[] parseKeyList(String keyList) {
		String[] parts = keyList.split(",");
		int[] keys = new int[parts.length];
		for (int i = 0; i < parts.length; i++) {
			keys[i] = Integer.parseInt(parts[i].trim());
		}
		return keys;
	}

	/**
	 * Shifts the stored data forward so the oldest transaction lands in the month that began 13
	 * months before the current one. It counts the whole months between the two first-of-month
	 * dates, then adds that count to payment dates, invoice create dates, transaction create,
	 * activation and recognition dates, and next invoice dates. Each update method catches its own
	 * errors, so a failure in one table does not stop the later ones.
	 */
	public void updateTestData() {
		try {
			// Calculates a time at the beginning of the month, 13 months ago, from today.
			Calendar today = new GregorianCalendar();
			
			today.setTime(DateUtil.clearTimePrecision(new Date()));
			
			// The cutoff moves back 13 months and is then set to day 1: if the current month is M,
			// the cutoff becomes the first day of month M-13 whatever the current day is.
			today.add(Calendar.MONTH, (-13));
			
			// set todays time to 1st of the month
			today.set(Calendar.DATE, 1);
			
			// Calculate oldest time to the 1st of the month of the oldest time
			Calendar oldestDate = new GregorianCalendar();
			// Null here means the transaction table has no create dates, since MIN over no rows is
			// NULL, and nothing is changed. If the lookup itself fails it returns the current time
			// instead, which lies after the cutoff and leads to a shift of zero months.
			Date oldest = getOldestTransactionDate();
			
			// If there is no transactions just return
			if (oldest == null) return;
			
			oldestDate.setTime(oldest);
			
			// sets day of the month to 1st
			oldestDate.set(Calendar.DATE, 1);
			
			// The loop steps the oldest first-of-month forward one month at a time until it
			// reaches the cutoff, counting steps. Example: oldest transaction in month M-16 with
			// the cutoff at M-13 gives three steps, so months is 3. If the oldest is already at or
			// after the cutoff the loop never runs and months stays 0, so the shift is never
			// negative.
			int months = 0;
			
			// Count the number of months from the oldest date up to todays date minus 13 months
			while (!oldestDate.getTime().after(today.getTime())
				   && !oldestDate.getTime().equals(today.getTime())) {
				months = months + 1;
				
				oldestDate.add(Calendar.MONTH, 1);
				
				System.out.println("Month: " + today.getTime());
				System.out.println("Month2: " + oldestDate.getTime());
			}
			
			HibernatePersistenceService.getInstance();
			
			// add # of months to payments, invoices and transactions
			updatePaymentTable(months);
			updateTable(months, "INVOICE", "INVOICE_KEY");
			// Transactions get create, activation and recognition dates all set to the shifted
			// create date, so earlier differences between those three are replaced; this rewrite
			// happens even when months is 0.
			updateTransactionTable(months, "TRANSACTION", "TRANSACTION_KEY");
			
			// next_invoice_date is moved by the same number of months as the create dates.
			updateNextInvoiceDate(months);
			
		} catch (Exception ex) {
			log.error("", ex);
		}
		
		System.out.println("Done updating data!!!");
	}
	
	/**
	 * Adds the given number of months to each non-null payment_date, one UPDATE per payment row,
	 * while iterating a SELECT over the same table. Calendar month arithmetic clamps to the end of
	 * shorter months, so a payment on day 31 moved one month into a 30-day month lands on day 30.
	 * A failure on any row ends the loop and leaves later rows unchanged, because the catch sits
	 * outside it.
	 */
	public void updatePaymentTable(int months) {
		Connection con = null;
		PreparedStatement stmt = null;
		Date oldestTransactionDate = new Date();
		ResultSet rs = null;
		
		Connection con2 = null;
		PreparedStatement stmt2  = null;
		ResultSet rs2 = null;
		
		try {
			// Loads the MySQL JDBC driver class; each query method in this class repeats this
			// before asking ConnectionManager for a connection.
			Class.forName("com.mysql.jdbc.Driver");
			
			con = getConnection();
			con2 = getConnection();
			 
			log.info("Connection: " + con);
			
			String sql = "Select payment_key,payment_date from payment";
	
			stmt = con.prepareStatement(sql);
			
			rs = stmt.executeQuery();
			
			while (rs .next()) {
				java.sql.Date createDate = rs.getDate("payment_date");
				
				// catch null date fields
				if (createDate == null) continue;
				
				int key = rs.getInt("payment_key");
				
				Calendar cal = new GregorianCalendar();
				cal.setTime(new Date(createDate.getTime()));
				cal.add(Calendar.MONTH, months);
				
				String sql2 = "UPDATE PAYMENT set payment_date = ? where payment_key = ?";
	
				stmt2 = con.prepareStatement(sql2);
				
				stmt2.setDate(1, new java.sql.Date(cal.getTime().getTime()));
				stmt2.setInt(2, key);
				stmt2.executeUpdate();
				stmt2.close();
			}
		} catch (Exception ex) {
			log.error("", ex);
		} finally {
			cleanUp(con, stmt, rs);
			cleanUp(con2, stmt2, rs2);
		}
	}

	/**
	 * Same row-by-row month shift as updatePaymentTable, applied to next_invoice_date of every
	 * transaction; rows without a next invoice date are skipped.
	 */
	public void updateNextInvoiceDate(int months) {
		Connection con = null;
		PreparedStatement stmt = null;
		Date oldestTransactionDate = new Date();
		ResultSet rs = null;
		
		Connection con2 = null;
		PreparedStatement stmt2  = null;
		ResultSet rs2 = null;
		
		try {
			Class.forName("com.mysql.jdbc.Driver");
			
			con = getConnection();
			con2 = getConnection();
			 
			log.info("Connection: " + con);
			
			String sql = "Select transaction_key,next_invoice_date from transaction";
	
			stmt = con.prepareStatement(sql);
			
			rs = stmt.executeQuery();
			
			while (rs .next()) {
				java.sql.Date createDate = rs.getDate("next_invoice_date");
				
				// catch null date fields
				if (createDate == null) continue;
				
				int key = rs.getInt("transaction_key");
				
				Calendar cal = new GregorianCalendar();
				cal.setTime(new Date(createDate.getTime()));
				cal.add(Calendar.MONTH, months);
				
				String sql2 = "UPDATE TRANSACTION set next_invoice_date = ? where transaction_key = ?";
	
				stmt2 = con.prepareStatement(sql2);
				
				stmt2.setDate(1, new java.sql.Date(cal.getTime().getTime()));
				stmt2.setInt(2, key);
				stmt2.executeUpdate();
				stmt2.close();
			}
		} catch (Exception ex) {
			log.error("", ex);
		} finally {
			cleanUp(con, stmt, rs);
			cleanUp(con2, stmt2, rs2);
		}
	}
	
	/**
	 * Finds the earliest create date of any transaction for the given product code on any invoice
	 * of the given customer. customerKey must be a decimal integer string; otherwise parseInt
	 * throws and the method logs it and returns null.
	 */
	public Date getOriginalInvoiceDate(String productCode, String customerKey) {
		Connection con = null;
		PreparedStatement stmt = null;
		Date oldestTransactionDate = new Date();
		ResultSet rs = null;
		
		try {
			Class.forName("com.mysql.jdbc.Driver");
			
			con = getConnection();
			 
			String sql = "select MIN(t.create_date) from transaction t, invoice i,product p" +
			" where i.invoice_key = t.invoice_key and t.product_key = p.product_key" +
			" and i.customer_key = ? and p.code = ?";
	
			stmt = con.prepareStatement(sql);
			
			stmt.setInt(1,Integer.parseInt(customerKey));
			stmt.setString(2, productCode);
			
			rs = stmt.executeQuery();
			
			// MIN without GROUP BY yields one row, so a customer with no matching transactions
			// comes back as a null date from getDate rather than through the else branch.
			if (rs .next()) {
				oldestTransactionDate = rs.getDate(1);
			} else {
				return null;
			}
			
			return oldestTransactionDate;
		} catch (Exception ex) {
			log.error("", ex);
			return null;
		} finally {
			cleanUp(con, stmt, rs);
		}
		
		
	}

	/**
	 * Month shift for a table whose rows carry create_date, activation_date and recognition_date;
	 * all three are set to the shifted create date. table and keyName are concatenated into the
	 * SQL text, so they must be table and column names such as TRANSACTION and TRANSACTION_KEY,
	 * not values.
	 */
	public void updateTransactionTable(int months, String table, String keyName) {
		Connection con = null;
		PreparedStatement stmt = null;
		Date oldestTransactionDate = new Date();
		ResultSet rs = null;
		
		Connection con2 = null;
		PreparedStatement stmt2  = null;
		ResultSet rs2 = null;
		
		try {
			Class.forName("com.mysql.jdbc.Driver");
			
			con = getConnection();
			con2 = getConnection();
			 
			log.info("Connection: " + con);
			
			String sql = new StringBuffer().append("Select ").append(keyName).append(",create_date from ").append(table).toString();
	
			stmt = con.prepareStatement(sql);
			
			rs = stmt.executeQuery();
			
			while (rs .next()) {
				java.sql.Date createDate = rs.getDate("create_date");
				
				// catch null date fields
				if (createDate == null) continue;
				
				int key = rs.getInt(keyName);
				
				Calendar cal = new GregorianCalendar();
				cal.setTime(new Date(createDate.getTime()));
				cal.add(Calendar.MONTH, months);
				
				String sql2 = new StringBuffer().append("UPDATE ").append(table)
					.append(" set create_date = ?, activation_date = ?, recognition_date = ? where ")
					.append(keyName).append(" = ?").toString();
	
				stmt2 = con.prepareStatement(sql2);
				stmt2.setDate(1, new java.sql.Date(cal.getTime().getTime()));
				stmt2.setDate(2, new java.sql.Date(cal.getTime().getTime()));
				stmt2.setDate(3, new java.sql.Date(cal.getTime().getTime()));
				stmt2.setInt(4, key);
				stmt2.executeUpdate();
				stmt2.close();
			}
		} catch (Exception ex) {
			log.error("", ex);
		} finally {
			cleanUp(con, stmt, rs);
			cleanUp(con2, stmt2, rs2);
		}
		
	}
	
	/**
	 * Like updateTransactionTable but only create_date is moved; updateTestData uses it for
	 * INVOICE with INVOICE_KEY, and the same rule applies that table and keyName are names spliced
	 * into the SQL.
	 */
	public void updateTable(int months, String table, String keyName) {
		Connection con = null;
		PreparedStatement stmt = null;
		Date oldestTransactionDate = new Date();
		ResultSet rs = null;
		
		Connection con2 = null;
		PreparedStatement stmt2  = null;
		ResultSet rs2 = null;
		
		try {
			Class.forName("com.mysql.jdbc.Driver");
			
			con = getConnection();
			con2 = getConnection();
			 
			log.info("Connection: " + con);
			
			String sql = new StringBuffer().append("Select ").append(keyName).append(",create_date from ").append(table).toString();
	
			stmt = con.prepareStatement(sql);
			
			rs = stmt.executeQuery();
			
			while (rs .next()) {
				java.sql.Date createDate = rs.getDate("create_date");
				
				// catch null date fields
				if (createDate == null) continue;
				
				int key = rs.getInt(keyName);
				
				Calendar cal = new GregorianCalendar();
				cal.setTime(new Date(createDate.getTime()));
				cal.add(Calendar.MONTH, months);
				
				String sql2 = new StringBuffer().append("UPDATE ").append(table)
					.append(" set create_date = ? where ").append(keyName).append(" = ?").toString();
	
				stmt2 = con.prepareStatement(sql2);
				stmt2.setDate(1, new java.sql.Date(cal.getTime().getTime()));
				stmt2.setInt(2, key);
				stmt2.executeUpdate();
				stmt2.close();
			}
		} catch (Exception ex) {
			log.error("", ex);
		} finally {
			cleanUp(con, stmt, rs);
			cleanUp(con2, stmt2, rs2);
		}
		
	}

	/**
	 * Returns the earliest transaction create date, or null when the table holds no non-null
	 * dates. The variable starts as the current time, so if the query fails that current time is
	 * returned, which updateTestData turns into a shift of zero months.
	 */
	public Date getOldestTransactionDate() {
		Connection con = null;
		PreparedStatement stmt = null;
		Date oldestTransactionDate = new Date();
		ResultSet rs = null;
		
		
		try {
			Class.forName("com.mysql.jdbc.Driver");
			
			con = getConnection();
			 
			log.info("Connection: " + con);
			
			String sql = "select MIN(create_date) as old from transaction";
	
			stmt = con.prepareStatement(sql);
			
			rs = stmt.executeQuery();
			
			if (rs .next()) {
				oldestTransactionDate = rs.getDate("old");
			}
		} catch (Exception ex) {
			log.error("", ex);
		} finally {
			cleanUp(con, stmt, rs);
		}
		
		return oldestTransactionDate;
	}

	/**
	 * Same pattern as getOldestTransactionDate over customer account_opened_date: null when there
	 * are no dates, the current time if the query fails.
	 */
	public Date getOldestCustomerDate() {
		Connection con = null;
		PreparedStatement stmt = null;
		Date oldestCustomerDate = new Date();
		ResultSet rs = null;
		
		
		try {
			Class.forName("com.mysql.jdbc.Driver");
			
			con = getConnection();
			 
			log.info("Connection: " + con);
			
			String sql = "select MIN(account_opened_date) as old from customer";
	
			stmt = con.prepareStatement(sql);
			
			rs = stmt.executeQuery();
			
			if (rs .next()) {
				oldestCustomerDate = rs.getDate("old");
			}
		} catch (Exception ex) {
			log.error("", ex);
		} finally {
			cleanUp(con, stmt, rs);
		}
		
		return oldestCustomerDate;
	}

	/**
	 * Returns one more than the largest invoice code read as an unsigned number, so codes up to
	 * 1041 give 1042. With no invoices MAX is NULL, getInt reads it as 0, and the result is 1; a
	 * failed query also gives 1.
	 */
	public int getNextInvoiceNumber()  {
		Connection con = null;
		PreparedStatement stmt = null;
		int seq = 0;
		ResultSet rs = null;
		
		try {	
			Class.forName("com.mysql.jdbc.Driver");
			
			con = getConnection();
			 
			log.info("Connection: " + con);
			
			String sql = "SELECT MAX(CAST(code AS UNSIGNED INT)) as seq FROM INVOICE";
	
			stmt = con.prepareStatement(sql);
			
			rs = stmt.executeQuery();
			
			if (rs .next()) {
				seq = rs.getInt("seq");
			}
		} catch (Exception ex) {
			log.error("", ex);
		} finally {
			cleanUp(con, stmt, rs);
		}
		
		return ++seq;
	}

	/**
	 * True when some payment_id equals code ignoring case, since both sides are upper-cased. A
	 * null code throws inside the try and ends up as false, the same answer as no match.
	 */
	public boolean doesPaymentExist(String code)  {
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		
		try {	
			Class.forName("com.mysql.jdbc.Driver");
			
			con = getConnection();
			 
			log.info("Connection: " + con);
			
			String sql = "SELECT * FROM PAYMENT where UPPER(payment_id) = ?";
	
			stmt = con.prepareStatement(sql);
			
			stmt.setString(1, code.toUpperCase());
			
			rs = stmt.executeQuery();
			
			if (!rs.next()) {
				return false;
			}
		} catch (Exception ex) {
			log.error("", ex);
			return false;
		} finally {
			cleanUp(con, stmt, rs);
		}
		
		return true;
	}
	
	/**
	 * Case-insensitive check for an existing invoice code, with the same false-on-error behavior
	 * as doesPaymentExist.
	 */
	public boolean doesInvoiceNumberExist(String code)  {
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		
		try {	
			Class.forName("com.mysql.jdbc.Driver");
			
			con = getConnection();
			 
			log.info("Connection: " + con);
			
			String sql = "SELECT code FROM INVOICE where UPPER(code) = ?";
	
			stmt = con.prepareStatement(sql);
			
			stmt.setString(1, code.toUpperCase());
			
			rs = stmt.executeQuery();
			
			if (!rs.next()) {
				return false;
			}
		} catch (Exception ex) {
			log.error("", ex);
			return false;
		} finally {
			cleanUp(con, stmt, rs);
		}
		
		return true;
	}

	/**
	 * Method to determine if a Customer Type is used by any Customers
	 * @param ct the customer type to look for
	 * @return true if a customer uses it
	 */
	public boolean isCustomerTypeAssociated(CustomerType ct) {
		Connection con = null;
		PreparedStatement stmt = null;
		int seq = 0;
		ResultSet rs = null;
		
		try {	
			Class.forName("com.mysql.jdbc.Driver");
			
			con = getConnection();
			 
			log.info("Connection: " + con);
			
			String sql = "SELECT * FROM CUSTOMER WHERE CUSTOMER_TYPE_KEY = ?";
	
			stmt = con.prepareStatement(sql);
			
			// getKey is cast to Long and narrowed with intValue, so the key must be a Long that
			// fits in an int; a key of another type throws ClassCastException, which is caught,
			// and the method answers false.
			Long key = (Long) ct.getKey();
			
			stmt.setInt(1, key.intValue());
			
			rs = stmt.executeQuery();
			
			// A single matching customer row is enough; the remaining rows are never read.
			if (!rs.next()) {
				return false;
			}
		} catch (Exception ex) {
			log.error("", ex);
			return false;
		} finally {
			cleanUp(con, stmt, rs);
		}
		
		return true;
	}
	
	/**
	 * Method to determine if a Client Group is used by any Customers
	 * @param ct the client group to look for
	 * @return true if a customer uses it
	 */
	public boolean isClientGroupAssociated(ClientGroup ct) {
		Connection con = null;
		PreparedStatement stmt = null;
		int seq = 0;
		ResultSet rs = null;
		
		try {	
			Class.forName("com.mysql.jdbc.Driver");
			
			con = getConnection();
			 
			log.info("Connection: " + con);
			
			String sql = "SELECT * FROM CUSTOMER WHERE CLIENT_GROUP_KEY = ?";
	
			stmt = con.prepareStatement(sql);
			
			// Same check against CLIENT_GROUP_KEY, with the same Long-key requirement.
			Long key = (Long) ct.getKey();
			
			stmt.setInt(1, key.intValue());
			
			rs = stmt.executeQuery();
			
			if (!rs.next()) {
				return false;
			}
		} catch (Exception ex) {
			log.error("", ex);
			return false;
		} finally {
			cleanUp(con, stmt, rs);
		}
		
		return true;
	}
	
	/**
	 * Method to determine if a InvoiceConfig is used by any Invoices
	 * @param ic the invoice config to look for
	 * @return true if an invoice uses it
	 */
	public boolean isInvoiceConfigAssociated(InvoiceConfig ic) {
		Connection con = null;
		PreparedStatement stmt = null;
		int seq = 0;
		ResultSet rs = null;
		
		try {	
			Class.forName("com.mysql.jdbc.Driver");
			
			con = getConnection();
			 
			log.info("Connection: " + con);
			
			String sql = "SELECT * FROM INVOICE WHERE INVOICE_CONFIG_KEY = ?";
	
			stmt = con.prepareStatement(sql);
			
			// Checked against invoices, not customers: any invoice pointing at this config counts
			// as a use.
			Long key = (Long) ic.getKey();
			
			stmt.setInt(1, key.intValue());
			
			rs = stmt.executeQuery();
			
			if (!rs.next()) {
				return false;
			}
		} catch (Exception ex) {
			log.error("", ex);
			return false;
		} finally {
			cleanUp(con, stmt, rs);
		}
		
		return true;
	}
	
	
	/**
	 * Method to determine if a ServiceLevel is used by any Customers
	 * @param ct the service level to look for
	 * @return true if a customer uses it
	 */
	public boolean isServiceLevelAssociated(ServiceLevel ct) {
		Connection con = null;
		PreparedStatement stmt = null;
		int seq = 0;
		ResultSet rs = null;
		
		try {	
			Class.forName("com.mysql.jdbc.Driver");
			
			con = getConnection();
			 
			log.info("Connection: " + con);
			
			String sql = "SELECT * FROM CUSTOMER WHERE SERVICE_LEVEL_KEY = ?";
	
			stmt = con.prepareStatement(sql);
			
			Long key = (Long) ct.getKey();
			
			stmt.setInt(1, key.intValue());
			
			rs = stmt.executeQuery();
			
			if (!rs.next()) {
				return false;
			}
		} catch (Exception ex) {
			log.error("", ex);
			return false;
		} finally {
			cleanUp(con, stmt, rs);
		}
		
		return true;
	}
	
	/**
	 * Method to determine if a CustomerMessage is used by any Invoices
	 * @param v the customer message to look for
	 * @return true if an invoice uses it
	 */
	public boolean isCustomerMessageAssociated(CustomerMessage v) {
		Connection con = null;
		PreparedStatement stmt = null;
		int seq = 0;
		ResultSet rs = null;
		
		try {	
			Class.forName("com.mysql.jdbc.Driver");
			
			con = getConnection();
			 
			log.info("Connection: " + con);
			
			String sql = "SELECT * FROM INVOICE WHERE CUSTOMER_MESSAGE_KEY = ?";
	
			stmt = con.prepareStatement(sql);
			
			Long key = (Long) v.getKey();
			
			stmt.setInt(1, key.intValue());
			
			
			
			rs = stmt.executeQuery();
			
			if (!rs.next()) {
				return false;
			}
		} catch (Exception ex) {
			log.error("", ex);
			return false;
		} finally {
			cleanUp(con, stmt, rs);
		}
		
		return true;
	}
	
	/**
	 * Method to determine if a Terms is used by any Invoices
	 * @param v the terms to look for
	 * @return true if an invoice uses it
	 */
	public boolean isTermsAssociated(Terms v) {
		Connection con = null;
		PreparedStatement stmt = null;
		int seq = 0;
		ResultSet rs = null;
		
		try {	
			Class.forName("com.mysql.jdbc.Driver");
			
			con = getConnection();
			 
			log.info("Connection: " + con);
			
			String sql = "SELECT * FROM INVOICE WHERE TERMS_KEY = ?";
	
			stmt = con.prepareStatement(sql);
			
			Long key = (Long) v.getKey();
			
			stmt.setInt(1, key.intValue());
			
			rs = stmt.executeQuery();
			
			if (!rs.next()) {
				return false;
			}
		} catch (Exception ex) {
			log.error("", ex);
			return false;
		} finally {
			cleanUp(con, stmt, rs);
		}
		
		return true;
	}
	
	/**
	 * Method to determine if a Region is used by any Customers
	 * @param v the region to look for
	 * @return true if a customer uses it
	 */
	public boolean isRegionAssociated(CustomerRegion v) {
		Connection con = null;
		PreparedStatement stmt = null;
		int seq = 0;
		ResultSet rs = null;
		
		try {	
			Class.forName("com.mysql.jdbc.Driver");
			
			con = getConnection();
			 
			log.info("Connection: " + con);
			
			String sql = "SELECT * FROM CUSTOMER WHERE CUSTOMER_REGION_KEY = ?";
	
			stmt = con.prepareStatement(sql);
			
			Long key = (Long) v.getKey();
			
			stmt.setInt(1, key.intValue());
			
			rs = stmt.executeQuery();
			
			if (!rs.next()) {
				return false;
			}
		} catch (Exception ex) {
			log.error("", ex);
			return false;
		} finally {
			cleanUp(con, stmt, rs);
		}
		
		return true;
	}

	/**
	 * Method to determine if a SalesRep is used by any Customers
	 * @param v the sales rep to look for
	 * @return true if a customer uses it
	 */
	public boolean isSalesRepAssociated(SalesRep v) {
		Connection con = null;
		PreparedStatement stmt = null;
		int seq = 0;
		ResultSet rs = null;
		
		try {	
			Class.forName("com.mysql.jdbc.Driver");
			
			con = getConnection();
			 
			log.info("Connection: " + con);
			
			String sql = "SELECT * FROM CUSTOMER WHERE SALES_REP_KEY = ?";
	
			stmt = con.prepareStatement(sql);
			
			Long key = (Long) v.getKey();
			
			stmt.setInt(1, key.intValue());
			
			rs = stmt.executeQuery();
			
			if (!rs.next()) {
				return false;
			}
		} catch (Exception ex) {
			log.error("", ex);
			return false;
		} finally {
			cleanUp(con, stmt, rs);
		}
		
		return true;
	}
	
	/**
	 * Method to determine if a VoidReason is used by any Invoices, Transactions, Payments or Customers
	 * @param v the void reason to look for
	 * @return true if it is used
	 */
	public boolean isVoidReasonAssociated(VoidReason v) {
		Connection con = null;
		PreparedStatement stmt = null;
		int seq = 0;
		ResultSet rs = null;
		
		try {	
			Class.forName("com.mysql.jdbc.Driver");
			
			con = getConnection();
			 
			log.info("Connection: " + con);
			
			// UNION of four single-column selects, so one row from payments, transactions,
			// invoices or customers is enough to report the reason as used; UNION also collapses
			// the matches to a single row of 1.
			String sql = "SELECT 1 FROM Payment p WHERE p.VOID_REASON_KEY = ? UNION SELECT 1 FROM Transaction t WHERE t.VOID_REASON_KEY = ? UNION SELECT 1 FROM INVOICE i WHERE i.VOID_REASON_KEY = ? UNION SELECT 1 FROM CUSTOMER c WHERE c.VOID_REASON_KEY = ?";
	
			stmt = con.prepareStatement(sql);
			
			Long key = (Long) v.getKey();
			
			// The same key fills all four placeholders, one per UNION branch, in the order the
			// tables appear.
			stmt.setInt(1, key.intValue());
			stmt.setInt(2, key.intValue());
			stmt.setInt(3, key.intValue());
			stmt.setInt(4, key.intValue());
			
			rs = stmt.executeQuery();
			
			if (!rs.next()) {
				return false;
			}
		} catch (Exception ex) {
			log.error("", ex);
			return false;
		} finally {
			cleanUp(con, stmt, rs);
		}
		
		return true;
	}
	
	/**
	 * Method to determine if a Via is used by any Invoices
	 * @param v the via to look for
	 * @return true if an invoice uses it
	 */
	public boolean isViaAssociated(Via v) {
		Connection con = null;
		PreparedStatement stmt = null;
		int seq = 0;
		ResultSet rs = null;
		
		try {	
			Class.forName("com.mysql.jdbc.Driver");
			
			con = getConnection();
			 
			log.info("Connection: " + con);
			
			String sql = "SELECT * FROM INVOICE WHERE VIA_KEY = ?";
	
			stmt = con.prepareStatement(sql);
			
			Long key = (Long) v.getKey();
			
			stmt.setInt(1, key.intValue());
			
			rs = stmt.executeQuery();
			
			if (!rs.next()) {
				return false;
			}
		} catch (Exception ex) {
			log.error("", ex);
			return false;
		} finally {
			cleanUp(con, stmt, rs);
		}
		
		return true;
	}

	/**
	 * Case-insensitive product code lookup; false on no match, a null code, or any query failure.
	 */
	public boolean doesProductCodeExist(String code) {
		Connection con = null;
		PreparedStatement stmt = null;
		int seq = 0;
		ResultSet rs = null;
		
		try {	
			Class.forName("com.mysql.jdbc.Driver");
			
			con = getConnection();
			 
			log.info("Connection: " + con);
			
			String sql = "SELECT * FROM PRODUCT WHERE UPPER(CODE) = ?";
	
			stmt = con.prepareStatement(sql);
			
			stmt.setString(1, code.toUpperCase());
			
			rs = stmt.executeQuery();
			
			if (!rs.next()) {
				return false;
			}
		} catch (Exception ex) {
			log.error("", ex);
			return false;
		} finally {
			cleanUp(con, stmt, rs);
		}
		
		return true;
	}
	
	/**
	 * Matches code against TAX_TABLE.NAME ignoring case, with the same false-on-error rule.
	 */
	public boolean taxTableExist(String code) {
		Connection con = null;
		PreparedStatement stmt = null;
		int seq = 0;
		ResultSet rs = null;
		
		try {	
			Class.forName("com.mysql.jdbc.Driver");
			
			con = getConnection();
			 
			log.info("Connection: " + con);
			
			String sql = "SELECT * FROM TAX_TABLE WHERE UPPER(NAME) = ?";
	
			stmt = con.prepareStatement(sql);
			
			stmt.setString(1, code.toUpperCase());
			
			rs = stmt.executeQuery();
			
			if (!rs.next()) {
				return false;
			}
		} catch (Exception ex) {
			log.error("", ex);
			return false;
		} finally {
			cleanUp(con, stmt, rs);
		}
		
		return true;
	}
	
	/**
	 * Same as taxTableExist but against TAX_LINE.NAME.
	 */
	public boolean taxLineExist(String code) {
		Connection con = null;
		PreparedStatement stmt = null;
		int seq = 0;
		ResultSet rs = null;
		
		try {	
			Class.forName("com.mysql.jdbc.Driver");
			
			con = getConnection();
			 
			log.info("Connection: " + con);
			
			String sql = "SELECT * FROM TAX_LINE WHERE UPPER(NAME) = ?";
	
			stmt = con.prepareStatement(sql);
			
			stmt.setString(1, code.toUpperCase());
			
			rs = stmt.executeQuery();
			
			if (!rs.next()) {
				return false;
			}
		} catch (Exception ex) {
			log.error("", ex);
			return false;
		} finally {
			cleanUp(con, stmt, rs);
		}
		
		return true;
	}

	/**
	 * Same name check against product_group.
	 */
	public boolean productGroupExist(String code) {
		Connection con = null;
		PreparedStatement stmt = null;
		int seq = 0;
		ResultSet rs = null;
		
		try {	
			Class.forName("com.mysql.jdbc.Driver");
			
			con = getConnection();
			 
			log.info("Connection: " + con);
			
			String sql = "SELECT * FROM product_group WHERE UPPER(NAME) = ?";
	
			stmt = con.prepareStatement(sql);
			
			stmt.setString(1, code.toUpperCase());
			
			rs = stmt.executeQuery();
			
			if (!rs.next()) {
				return false;
			}
		} catch (Exception ex) {
			log.error("", ex);
			return false;
		} finally {
			cleanUp(con, stmt, rs);
		}
		
		return true;
	}
	
	/**
	 * Matches the whole company name ignoring case; a partial name does not match.
	 */
	public boolean doesCustomerExist(String name) {
		Connection con = null;
		PreparedStatement stmt = null;
		int seq = 0;
		ResultSet rs = null;
		
		try {	
			Class.forName("com.mysql.jdbc.Driver");
			
			con = getConnection();
			 
			log.info("Connection: " + con);
			
			String sql = "SELECT * FROM  CUSTOMER WHERE UPPER(COMPANY_NAME) = ?";
	
			stmt = con.prepareStatement(sql);
			
			stmt.setString(1, name.toUpperCase());
			
			rs = stmt.executeQuery();
			
			if (!rs.next()) {
				return false;
			}
		} catch (Exception ex) {
			log.error("", ex);
			return false;
		} finally {
			cleanUp(con, stmt, rs);
		}
		
		return true;
	}

	/**
	 * Case-insensitive account number lookup with the same false-on-error rule.
	 */
	public boolean doesCustomerExistByAcctNum(String id) {
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		
		try {	
			Class.forName("com.mysql.jdbc.Driver");
			
			con = getConnection();
			
			log.info("Connection: " + con);
			
			String sql = "SELECT * FROM  CUSTOMER WHERE UPPER(ACCOUNT_NUMBER) = ?";
	
			stmt = con.prepareStatement(sql);
			
			stmt.setString(1, id.toUpperCase());
			
			rs = stmt.executeQuery();
			
			if (!rs.next()) {
				return false;
			}
		} catch (Exception ex) {
			log.error("", ex);
			return false;
		} finally {
			cleanUp(con, stmt, rs);
		}
		
		return true;
	}
	
	/**
	 * Releases what a query method used: closes the statement and result set, then hands the
	 * connection back with ConnectionManager.freeConnection rather than closing it. Each step has
	 * its own try, so a failure on one resource is logged and the others are still released; null
	 * arguments are skipped, which covers a method that failed before preparing its statement.
	 */
	private void cleanUp(Connection con, Statement stmt, ResultSet rs) {
		try {
			if (stmt != null)
				stmt.close();
		} catch (Exception ignore) {
			log.error("Problem Closing Statement", ignore);
		}

		try {
			if (rs != null)
				rs.close();
		} catch (Exception ignore) {
			log.error("Problem Closing Result Set", ignore);
		}

		try {
			if (con != null)
				ConnectionManager.instance().freeConnection(con);
		} catch (Exception ignore) {
			log.error("Problem closing connection", ignore);
		}
	}
	
	/**
	 * Returns the highest CUSTOMER_KEY plus one, or 1 when the table is empty or the query fails;
	 * the number comes from the key column, not from account numbers.
	 */
	public int getNextCustomerNumber() {
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		int seq = 0;
		
		try {	
			Class.forName("com.mysql.jdbc.Driver");
			
			con = getConnection();
			 
			System.out.println("Connection: " + con);
			
			String sql = "SELECT MAX(CUSTOMER_KEY) as seq FROM CUSTOMER";
	
			stmt = con.prepareStatement(sql);
			
			
			rs = stmt.executeQuery();
			
			if (rs .next()) {
				seq = rs.getInt("seq");
			}
		} catch (Exception ex) {
			log.error("", ex);
		} finally {
			cleanUp(con, stmt, rs);
		}
		
		return ++seq;
	}	

	/**
	 * Counts customers with STATUS 'A'; 0 on failure.
	 */
	public int getNumberOfActiveCustomers() {
		Connection con = null;
		ResultSet rs = null;
		PreparedStatement stmt = null;
		int numberOfCust = 0;
		
		try {	
			Class.forName("com.mysql.jdbc.Driver");
			
			con = getConnection();
			 
			System.out.println("Connection: " + con);
			
			String sql = "SELECT COUNT(*) as numberOfCust FROM CUSTOMER WHERE STATUS = 'A'";
	
			stmt = con.prepareStatement(sql);
			
			
			rs = stmt.executeQuery();
			
			if (rs .next()) {
				numberOfCust = rs.getInt("numberOfCust");
			}
		} catch (Exception ex) {
			log.error("", ex);
		} finally {
			cleanUp(con, stmt, rs);
		}
		
		return numberOfCust;
	}
	
	/**
	 * Counts customers with the given status whose termination date or account-opened date falls
	 * between start and end, both ends inclusive. Each customer counts once even when both dates
	 * fall in range, because the OR is tested per CUSTOMER row. start and end must be non-null; a
	 * null throws inside the try and the result is 0.
	 */
	public int getNumberOfCustomers(Date start, Date end, String activeFlag) {
		Connection con = null;
		ResultSet rs = null;
		PreparedStatement stmt = null;
		int numberOfCust = 0;
		
		try {	
			Class.forName("com.mysql.jdbc.Driver");
			
			con = getConnection();
			 
			System.out.println("Connection: " + con);
			
			String sql = "SELECT COUNT(*) as numberOfCust FROM CUSTOMER WHERE STATUS = ? AND ((TERM_DATE >= ? AND TERM_DATE <= ?) OR (ACCOUNT_OPENED_DATE >= ? AND ACCOUNT_OPENED_DATE <= ?))";
			
			stmt = con.prepareStatement(sql);
			
			stmt.setString(1, activeFlag);
			stmt.setDate(2, new java.sql.Date(start.getTime()));
			stmt.setDate(3, new java.sql.Date(end.getTime()));
			stmt.setDate(4, new java.sql.Date(start.getTime()));
			stmt.setDate(5, new java.sql.Date(end.getTime()));
			
			rs = stmt.executeQuery();
			
			if (rs .next()) {
				numberOfCust = rs.getInt("numberOfCust");
			}
		} catch (Exception ex) {
			log.error("", ex);
		} finally {
			cleanUp(con, stmt, rs);
		}
		
		return numberOfCust;	
	}
	
	/**
	 * Builds lite Customer objects holding only key, account number and upper-cased company name,
	 * ordered by company name. With isActive only STATUS 'A' rows are read. On failure the
	 * customers collected before the error are returned.
	 */
	public List getCustomersList(boolean isActive) {
		Connection con = null;
		ResultSet rs = null;
		PreparedStatement stmt = null;
		List list = new ArrayList();
		
		try {	
			Class.forName("com.mysql.jdbc.Driver");
			
			con = getConnection();
			 
			System.out.println("Connection: " + con);
			StringBuffer sql = new StringBuffer(
					"SELECT customer_key as custKey,account_number as acctnum, upper(company_name) as name FROM CUSTOMER");
			
			if (isActive) {
				sql.append(" WHERE STATUS = 'A'"); 
			}

			sql.append(" ORDER BY company_name");					

			stmt = con.prepareStatement(sql.toString());
			
			
			rs = stmt.executeQuery();
			
			while (rs .next()) {
				String name = rs.getString("name");
				String accountNumber = rs.getString("acctnum");
				int key = rs.getInt("custKey");
				
				Customer c1 = new Customer();
				c1.setCompanyName(name);
				c1.setAccountNumber(accountNumber);
				// The int key becomes a String, so key 42 is stored as "42".
				c1.setKey(key + "");
				c1.setLite(true);
				list.add(c1);
			}
		
			return list;
		} catch (Exception ex) {
			log.error("", ex);
		} finally {
			cleanUp(con, stmt, rs);
		}
		
		return list;	
	}

	
	/**
	 * Counts customers opened within one month from startDate, optionally restricted to a status.
	 * With activeFlag null the STATUS filter is left out entirely, so every status is counted.
	 */
	public int getNumberOfActiveCustomers(Date startDate, String activeFlag) {
		ResultSet rs = null;
		Connection con = null;
		PreparedStatement stmt = null;
		int numberOfCust = 0;
		
		try {	
			Class.forName("com.mysql.jdbc.Driver");
			
			con = getConnection();
			 
			System.out.println("Connection: " + con);
			StringBuffer sql = new StringBuffer();
			sql.append("SELECT count(*) as numberOfCust FROM CUSTOMER WHERE ");
			
			if (activeFlag != null) {
				sql.append("STATUS = ? AND");
			} 
			
			sql.append(" ACCOUNT_OPENED_DATE BETWEEN ? AND ?");
			
			stmt = con.prepareStatement(sql.toString());
			
			// idx follows the placeholder position: with a status the dates bind to 2 and 3,
			// without one to 1 and 2.
			int idx = 1;
			if (activeFlag != null) {
				stmt.setString(idx++, activeFlag);
			}
			
			stmt.setDate(idx++, new java.sql.Date(startDate.getTime()));
						
			// The window ends at startDate plus one calendar month, and BETWEEN is inclusive, so a
			// customer opened exactly on that end date is counted.
			Calendar cal = new GregorianCalendar();
			cal.setTime(startDate);
			cal.add(Calendar.MONTH, 1);	
			
			stmt.setDate(idx, new java.sql.Date(cal.getTime().getTime()));
			
			rs = stmt.executeQuery();
			
			if (rs .next()) {
				numberOfCust = rs.getInt("numberOfCust");
			}
		} catch (Exception ex) {
			log.error("", ex);
		} finally {
			cleanUp(con, stmt, rs);
		}
		
		return numberOfCust;
	}		
	
	
	/**
	 * Lists line totals (cost times qty) of maintenance fees, fee type 'MT', on active customers'
	 * non-void, non-setup invoices whose transactions were created between the dates, activated
	 * before endDate, not rebilled and not voided. Each total is the String form of a double, so
	 * cost 49.5 and qty 2 yield "99.0".
	 */
	public List getMaintenanceInvoices(Date startDate, Date endDate) {
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List list = new ArrayList();
		
		try {	
			Class.forName("com.mysql.jdbc.Driver");
			
			con = getConnection();
			
			String sql = 
			"select f.cost,f.qty, i.invoice_key from fee f, transaction t, invoice i, Customer c" +
			" WHERE c.customer_key = i.customer_key and c.status = 'A' and t.fee_key = f.fee_key and t.invoice_key = i.invoice_key " +
			"AND t.activation_date < ? AND i.is_void <> 'Y' " +
			"and (t.create_date >= ? AND t.create_date <= ?) " +
			" AND f.fee_type_code = 'MT' AND t.IS_REBILLED <> 'Y' AND i.IS_SETUP_INVOICE <> 'Y' AND t.void_reason_key is null";		
			stmt = con.prepareStatement(sql);
			
			stmt.setDate(1, new java.sql.Date(endDate.getTime()));
			stmt.setDate(2, new java.sql.Date(startDate.getTime()));
			stmt.setDate(3, new java.sql.Date(endDate.getTime()));
			
			rs = stmt.executeQuery();
			
			HashMap invoiceMap = new HashMap();
			
			while (rs .next()) {
				String cost = rs.getString("cost");
				String qty = rs.getString("qty");
				
				// cost and qty are read as text and parsed; a null or non-numeric value throws,
				// ending the loop, and the totals gathered so far are returned after the catch.
				double lineTotal = Double.parseDouble(cost) * Double.parseDouble(qty);
				list.add(new StringBuffer().append(lineTotal).toString());	
			}
			
			return list;
		} catch (Exception ex) {
			log.error("", ex);
		} finally {
			cleanUp(con, stmt, rs);
		}
		
		return list;
	}
	
	/**
	 * Sums cost times qty over every non-voided transaction of the product code created within the
	 * dates on a non-void invoice. Example: rows 10 x 3 and 2.5 x 4 give 40.0. A failure part way
	 * returns the partial sum.
	 */
	public double getProductSoldAmount(Date startDate, Date endDate, String productCode) {
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List list = new ArrayList();
		double total = 0;
		
		try {	
			Class.forName("com.mysql.jdbc.Driver");
			
			con = getConnection();
			
			String sql = 
			"select f.cost,f.qty, i.invoice_key from fee f, transaction t, invoice i, product p" +
			" WHERE t.fee_key = f.fee_key and t.invoice_key = i.invoice_key" +
			" AND p.product_key = t.product_key " +
			" AND i.is_void <> 'Y' " +
			"and (t.create_date >= ? AND t.create_date <= ?) " +
			" AND p.code = ? AND t.void_reason_key is null";		
			
			stmt = con.prepareStatement(sql);
			
			stmt.setDate(1, new java.sql.Date(startDate.getTime()));
			stmt.setDate(2, new java.sql.Date(endDate.getTime()));
			stmt.setString(3, productCode);
			
			rs = stmt.executeQuery();
			
			while (rs .next()) {
				String cost = rs.getString("cost");
				String qty = rs.getString("qty");

				total = total + Double.parseDouble(cost) * Double.parseDouble(qty);
			}
		} catch (Exception ex) {
			log.error("", ex);
		} finally {
			cleanUp(con, stmt, rs);
		}
		
		return total;
	}
	
	/**
	 * Sums only the tax on matching fee lines, reading tax_rate as a percentage, so cost 100, qty
	 * 2 and rate 7.5 add 15.0. Unlike getProductSoldAmount, lines must also be activated before
	 * endDate.
	 */
	public double getProductSoldTaxAmount(Date startDate, Date endDate, String productCode) {
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List list = new ArrayList();
		double total = 0;
		
		try {	
			Class.forName("com.mysql.jdbc.Driver");
			
			con = getConnection();
			
			String sql = 
			"select f.cost,f.qty,f.tax_rate, i.invoice_key from fee f, transaction t, invoice i, product p" +
			" WHERE t.fee_key = f.fee_key and t.invoice_key = i.invoice_key" +
			" AND p.product_key = t.product_key " +
			" AND t.activation_date < ? AND i.is_void <> 'Y' " +
			"and (t.create_date >= ? AND t.create_date <= ?) " +
			" AND p.code = ? AND t.void_reason_key is null";		
			
			stmt = con.prepareStatement(sql);
			
			stmt.setDate(1, new java.sql.Date(endDate.getTime()));
			stmt.setDate(2, new java.sql.Date(startDate.getTime()));
			stmt.setDate(3, new java.sql.Date(endDate.getTime()));
			stmt.setString(4, productCode);
			
			rs = stmt.executeQuery();
			
			while (rs .next()) {
				double cost = Double.parseDouble(rs.getString("cost"));
				double qty = Double.parseDouble(rs.getString("qty"));
				String taxRate = rs.getString("tax_rate");
				
				double totalCost = cost * qty;
				double totalTax = 0;

				// A null, empty or "0" rate adds nothing; any other text must parse as a float or
				// the loop ends with the partial total.
				if (taxRate !=null && !taxRate.equals("") && !taxRate.equals("0")) {
					totalTax = Float.parseFloat(taxRate) * 0.01 * totalCost;
				}
				
				total = total + totalTax;
			}
		} catch (Exception ex) {
			log.error("", ex);
		} finally {
			cleanUp(con, stmt, rs);
		}
		
		return total;
	}
	
	
	/**
	 * Each connection obtained here must be handed back through cleanUp, which frees it to
	 * ConnectionManager.
	 */
	private Connection getConnection() throws Exception {
		Connection con = null;

		con = ConnectionManager.instance().getConnection();
		
		return con;
	}
	
	/**
	 * Lists renewal line totals for maintenance fees whose next invoice date falls within the
	 * dates, for active customers and non-void invoices, activated before endDate, not rebilled
	 * and not voided, sorted by company name. The price comes from a customer override when one
	 * exists for that customer and product, otherwise from the product's current default cost
	 * rather than the fee's stored cost; each total is returned as a String.
	 */
	public List getRenewalInvoices(Date startDate, Date endDate) {
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List list = new ArrayList();
		
		try {	
			Class.forName("com.mysql.jdbc.Driver");
			
			con = getConnection();
			 
			System.out.println("Connection: " + con);
			
			String sql = 
			"select c.customer_key,c.company_name,p.code as code, p.product_key, f.cost,f.qty, i.invoice_key from fee f, transaction t, invoice i, customer c, product p " +
			"where t.product_key = p.product_key and c.customer_key = i.customer_key and t.fee_key = f.fee_key and t.invoice_key = i.invoice_key " +
			" AND t.activation_date < ? and c.status = 'A' and i.is_void <> 'Y' " +
			"and (t.next_invoice_date >= ? AND t.next_invoice_date <= ?) " +
			" AND f.fee_type_code = 'MT' AND t.IS_REBILLED <> 'Y' AND t.void_reason_key is null order by c.company_name";		
			
			 System.out.println("This month renewal: " + sql);
			
			stmt = con.prepareStatement(sql);
			
			stmt.setDate(1, new java.sql.Date(endDate.getTime()));
			stmt.setDate(2, new java.sql.Date(startDate.getTime()));
			stmt.setDate(3, new java.sql.Date(endDate.getTime()));
			
			rs = stmt.executeQuery();
			
			// Both lookup maps are loaded once before the loop, each on its own pooled connection
			// while this one stays open.
			HashMap map = getCustomerPriceVarience();
			HashMap products = getUpdatedProductCost();
			
			while (rs .next()) {
				String cost = rs.getString("cost");
				String qty = rs.getString("qty");
				int custkey = rs.getInt("c.customer_key");
				String companyName = rs.getString("c.company_name");
				int prodkey = rs.getInt("p.product_key");
				
				// Override keys are "customerKey_productKey", as built by
				// getCustomerPriceVarience; customer 7 with product 12 looks up "7_12".
				String overridePrice = (String) map.get(custkey + "_" + prodkey);
				double lineTotal = 0;
				if (overridePrice != null) {
					lineTotal = Double.parseDouble(overridePrice) * Double.parseDouble(qty);
				} else {
					// Falls back to the default cost by product code; a code missing from the map
					// gives null, parseDouble throws, and the list stops at that row.
					cost = (String) products.get(rs.getString("code"));
					lineTotal = Double.parseDouble(cost) * Double.parseDouble(qty);
				}
					
				list.add(new StringBuffer().append(lineTotal).toString());					
			}
			
			return list;
		} catch (Exception ex) {
			log.error("", ex);
		} finally {
			cleanUp(con, stmt, rs);
		}
		
		return list;
	}
	
	/**
	 * Same line totals as getAllInvoices but only for invoices marked as setup invoices.
	 */
	public List getNonMaintenanceInvoices(Date startDate, Date endDate) {
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List list = new ArrayList();
		
		try {	
			Class.forName("com.mysql.jdbc.Driver");
			
			con = getConnection();
			 
			System.out.println("Connection: " + con);
			
			String sql = 
			"select f.cost,f.qty, i.invoice_key " +
			" from fee f, transaction t, invoice i, customer c " +
			"where c.customer_key = i.customer_key " +
			"and t.activation_date < ? and c.status = 'A' " +
			"and t.fee_key = f.fee_key and t.invoice_key = i.invoice_key" +
			" and i.is_void <> 'Y' and i.is_setup_invoice = 'Y' and t.create_date >= ? AND t.create_date <= ? ";	
			
			System.out.println("\n\n\n\nPrevious Year SQL: " + sql);
			
			stmt = con.prepareStatement(sql);
			
			stmt.setDate(1, new java.sql.Date(endDate.getTime()));
			stmt.setDate(2, new java.sql.Date(startDate.getTime()));
			stmt.setDate(3, new java.sql.Date(endDate.getTime()));
			
			rs = stmt.executeQuery();
			
			while (rs .next()) {
				String cost = rs.getString("cost");
				String qty = rs.getString("qty");
				
				double lineTotal = Double.parseDouble(cost) * Double.parseDouble(qty);
				list.add(new StringBuffer().append(lineTotal).toString());	
			}
			
			return list;
		} catch (Exception ex) {
			log.error("", ex);
		} finally {
			cleanUp(con, stmt, rs);
		}
		
		return list;
	}
	
	/**
	 * Maps "customerKey_productKey" to the override price text for every customer_override row.
	 * When one pair has several rows, the last one read wins.
	 */
	public HashMap getCustomerPriceVarience() {
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List list = new ArrayList();
		
		String cost = null;
		HashMap map = new HashMap();
		
		try {	
			Class.forName("com.mysql.jdbc.Driver");
			
			con = getConnection();
			 
			System.out.println("Connection: " + con);
			
			String sql = 
			"select v.price, v.product_key, v.customer_key from customer_override v";
			
			System.out.println("\n\n\n\nPrevious Year SQL: " + sql);
			
			stmt = con.prepareStatement(sql);
			
			rs = stmt.executeQuery();
			
			while (rs .next()) {
				cost = rs.getString("price");
				int productKey = rs.getInt("product_key");
				int customerKey = rs.getInt("customer_key");
				map.put(customerKey +"_"+ productKey, cost);
					
			}
			
			return map;
		} catch (Exception ex) {
			log.error("", ex);
		} finally {
			cleanUp(con, stmt, rs);
		}
		
		return map;
	} 
	
	/**
	 * Maps product code to default_cost text for all products; getRenewalInvoices and
	 * getInvoicesForDate price their lines from it at the current default cost. When a code
	 * appears twice, the last row read wins.
	 */
	public HashMap getUpdatedProductCost() {
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List list = new ArrayList();
		
		String cost = null;
		HashMap map = new HashMap();
		
		try {	
			Class.forName("com.mysql.jdbc.Driver");
			
			con = getConnection();
			 
			System.out.println("Connection: " + con);
			
			String sql = 
			"select p.default_cost, p.code from product p"; 
			
			System.out.println("\n\n\n\nall products SQL: " + sql);
			
			stmt = con.prepareStatement(sql);
			
			rs = stmt.executeQuery();
			
			while (rs .next()) {
				cost = rs.getString("default_cost");
				String code = rs.getString("code");
								
				map.put(code, cost);					
			}
			
			return map;
		} catch (Exception ex) {
			log.error("", ex);
		} finally {
			cleanUp(con, stmt, rs);
		}
		
		return map;
	} 

	/**
	 * Line totals for every fee on an active customer's non-void invoice whose transaction was
	 * created between the dates and activated before endDate, with no fee type, rebill or
	 * void-reason filter.
	 */
	public List getAllInvoices(Date startDate, Date endDate) {
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List list = new ArrayList();
		
		try {	
			Class.forName("com.mysql.jdbc.Driver");
			
			con = getConnection();
			 
			System.out.println("Connection: " + con);
			
			String sql = 
			"select f.cost,f.qty, i.invoice_key " + 
			" from fee f, transaction t, invoice i, customer c " +
			"where c.customer_key = i.customer_key " +
			"and t.activation_date < ? and c.status = 'A' " +
			"and t.fee_key = f.fee_key and t.invoice_key = i.invoice_key" +
			" and i.is_void <> 'Y' and (t.create_date >= ? AND t.create_date <= ?)";	
			
			System.out.println("\n\n\n\nPreious Year SQL: " + sql);
			
			stmt = con.prepareStatement(sql);
			
			stmt.setDate(1, new java.sql.Date(endDate.getTime()));
			stmt.setDate(2, new java.sql.Date(startDate.getTime()));
			stmt.setDate(3, new java.sql.Date(endDate.getTime()));
			
			rs = stmt.executeQuery();
			
			while (rs .next()) {
				String cost = rs.getString("cost");
				String qty = rs.getString("qty");
				
				double lineTotal = Double.parseDouble(cost) * Double.parseDouble(qty);
				list.add(new StringBuffer().append(lineTotal).toString());	
			}
			
			return list;
		} catch (Exception ex) {
			log.error("", ex);
		} finally {
			cleanUp(con, stmt, rs);
		}
		
		return list;
	}
	
	/**
	 * Counts all product rows; 0 on failure.
	 */
	public int getNumberOfProducts() {
		ResultSet rs = null;
		Connection con = null;
		PreparedStatement stmt = null;
		int numberOfProducts = 0;
		
		try {	
			Class.forName("com.mysql.jdbc.Driver");
			
			con = getConnection();
			 
			System.out.println("Connection: " + con);
			
			String sql = "select count(*) as num from PRODUCT";
	
			stmt = con.prepareStatement(sql);
			
			rs = stmt.executeQuery();
			
			if (rs .next()) {
				numberOfProducts = rs.getInt("num");
			}
		} catch (Exception ex) {
			log.error("", ex);
		} finally {
			cleanUp(con, stmt, rs);
		}
		
		return numberOfProducts;	
	}
	
	/**
	 * True when at least one transaction references the product key. A failed query leaves the
	 * count at 0, so the answer is false.
	 */
	public boolean isProductSold(int productKey) {
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		int numberOfProducts = 0;
		
		try {	
			Class.forName("com.mysql.jdbc.Driver");
			
			con = getConnection();
			 
			System.out.println("Connection: " + con);
			
			String sql = "select count(*) as num from TRANSACTION where PRODUCT_KEY = ?";
	
			stmt = con.prepareStatement(sql);
			
			stmt.setInt(1, productKey);
			
			rs = stmt.executeQuery();
			
			if (rs .next()) {
				numberOfProducts = rs.getInt("num");
			}
		} catch (Exception ex) {
			log.error("", ex);
		} finally {
			cleanUp(con, stmt, rs);
		}
		
		if (numberOfProducts != 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Builds forecast rows for active customers' transactions due for their next invoice within
	 * the dates, activated before endDate, with neither the transaction nor the invoice voided.
	 * productList, when given, is a comma-separated list of product keys; orderBy is required and
	 * validated. Each row becomes an InvoiceData holding the stored fee cost and quantity,
	 * company, account number, product code and recurring schedule.
	 */
	public List getForecastReport(Date startDate, Date endDate, String orderBy, String productList) {
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List list = new ArrayList();
		
		try {	
			Class.forName("com.mysql.jdbc.Driver");
			
			con = getConnection();
			 
			System.out.println("Connection: " + con);
			
			StringBuffer sb = new StringBuffer(1024);
			
			sb.append("select p.REOCCURRING_SCHEDULE as schedule,f.cost as cost,f.qty as qty, c.company_name as name,c.account_number as acct," +
					"p.code as product " + 
					" from fee f, transaction t, invoice i, customer c, product p")
					.append(" where t.fee_key = f.fee_key")
					.append(" and t.product_key = p.product_key")
					.append(" and c.customer_key = i.customer_key and c.status = 'A' ")
					.append(" and t.invoice_key = i.invoice_key")
					.append(" AND t.activation_date < ?")
					.append(" and t.void_reason_key is null and i.is_void <> 'Y' ")
					.append(" and t.next_invoice_date >= ? AND t.next_invoice_date <= ?");
			
			// One placeholder is added per key, so "5,9" yields " AND p.product_key in (?,?)", and
			// the keys are bound later rather than spliced into the text.
			int[] productKeys = null;
			if (productList != null) {
				productKeys = parseKeyList(productList);
				sb.append(" AND p.product_key in (");
				for (int i = 0; i < productKeys.length; i++) {
					sb.append(i == 0 ? "?" : ",?");
				}
				sb.append(")");
			}

			// checkOrderBy runs before prepareStatement; a null or non-matching orderBy throws
			// here and the method returns an empty list.
			sb.append(new StringBuffer(" ORDER BY ").append(checkOrderBy(orderBy)));
			
			System.out.println("SQL: " + sb.toString());
			
			stmt = con.prepareStatement(sb.toString());
			
			// The three date placeholders come first: endDate for the activation cutoff, then
			// start and end for the next invoice window.
			stmt.setDate(1, new java.sql.Date(endDate.getTime()));
			stmt.setDate(2, new java.sql.Date(startDate.getTime()));
			stmt.setDate(3, new java.sql.Date(endDate.getTime()));
			
			if (productKeys != null) {
				for (int i = 0; i < productKeys.length; i++) {
					// Product keys follow at positions 4 onward, in the order of the IN
					// placeholders.
					stmt.setInt(4 + i, productKeys[i]);
				}
			}
			
			rs = stmt.executeQuery();
			
			while (rs .next()) {
				String cost = rs.getString("cost");
				String qty = rs.getString("qty");
				String company = rs.getString("name");
				String acctNumber = rs.getString("acct");
				String product = rs.getString("product");
				String schedule = rs.getString("schedule");
				

				InvoiceData data = new InvoiceData();
				data.setCost(cost);
				data.setQty(qty);
				data.setCompanyName(company);
				data.setAccountNumber(acctNumber);
				data.setProductName(product);
				data.setMaintenceDuration(schedule);
				list.add(data);
				
			}
			
			return list;
		} catch (Exception ex) {
			log.error("", ex);
		} finally {
			cleanUp(con, stmt, rs);
		}
		
		return list;		
	}

	/**
	 * Builds invoice rows for active customers' transactions due for their next invoice between
	 * the dates, activated before endDate, not voided, not canceled for upgrade, and either
	 * rebilled (billed true) or not (billed false). Each InvoiceData carries the line total priced
	 * at the product's current default cost, contact and address text, the tax rate when one is
	 * set, and the customer's price overrides.
	 */
	public List getInvoicesForDate(Date startDate, Date endDate, String orderBy, boolean billed) {
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List list = new ArrayList();
		
		try {	
			Class.forName("com.mysql.jdbc.Driver");
			
			con = getConnection();
			 
			System.out.println("Connection: " + con);
			
			StringBuffer sb = new StringBuffer(1024);
			
			sb.append("select c.customer_key as customerKey, p.code as code, p.REOCCURRING_SCHEDULE as schedule,")
			.append("f.tax_rate as tax,f.cost as cost,f.qty as qty,c.alt_contact as altContact,c.contact as contact,")
			.append("c.ship_address, c.ship_city, c.ship_state, c.ship_zip, c.ship_Country,")
			.append("c.bill_address, c.bill_city, c.bill_state, c.bill_zip, c.bill_Country,")			
			.append("c.company_name as name,c.account_number as acct,p.code as product ")
			.append(" from fee f, transaction t, invoice i, customer c, product p")
			.append(" where t.fee_key = f.fee_key")
			.append(" and t.product_key = p.product_key")
			.append(" and c.customer_key = i.customer_key and c.status = 'A' ")
			.append(" and t.invoice_key = i.invoice_key AND t.activation_date < ?")
			.append(" and t.void_reason_key is null and i.is_void <> 'Y' and t.canceled_for_upgrade <> 'Y' ")
			.append(" and t.next_invoice_date >= ? AND t.next_invoice_date <= ?");
			
			// is_rebilled must be exactly 'Y' or 'N' to match; rows with any other value,
			// including NULL, match neither branch.
			if (billed) {
				sb.append(" AND t.is_rebilled = 'Y'");	
			} else {
				sb.append(" AND t.is_rebilled = 'N'");
			}
			

			sb.append(new StringBuffer(" ORDER BY ").append(checkOrderBy(orderBy)));
			
			System.out.println("SQL getInvoicesForDate: " + sb.toString());
			
			stmt = con.prepareStatement(sb.toString());
			
			stmt.setDate(1, new java.sql.Date(endDate.getTime()));
			stmt.setDate(2, new java.sql.Date(startDate.getTime()));
			stmt.setDate(3, new java.sql.Date(endDate.getTime()));
			
			rs = stmt.executeQuery();
			HashMap products = getUpdatedProductCost();
			
			while (rs .next()) {
				// Price comes from the product code map rather than the fee row, so a product with
				// no default cost makes parseDouble throw and stops the list at that row.
				String cost = (String) products.get(rs.getString("code"));
				String qty = rs.getString("qty");
				double lineTotal = Double.parseDouble(cost) * Double.parseDouble(qty);
				String company = rs.getString("name");
				String contact = rs.getString("contact");
				String altContact = rs.getString("altContact");
				String shipAddress = rs.getString("ship_address");
				String shipCity = rs.getString("ship_city");
				String shipState = rs.getString("ship_state");
				String shipZip = rs.getString("ship_zip");
				String shipCountry = rs.getString("ship_country");
				String billAddress = rs.getString("bill_address");
				String billCity = rs.getString("bill_city");
				String billState = rs.getString("bill_state");
				String billZip = rs.getString("bill_zip");
				String billCountry = rs.getString("bill_country");
				String acctNumber = rs.getString("acct");
				String product = rs.getString("product");
				String schedule = rs.getString("schedule");
				
				int customerKey = rs.getInt("customerKey");
				
				String taxRate = rs.getString("tax");
				
				InvoiceData data = new InvoiceData();
				
				// setTaxAmount receives the rate text itself, such as "7.5"; a null, empty or "0"
				// rate leaves it unset.
				if (taxRate != null && !taxRate.equals("") && !taxRate.equals("0")) {
					data.setTaxAmount(taxRate);
				}
				data.setCost(new StringBuffer().append(lineTotal).toString());
				data.setContact(contact);
				data.setAltContact(altContact);
				// Addresses are rendered as street, newline, city, a comma and space, then state
				// and zip joined with no separator, newline, country; a null part appears as the
				// text "null".
				data.setShipAddress(new StringBuffer().append(shipAddress).append("\n").append(shipCity).append(", ").append(shipState).append(shipZip).append("\n").append(shipCountry).toString());
				data.setBillAddress(new StringBuffer().append(billAddress).append("\n").append(billCity).append(", ").append(billState).append(billZip).append("\n").append(billCountry).toString());
				data.setQty(qty);
				data.setCompanyName(company);
				data.setAccountNumber(acctNumber);
				data.setProductName(product);
				data.setMaintenceDuration(schedule);
				
				// Overrides are fetched per row through getAllOverrides, one extra query and
				// pooled connection per invoice line while this result set is still open.
				data.setOverrides(getAllOverrides(customerKey));
				
				list.add(data);
				
			}
			
			return list;
		} catch (Exception ex) {
			log.error("", ex);
		} finally {
			cleanUp(con, stmt, rs);
		}
		
		return list;
	}
	
	/**
	 * Returns the customer's override prices as CustomerOverride objects whose Product holds only
	 * the code; an empty list means no overrides or a failed query.
	 */
	public List getAllOverrides(int customerKey) {
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List list = new ArrayList();
		
		try {	
			Class.forName("com.mysql.jdbc.Driver");
			
			con = getConnection();
			 
			System.out.println("Connection: " + con);
			
			String sql = "select co.price as price, p.code as code from customer_override co, product p" +
					" where co.product_key = p.product_key and customer_key = ?";
			
			System.out.println("\n\n\n\nPreious Year SQL: " + sql);
			
			stmt = con.prepareStatement(sql);
			
			stmt.setInt(1, customerKey);
						
			rs = stmt.executeQuery();
			
			while (rs .next()) {
				String price = rs.getString("price");
				String code = rs.getString("code");
				CustomerOverride co = new CustomerOverride();
				co.setPrice(price);
				Product p = new Product();
				p.setCode(code);
				co.setProduct(p);
				list.add(co);
			}
			
			return list;
		} catch (Exception ex) {
			log.error("", ex);
		} finally {
			cleanUp(con, stmt, rs);
		}
		
		return list;
	}
	
	/**
	 * Returns the DEFAULT_COST text of the first product whose code matches ignoring case, or null
	 * when none matches or the query fails. The value is read inside the try, before the finally
	 * block closes the result set.
	 */
	public String getUpdateCost(String code) {
		Connection con = null;
		PreparedStatement stmt = null;
		int seq = 0;
		ResultSet rs = null;
		
		try {	
			Class.forName("com.mysql.jdbc.Driver");
			
			con = getConnection();
			 
			log.info("Connection: " + con);
			
			String sql = "SELECT DEFAULT_COST FROM PRODUCT WHERE UPPER(CODE) = ?";
	
			stmt = con.prepareStatement(sql);
			
			stmt.setString(1, code.toUpperCase());
			
			rs = stmt.executeQuery();
			
			if (!rs.next()) {
				return null;
			} else {
				return rs.getString(1);
			}
		} catch (Exception ex) {
			log.error("", ex);
			return null;
		} finally {
			cleanUp(con, stmt, rs);
		}
	}
	
	/**
	 * Computes the balance as of time: the sum of every non-voided transaction fee created on or
	 * before time, tax included, minus every non-voided payment made on or before time. Example:
	 * one fee of cost 10, qty 3 at 5 percent gives 31.5; with one payment of 20 the result is
	 * 11.5. A failure part way returns whatever was totaled by then.
	 */
	public double getBalanceForward(Date time) {
		Connection con = null;
		double totalSales = 0;
		double totalPayments = 0;
		ResultSet rs = null;
		PreparedStatement stmt = null;
		ResultSet rs2 = null;
		PreparedStatement stmt2 = null;
		
		try {	
			Class.forName("com.mysql.jdbc.Driver");
			
			con = getConnection();
			 
			String sql = 
			"SELECT f.cost,f.qty,f.tax_rate FROM fee f, transaction t WHERE " +
			"f.fee_key = t.fee_key AND t.create_date <= ? AND t.void_reason_key is null";
			
			System.out.println("Balance Forward Fees SQL: " + sql + " " + DateUtil.formatDate(time));
			
			stmt = con.prepareStatement(sql);
			
			stmt.setDate(1, new java.sql.Date(time.getTime()));

			rs = stmt.executeQuery();
			
			while (rs .next()) {
				double cost = Double.parseDouble(rs.getString("cost"));
				double qty = Double.parseDouble(rs.getString("qty"));
				String taxRate = rs.getString("tax_rate");
				double total = cost * qty;
				// Unlike getProductSoldTaxAmount, a rate of "0" is not skipped, which simply adds
				// zero; only null and empty rates skip the tax step.
				if (taxRate != null && !taxRate.equals("")) {
					total = Float.parseFloat(taxRate) * 0.01 * total + total;
				}
				totalSales = totalSales + total;					
			}
			
			// Payments are read on the same connection as the fees, through a second statement.
			String sql2 = "SELECT payment_amount as cost FROM payment WHERE payment_date <= ? AND void_reason_key is null";
			stmt2 = con.prepareStatement(sql2);
			stmt2.setDate(1, new java.sql.Date(time.getTime()));
						
			rs2 = stmt2.executeQuery();
			
			while (rs2 .next()) {
				double cost = Double.parseDouble(rs2.getString("cost"));
								
				totalPayments = totalPayments + cost;					
			}
		} catch (Exception ex) {
			log.error("", ex);
		} finally {
			cleanUp(con, stmt, rs);
			cleanUp(con, stmt2, rs2);
		}
		
		return totalSales - totalPayments;
	}
	
	/**
	 * Splits each customer's combined bill and ship address text into separate street, city,
	 * state, zip and country fields and saves the customer through HibernatePersistenceService.
	 * The text must be street, newline, city, comma, one space, a two-letter state, one more
	 * character, then the zip; country is always set to "USA".
	 */
	public void updateAddress() throws Exception {
		HibernatePersistenceService service = HibernatePersistenceService.getInstance();
		
		List customers = service.findAll("Customer", "CUSTOMER");
		
		Iterator iterator = customers.iterator();
		
		while (iterator.hasNext()) {
			Customer c = (Customer) iterator.next();
			try {
				String billAddress = c.getBillAddress();
				
				// Example: "A\nB, CD 12345" gives street "A", city "B", state "CD" and zip
				// "12345". A comma before the first newline, or a missing newline or comma, makes
				// the substring bounds invalid, which throws and skips that customer.
				int indexOfFirstReturn = billAddress.indexOf("\n");
				
				String address = billAddress.substring(0,indexOfFirstReturn);
				
				int indexOfComma = billAddress.indexOf(",");
				
				String city = billAddress.substring(indexOfFirstReturn + 1 ,indexOfComma);
				String state = billAddress.substring(indexOfComma + 2, indexOfComma + 4);
				String zip = billAddress.substring(indexOfComma + 5, billAddress.length());
				String country = "USA";
					
				// All substrings are taken before any setter runs, so a malformed or null address
				// throws before the customer is changed; the catch prints the company name and
				// moves on without saving.
				c.setBillAddress(address);
				c.setBillCity(city);
				c.setBillState(state);
				c.setBillZip(zip);
				c.setBillCountry(country);
				
				System.out.println("Saved");
				
				service.save(c);
			} catch (RuntimeException ex) {
				System.out.println("Customer: " + c.getCompanyName());
			}
		}
		
		// The ship pass walks the same customer objects again, so a customer whose bill fields
		// were just saved is saved a second time with its ship fields split as well.
		Iterator shipIterator = customers.iterator();
		
		while (shipIterator.hasNext()) {
			Customer c = (Customer) shipIterator.next();
			try {
				String shipAddress = c.getShipAddress();
				
				int indexOfFirstReturn = shipAddress.indexOf("\n");
				
				String address = shipAddress.substring(0,indexOfFirstReturn);
				
				int indexOfComma = shipAddress.indexOf(",");
				
				String city = shipAddress.substring(indexOfFirstReturn + 1 ,indexOfComma);
				String state = shipAddress.substring(indexOfComma + 2, indexOfComma + 4);
				String zip = shipAddress.substring(indexOfComma + 5, shipAddress.length());
				String country = "USA";
					
				c.setShipAddress(address);
				c.setShipCity(city);
				c.setShipState(state);
				c.setShipZip(zip);
				c.setShipCountry(country);
				
				System.out.println("Saved");
				
				service.save(c);
			} catch (RuntimeException ex) {
				System.out.println("Customer: " + c.getCompanyName());
			}
		}		
	}
}
