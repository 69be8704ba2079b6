/*
 * Builds a customer profile as an A4 PDF and opens it once the file is written. The public
 * buildProfile creates the file, document and writer, then hands them to the private overload,
 * which draws every block as its own table at fixed page coordinates. The last block is a striped
 * list of each active invoice's transactions. The addData and addTableData helpers make the styled
 * cells all these tables use; addTotals builds a two-column balance footer. The document must be
 * open before the private overload writes, and is closed before the writer.
 */
package com.welravel.util;

import com.lowagie.text.Document;
import com.lowagie.text.Font;
import com.lowagie.text.PageSize;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;
import com.welravel.data.Company;
import com.welravel.data.Customer;
import com.welravel.data.Invoice;
import com.welravel.data.PaymentInvoice;
import com.welravel.data.Transaction;
import com.welravel.data.comparator.InvoicePaymentComparator;

import java.awt.Color;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class ProfileBuilder {

    protected static Logger log = Logger.getLogger(ProfileBuilder.class);
	
	private static final int MAX_LINE_ITEMS = 25;
	
    public static void main(String[] args) throws Exception {
        new ProfileBuilder();
    }

    /**
     * The output name ends in the account number, so account 1234 gives Profile1234.pdf in the
     * fixed temp folder, and a second run for that account overwrites it. Any exception is logged
     * with an empty message and is not passed on.
     */
    public void buildProfile(Customer c, Company comp) {
        String fileName = "C:/Program Files/sfms/html/temp/Profile" + c.getAccountNumber() + ".pdf";
        FileOutputStream out = null;
        try {
           // The 2-point margins do not move the tables, since every table below is placed by
           // absolute coordinates.
           Document document = new Document(PageSize.A4,2f,2f,2f,2f);
           document.setPageCount(1);
           out = new FileOutputStream(fileName);
           PdfWriter writer = PdfWriter.getInstance(document, out);
           document.open();
           buildProfile(c, comp, document, writer);
           document.close();
           writer.close();
        } catch (Exception e) {log.error("", e);}
        finally {
            // Runs whether or not generation failed, so the stream is released either way; an
            // IOException from this close is ignored.
            if (out != null) {
                try { out.close(); } catch (IOException ignore) {}
            }
        }
        // Sits outside the try, so the path is opened even when generation threw part way.
        WindowLauncher.openURL(fileName);
    }

    /**
     * Coordinates are in points from the page's bottom-left corner, and A4 is about 595 by 842, so
     * y=820 is near the top edge. Each table gets setTotalWidth before writeSelectedRows because
     * absolutely placed tables need a fixed width, and rows 0 to -1 means all rows.
     */
    private void buildProfile(Customer customer, Company company, Document document, PdfWriter writer) throws Exception {
        PdfPTable headerTable = new PdfPTable(1);
        headerTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
        // Company name, today's date, then blank lines. This string goes through the default cell,
        // so the borderless default set above applies.
        headerTable.addCell(new StringBuffer().append(company.getCompanyName()).append("\n").append(DateUtil.formatDate(new Date())).append("\n\n").toString());
        headerTable.setTotalWidth(300);
        headerTable.writeSelectedRows(0,-1,40,820, writer.getDirectContent());

        PdfPTable proposalTitleTable = new PdfPTable(1);
        addData(proposalTitleTable, "Customer Profile", 20f, Color.WHITE, true, true, false);
        // Setting the default cell after addData has no effect on the title, because addData adds
        // its own PdfPCell; the title is already borderless from its border=false argument.
        proposalTitleTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
        proposalTitleTable.setTotalWidth(220);
        proposalTitleTable.writeSelectedRows(0,-1,330,830, writer.getDirectContent());

        PdfPTable companyNameTable = new PdfPTable(1);
        addData(companyNameTable, customer.getCompanyName(), 14f, Color.WHITE, false, true, false);
        companyNameTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
        companyNameTable.setTotalWidth(420);
        companyNameTable.writeSelectedRows(0,-1,40,760, writer.getDirectContent());

        float[] idWidth = {1.0f, 2.0f};
        // Widths 1:2 over the 170-point total give columns of about 56.7 and 113.3 points. Labels
        // are bold and right-aligned; values use the four-argument addData at 10 points.
        PdfPTable idTable = new PdfPTable(idWidth);
        idTable.getDefaultCell().setBackgroundColor(new Color(208, 225, 240));
        addData(idTable, "Account #", 10f, new Color(208, 225, 240), true, true, true);
        addData(idTable, customer.getAccountNumber(), new Color(208, 225, 240), false);
        addData(idTable, "Sales Rep", 10f, new Color(208, 225, 240), true, true, true);
        // Needs a sales rep on the customer, since getName is called on it directly.
        addData(idTable, customer.getSalesRep().getName(), new Color(208, 225, 240), false);
        addData(idTable, "Opening Date", 10f, new Color(208, 225, 240), true, true, true);
        addData(idTable, DateUtil.formatDate(customer.getOpeningDate()), new Color(208, 225, 240), false);
        idTable.setTotalWidth(170);
        idTable.writeSelectedRows(0,-1,380,800, writer.getDirectContent());

        customer.getCompanyName();
        String contactName = customer.getContact();
        String alternateName = customer.getAltContact();
        String billAddress = customer.getFullBillAddress();
        String shipAddress = customer.getFullShipAddress();

        PdfPTable billAddressTable = new PdfPTable(1);
        addData(billAddressTable, "Bill To", 12f, new Color(208, 225, 240), false, true, true);
        // Contact name above the billing address; the trailing blank lines pad the bottom of the
        // cell.
        addData(billAddressTable, new StringBuffer().append(contactName).append("\n").append(billAddress).append("\n\n").toString(), 10f, Color.WHITE, false, false, true);
        billAddressTable.setTotalWidth(200);
        billAddressTable.writeSelectedRows(0,-1,40,740, writer.getDirectContent());

        PdfPTable shipAddressTable = new PdfPTable(1);
        addData(shipAddressTable, "Ship To", 12f, new Color(208, 225, 240), false, true, true);
        addData(shipAddressTable, new StringBuffer().append(alternateName).append("\n").append(shipAddress).append("\n\n").toString(), 10f, Color.WHITE, false, false, true);
        shipAddressTable.setTotalWidth(200);
        // Sits beside the bill-to block at the same top, 740.
        shipAddressTable.writeSelectedRows(0,-1,350,740, writer.getDirectContent());

        float[] profileWidth = {1.0f, 3.0f};
        // Widths 1:3 over 500 points give 125 and 375. Cells go in label/value pairs, so each pair
        // fills one row; the heading is paired with an empty cell to keep later pairs aligned.
        PdfPTable profileTable = new PdfPTable(profileWidth);
        addData(profileTable, "Profile Data", 14f, Color.WHITE, true, true, false);
        addData(profileTable, "", 12f, Color.WHITE, true, true, false);

        addData(profileTable, "Client Class:", 12f, Color.WHITE, true, true, false);
        // A customer with no client group shows an empty value rather than failing.
        addData(profileTable, customer.getClientGroup()==null ? "" : customer.getClientGroup().getText(), 12f, Color.WHITE, false, false, false);
        addData(profileTable, "Client Desc:", 12f, Color.WHITE, true, true, false);
        addData(profileTable, customer.getClientDesc(), 12f, Color.WHITE, false, false, false);
        addData(profileTable, "Client Base:", 12f, Color.WHITE, true, true, false);
        addData(profileTable, customer.getClientBase(), 12f, Color.WHITE, false, false, false);
        addData(profileTable, "Network:", 12f, Color.WHITE, true, true, false);
        addData(profileTable, customer.getNetwork(), 12f, Color.WHITE, false, false, false);
        addData(profileTable, "Users:", 12f, Color.WHITE, true, true, false);
        addData(profileTable, customer.getUsers(), 12f, Color.WHITE, false, false, false);
        addData(profileTable, "Contract Term:", 12f, Color.WHITE, true, true, false);
        addData(profileTable, customer.getTerm(), 12f, Color.WHITE, false, false, false);
        // The label text for the two custom fields comes from the customer, with a colon added.
        addData(profileTable, new StringBuffer().append(customer.getCustom1Label()).append(":").toString(), 12f, Color.WHITE, true, true, false);
        addData(profileTable, customer.getCustom1(), 12f, Color.WHITE, false, false, false);
        addData(profileTable, new StringBuffer().append(customer.getCustom2Label()).append(":").toString(), 12f, Color.WHITE, true, true, false);
        addData(profileTable, customer.getCustom2(), 12f, Color.WHITE, false, false, false);

        profileTable.setTotalWidth(500);
        profileTable.writeSelectedRows(0,-1,40,660, writer.getDirectContent());
        
        
        float[] lineItemWidth = {2.0f, 4.0f};

        // Widths 2:4 over 515 points give about 171.7 and 343.3; only the header row is bordered
        // all round.
        PdfPTable detailsTable = new PdfPTable(lineItemWidth);

        addData(detailsTable, "Date", 12f, new Color(208, 225, 240), false, true, true);
        addData(detailsTable, "Description", 12f, new Color(208, 225, 240), false, true, true);

        PdfPTable lineItemTitleTable = new PdfPTable(1);
        addData(lineItemTitleTable, "Products", 14f, Color.WHITE, false, true, false);
        lineItemTitleTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
        lineItemTitleTable.setTotalWidth(120);
        // The title sits at y=500 and the list starts at y=480, just below it.
        lineItemTitleTable.writeSelectedRows(0,-1,40,500, writer.getDirectContent());

        // This starting blue matters only when there are no transaction rows, because it then
        // decides the closing row's colour.
        Color tempColor = new Color(208, 225, 240);
		
		List activity = customer.getActiveInvoices();
		// Sorts the returned list in place. Each element is cast to PaymentInvoice and then to
		// Invoice, so anything else throws ClassCastException.
		Collections.sort(activity, new InvoicePaymentComparator());
        int count = 0;
		int numberOfItems = activity.size();
		for (int i=0;i<numberOfItems;i++) {
	        PaymentInvoice pi = (PaymentInvoice) activity.get(i);
            Invoice invoice = (Invoice) pi;
            List trans = invoice.getTransactions();
            // One row per transaction, dated with its invoice's create date. Count is never reset
            // between invoices, so the stripes run on across them.
            for (Iterator iter = trans.iterator(); iter.hasNext();) {
                Transaction t = (Transaction) iter.next();
                // Even rows are white and odd rows blue, so three rows come out white, blue,
                // white.
                if (count%2==0) tempColor = Color.WHITE;
                else tempColor = new Color(208, 225, 240);
                String prodDesc = t.getTransactionDescription();
                String date = DateUtil.formatDate(invoice.getCreateDate());
                addTableData(date, prodDesc, tempColor, detailsTable);
                count++;
            }
		}

        // The closing blank row takes the opposite of the last row's colour. After three rows the
        // last is white, so it is blue. With no rows the start colour is blue, so it is white.
        if (tempColor.equals(Color.WHITE)) tempColor = new Color(208, 225, 240);
        else tempColor = Color.WHITE;

        // bottom=true gives this row the only bottom border, closing the list off.
        addTableData("", "", tempColor, detailsTable, true);
        detailsTable.setTotalWidth(515);
        detailsTable.writeSelectedRows(0,-1,40,480, writer.getDirectContent());
    }

        /**
         * Shortcut for a 10-point, non-bold, bordered cell.
         */
        public void addData(PdfPTable table, String text, Color color, boolean right) {
                addData(table, text, 10f, color, right, false, true);
        }

        /**
         * right=false keeps the default alignment, and border=false removes every border. The
         * background is set even when it is white.
         */
        public void addData(PdfPTable table, String text, float fontSize, Color color, boolean right, boolean bold, boolean border) {
            PdfPCell c = new PdfPCell(new Phrase(text,new Font(Font.HELVETICA,fontSize,bold ? Font.BOLD : Font.NORMAL)));
            if (right) c.setHorizontalAlignment(PdfPCell.ALIGN_RIGHT);
            if (!border) c.setBorder(Rectangle.NO_BORDER);
            c.setBackgroundColor(color);
            table.addCell(c);
        }

        public void addTableData(String col1, String col2, Color tempColor, PdfPTable table) {
            addTableData(col1, col2, tempColor, table, false);
        }

        /**
         * Top borders are zero, and bottom borders are zero except on the closing row. Only the
         * date cell has a left border, so rows stack without lines between them. The 20-point
         * minimum on the date cell keeps the whole row at least that tall, since a row takes its
         * tallest cell's height.
         */
        public void addTableData(String col1, String col2, Color tempColor, PdfPTable table, boolean bottom) {
            PdfPCell dateCell = new PdfPCell(new Phrase(col1,new Font(Font.HELVETICA,12f,Font.NORMAL)));
            dateCell.setBorderWidthTop(0f);
            if (bottom) dateCell.setBorderWidthBottom(.1f);
            else dateCell.setBorderWidthBottom(0f);
            dateCell.setMinimumHeight(20f);
            dateCell.setBorderWidthLeft(.1f);
            dateCell.setBackgroundColor(tempColor);
            table.addCell(dateCell);

            PdfPCell descCell = new PdfPCell(new Phrase(col2,new Font(Font.HELVETICA,12f,Font.NORMAL)));
            descCell.setBorderWidthTop(0f);
            if (bottom) descCell.setBorderWidthBottom(.1f);
            else descCell.setBorderWidthBottom(0f);
            descCell.setBorderWidthLeft(0f);
            descCell.setBackgroundColor(tempColor);
            table.addCell(descCell);
        }

        /**
         * Expects a two-column table. The footer text spans both columns in blue 16-point type,
         * then a right-aligned Balance label sits beside the total on pink, so "12.50" shows as
         * "$12.50".
         */
        public void addTotals(String footerText, String total, PdfPTable totalTable) {
            PdfPCell footerCell = new PdfPCell(new Phrase(footerText,new Font(Font.HELVETICA,16f,Font.NORMAL,Color.BLUE)));
            footerCell.setColspan(2);
            footerCell.setMinimumHeight(30f);
            totalTable.addCell(footerCell);
            PdfPCell t331 = new PdfPCell(new Phrase("Balance", new Font(Font.HELVETICA,12f,Font.BOLD)));
            t331.setHorizontalAlignment(PdfPCell.ALIGN_RIGHT);
            totalTable.addCell(t331);

            PdfPCell t33 = new PdfPCell(new Phrase(new StringBuffer().append("$").append(total).toString(),new Font(Font.HELVETICA,12f,Font.BOLD)));
            t33.setHorizontalAlignment(PdfPCell.ALIGN_RIGHT);
            t33.setBackgroundColor(Color.PINK);
            totalTable.addCell(t33);
        }
        
}
