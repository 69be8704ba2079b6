package com.welravel.data;

/**
 * A credit on an invoice. The invoice screen records a credit line as a Payment with the code
 * "CREDT", adds it to the invoice's credits and to the customer's payments, and the invoice
 * printing reads the credits as Payments; so credits are stored as payments, in the PAYMENT table
 * with the BILLING_INVOICE_KEY column of their invoice.
 */
public class Credit extends Payment {
}
