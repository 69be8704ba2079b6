/*
 * Reads XML documents from fixed file paths into the Castor-bound Customers and Invoices classes
 * and prints selected fields to standard output. Each run method opens a UTF-8 reader, unmarshals
 * the root object, closes the reader, then walks the children through their enumerations.
 */
package com.welravel.util.castor.autofy.test;

import com.welravel.util.castor.autofy.Customer;
import com.welravel.util.castor.autofy.Customers;
import com.welravel.util.castor.autofy.Invoice;
import com.welravel.util.castor.autofy.Invoices;
import com.welravel.util.castor.autofy.LineItem;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;

public class MarshallerTest {

	/**
	 * Only the customer run is started here.
	 */
	public static void main(String argv[]) throws Exception {
		MarshallerTest me = new MarshallerTest();
		me.runCustomer();
	}
	
	private void runInvoice() throws Exception {
		// make sure you change this location to your machines location to 'invoice.xml'
		String file = "e:/projects/RPM/workspace/RenewalProgramManagement/src/com/welravel/util/castor/autofy/test/invoice.xml";
		// The reader decodes as UTF-8 whatever the platform default charset is.
		InputStreamReader in = new InputStreamReader(new FileInputStream(file), "UTF-8");
		Invoices i;
		try {
			i = Invoices.unmarshal(in);
		} finally {
			in.close();
		}
		// validate throws before anything is printed if the unmarshalled tree breaks its
		// constraints.
		i.validate();
		
		for (Enumeration enumeration = i.enumerateInvoice(); enumeration.hasMoreElements();) {
			Invoice invoice = (Invoice) enumeration.nextElement();
			System.out.println("Desc"+invoice.getCustomer().getCompanyName());
			// Line items are enumerated in document order inside the outer invoice loop.
			for (Enumeration products = invoice.getLineItems().enumerateLineItem();products.hasMoreElements();) {
				LineItem li = (LineItem) products.nextElement();
				System.out.println("Product: "+li.getInvDesc());
				System.out.println("Qty: "+li.getInvDesc());
				System.out.println("Price: "+li.getItem().getSalesPrice());
				
			}
		}

		// getInvoice returns an array, so its length is the invoice count.
		System.out.println("Size: " + i.getInvoice().length);
	}
	
	private void runCustomer() throws Exception {
		System.out.println("*************************************************************");
		InputStreamReader reader = new InputStreamReader(new FileInputStream("E:/projects/RPM/workspace/RenewalProgramManagement/src/com/welravel/util/castor/autofy/test/customer.xml"), "UTF-8");
		
		Customers c;
		try {
			c = Customers.unmarshal(reader);
		} finally {
			reader.close();
		}
		
		for (Enumeration enumeration = c.enumerateCustomer(); enumeration.hasMoreElements();) {
			Customer cust = (Customer) enumeration.nextElement();
			System.out.println("Desc: "+cust.getCompanyName());
			System.out.println("Contact: "+cust.getContact());
			System.out.println("Bill City: "+cust.getBillAddress().getCity());
		}

		System.out.println("Size: " + c.getCustomerCount());
	}
}
