/*
 * Each constant is a placeholder token of the form @NAME@ for the invoice and report HTML
 * templates. Those names cover invoice headers, billing and shipping addresses, product line
 * items, totals, and report criteria and data. Overall and grand balance totals come in matching
 * sets of five. The @ marks fit HTMLParser.parse, which treats a template line whose trimmed text
 * starts with "@" as a lookup key for its tag map. Because parse compares the whole trimmed line,
 * a token is only replaced when it stands alone on its own template line.
 */
package com.welravel.util;

/**
 * This class contains static html tag values.
 *
 */
public interface HTMLConstants {

  /* Report Tags */
  static final String REPORT_HEADERS = "@REPORT_HEADERS@";
  /**
   * Values keep the exact spelling of their names, so a template must use the same text, including
   * case, as the key in the tag map.
   */
  static final String VIA = "@VIA@";
  static final String TOTAL_FINANCED = "@TOTAL_FINANCED@";
  static final String CUSTOMER_NUMBER = "@CUSTOMER_NUMBER@";
  static final String JAVASCRIPT_PRINT = "@JAVASCRIPT_PRINT@";
  static final String COMPANY_ADDRESS = "@COMPANY_ADDRESS@";
  static final String COMPANY_LOGO = "@COMPANY_LOGO@";
  static final String CUSTOMER_MESSAGE = "@CUSTOMER_MESSAGE@";
  static final String INVOICE_DATE = "@INVOICE_DATE@";
  static final String INVOICE_NOTE = "@INVOICE_NOTE@";
  static final String INVOICE_NUMBER = "@INVOICE_NUMBER@";
  static final String BILL_TO_NAME = "@BILL_TO_NAME@";
  static final String BILL_TO_ADDRESS = "@BILL_TO_ADDRESS@";
  static final String BILL_TO_CITY = "@BILL_TO_CITY@";
  static final String BILL_TO_STATE = "@BILL_TO_STATE@";
  static final String BILL_TO_ZIP = "@BILL_TO_ZIP@";
  static final String SHIP_TO_NAME = "@SHIP_TO_NAME@";
  static final String SHIP_TO_ADDRESS = "@SHIP_TO_ADDRESS@";
  static final String SHIP_TO_CITY = "@SHIP_TO_CITY@";
  static final String SHIP_TO_STATE = "@SHIP_TO_STATE@";
  static final String SHIP_TO_ZIP = "@SHIP_TO_ZIP@";
  static final String SALES_REP = "@SALES_REP@";
  static final String PO_NUMBER = "@PO_NUMBER@";
  static final String TERMS = "@TERMS@";
  static final String DUE_DATE = "@DUE_DATE@";
  static final String SHIP_DATE = "@SHIP_DATE@";
  static final String PRODUCT_NAME = "@PRODUCT_NAME@";
  static final String PRODUCT_DESC = "@PRODUCT_DESC@";
  static final String PRODUCT_QTY = "@PRODUCT_QTY@";
  static final String PRODUCT_COST = "@PRODUCT_COST@";
  static final String PRODUCT_TOTAL_COST = "@PRODUCT_TOTAL_COST@";
  static final String SUB_TOTAL = "@SUB_TOTAL@";
  static final String TAX = "@TAX@";
  static final String GRAND_TOTAL = "@GRAND_TOTAL@";
  static final String TRANSACTIONS = "@TRANSACTIONS@";
  static final String INVOICE = "@INVOICE@";
  static final String CREDITS = "@CREDITS@";
  static final String REPORT_CRITERIA = "@REPORT_CRITERIA@";
  static final String REPORT_DATA = "@REPORT_DATA@";
  /**
   * These five per-group totals are paralleled by the TOTAL_GRAND_ tokens below, one grand token
   * for each.
   */
  static final String TOTAL_CURRENT_BALANCE = "@TOTAL_CURRENT_BALANCE@";
  static final String TOTAL_OVER_30_BALANCE = "@TOTAL_OVER_30_BALANCE@";
  static final String TOTAL_OVER_60_BALANCE = "@TOTAL_OVER_60_BALANCE@";
  static final String TOTAL_OVER_90_BALANCE = "@TOTAL_OVER_90_BALANCE@";
  static final String TOTAL_BALANCES = "@TOTAL_BALANCES@";
  static final String TOTAL_GRAND_CURRENT_BALANCE = "@TOTAL_GRAND_CURRENT_BALANCE@";
  static final String TOTAL_GRAND_OVER_30_BALANCE = "@TOTAL_GRAND_OVER_30_BALANCE@";
  static final String TOTAL_GRAND_OVER_60_BALANCE = "@TOTAL_GRAND_OVER_60_BALANCE@";
  static final String TOTAL_GRAND_OVER_90_BALANCE = "@TOTAL_GRAND_OVER_90_BALANCE@";
  static final String TOTAL_GRAND_BALANCES = "@TOTAL_GRAND_BALANCES@";
}
