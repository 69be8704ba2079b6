/*
 * Checks that customer, invoice and payment XML files from the adapter still unmarshal into their
 * Castor-bound objects, with field text intact, after their first line is removed. Each test
 * writes the XML to a temporary file and runs LineStripper on it in place. It then unmarshals from
 * a reader opened on the rewritten file and checks the values it gets back. The last test checks
 * that a path with no file makes the stripper throw FileNotFoundException.
 */
package com.welravel.util.castor.autofy;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;

import org.junit.Test;

/**
 * Reads the adapter's files the way QBOImportFromGLForm does: LineStripper first, then Castor
 * through a FileReader.
 */
public class AdapterFilesTest {

	/**
	 * Creates a temporary file that is deleted when the JVM exits, and writes the XML with
	 * FileWriter; the writer is closed before returning so the whole text is on disk before the
	 * stripper reads it.
	 */
	private File write(String xml) throws Exception {
		File f = File.createTempFile("adapter", ".xml");
		f.deleteOnExit();
		FileWriter w = new FileWriter(f);
		w.write(xml);
		w.close();
		return f;
	}

	/**
	 * The reader is opened only after the in-place rewrite, so the unmarshaller reads the file
	 * without its first line.
	 */
	private FileReader strip(File f) throws Exception {
		new LineStripper().removeLineFromFile(f.getPath());
		return new FileReader(f);
	}

	@Test
	public void customerFileLosesItsDeclarationLineAndUnmarshals() throws Exception {
		// A byte order mark before the declaration makes the parser reject the file.
		File f = write("\uFEFF<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
				+ "<Customers>\n"
				+ "<Customer><ID>C7</ID><FullName>Acme Ltd</FullName><IsActive>true</IsActive>"
				+ "<BillAddress><Addr1>1 Main St</Addr1><City>Leeds</City><State>WY</State><PostalCode>LS1</PostalCode></BillAddress>"
				+ "<ShipAddress><Addr1>2 Dock Rd</Addr1><City>Hull</City><State>EY</State><PostalCode>HU1</PostalCode></ShipAddress>"
				+ "<Phone>555</Phone><Email>a@b.c</Email><Contact>Ann</Contact></Customer>\n"
				+ "</Customers>\n");
		Customers customers = Customers.unmarshal(strip(f));

		// Re-reading the file shows the rewrite happened on disk: the first line is now the root
		// element, so the declaration and the mark in front of it are gone.
		BufferedReader r = new BufferedReader(new FileReader(f));
		assertEquals("<Customers>", r.readLine());
		r.close();
		assertEquals(1, customers.getCustomerCount());
		Customer c = customers.getCustomer(0);
		assertEquals("C7", c.getID());
		assertEquals("Acme Ltd", c.getFullName());
		// IsActive comes back as the string "true", not a boolean.
		assertEquals("true", c.getIsActive());
		assertEquals("Leeds", c.getBillAddress().getCity());
		assertEquals("LS1", c.getBillAddress().getPostalCode());
		assertEquals("2 Dock Rd", c.getShipAddress().getAddr1());
		assertEquals("EY", c.getShipAddress().getState());
		assertEquals("a@b.c", c.getEmail());
		assertEquals("Ann", c.getContact());
	}

	@Test
	public void invoiceFileUnmarshalsWithItsLineItems() throws Exception {
		// The invoice has empty ID elements, whitespace inside the first LineItem, and a second
		// LineItem with no InvDesc, Rate or IsTaxable.
		File f = write("<?xml version=\"1.0\"?>\n<Invoices><Invoice>"
				+ "<InvoiceNum>1001</InvoiceNum><TxnDate>01/15/2008</TxnDate><DateCreated>01/14/2008</DateCreated>"
				+ "<Customer><ID></ID><ExternalID>X9</ExternalID></Customer>"
				+ "<LineItems>"
				+ "<LineItem><Item><ID></ID><Name>HOST</Name><Description>Hosting</Description><Cost>5</Cost>"
				+ "<SalesPrice>25.00</SalesPrice></Item><InvDesc>Hosting</InvDesc><Quantity>2</Quantity>"
				+ "<Rate>0</Rate><IsTaxable>false</IsTaxable> </LineItem>"
				+ "<LineItem><Item><Name></Name><Description>SETUP</Description><SalesPrice>10</SalesPrice></Item>"
				+ "<Quantity>1</Quantity></LineItem>"
				+ "</LineItems></Invoice></Invoices>\n");
		Invoices invoices = Invoices.unmarshal(strip(f));
		// No exception is expected, so validate must accept the empty and missing elements above.
		invoices.validate();

		// getInvoice() with no index returns an array, and the test reads its first element.
		Invoice i = invoices.getInvoice()[0];
		assertEquals("1001", i.getInvoiceNum());
		assertEquals("01/15/2008", i.getTxnDate());
		assertEquals("01/14/2008", i.getDateCreated());
		assertEquals("X9", i.getCustomer().getExternalID());
		LineItem[] items = i.getLineItems().getLineItem();
		assertEquals(2, items.length);
		assertEquals("HOST", items[0].getItem().getName());
		assertEquals("Hosting", items[0].getItem().getDescription());
		// Prices stay as text, so "25.00" keeps its trailing zeros.
		assertEquals("25.00", items[0].getItem().getSalesPrice());
		assertEquals("2", items[0].getQuantity());
		assertEquals("SETUP", items[1].getItem().getDescription());
	}

	@Test
	public void paymentFileUnmarshals() throws Exception {
		// Whitespace between elements (after ID and after Memo) must not disturb unmarshalling.
		File f = write("<?xml version=\"1.0\"?>\n<Payments><Payment><ID>P3</ID> <AppObjID>P3</AppObjID>"
				+ "<PaymentMethodRef><ID>Check</ID><FullName>Check</FullName></PaymentMethodRef>"
				+ "<Memo>thanks</Memo> <TotalAmount>12.50</TotalAmount><TxnDate>02/01/2008</TxnDate>"
				+ "<Customer><ID>C7</ID></Customer></Payment></Payments>\n");
		// The enumeration is raw, so the first element needs a cast to Payment.
		Payment p = (Payment) Payments.unmarshal(strip(f)).enumeratePayment().nextElement();

		assertEquals("P3", p.getID());
		assertEquals("thanks", p.getMemo());
		assertEquals("12.50", p.getTotalAmount());
		assertEquals("02/01/2008", p.getTxnDate());
		assertEquals("C7", p.getCustomer().getID());
	}

	/** loadPaymentData leaves the grid empty on this exception when the adapter wrote no file. */
	@Test(expected = FileNotFoundException.class)
	public void missingFileThrowsFileNotFound() throws Exception {
		// Builds a path in the temp directory that is assumed not to exist; the stripper must
		// throw before it writes anything.
		new LineStripper().removeLineFromFile(new File(System.getProperty("java.io.tmpdir"), "no-such-adapter-file.xml").getPath());
	}
}
