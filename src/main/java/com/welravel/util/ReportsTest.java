/*
 * Lays out a one-page A4 invoice PDF with iText and then opens it. buildInvoice draws each block
 * (company header, title, invoice details, bill-to, ship-to, memo, line items and totals) as its
 * own PdfPTable at fixed page coordinates. The addData, addTableData and addTotals helpers build
 * the styled cells that fill those tables. Every invoice value is a literal inside buildInvoice,
 * and the file goes to a fixed path under c:\. createTestPdf and createTestInvoice are separate
 * flows with identical content: a title, a text paragraph, an image read from C:\bottle.gif and a
 * second paragraph. main runs only buildInvoice.
 */
package com.welravel.util;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.log4j.Logger;

public class ReportsTest
{
    /**
     * Shared by every instance; each caught exception is logged here with an empty message.
     */
    protected static Logger log = Logger.getLogger(ReportsTest.class);

    /**
     * Number of line rows the item table shows: real items first, then blank rows up to this
     * count. With 5 items, 20 blank rows follow.
     */
    private static final int MAX_LINE_ITEMS = 25;
    
    /**
     * Ignores its arguments; builds the invoice PDF and hands its path to WindowLauncher.
     */
    public static void main(String args[]) throws Exception
    {
        ReportsTest me = new ReportsTest();
        me.buildInvoice();
    }

    public ReportsTest()
    {
        super();
    }
    
    /**
     * The name is appended to c:\ as given, with no extension added. A DocumentException is
     * rethrown as an IOException carrying it as cause, so callers handle only IOException. The
     * stream is closed in finally either way. If the FileOutputStream cannot be created, the
     * exception leaves before the try and there is nothing to close.
     */
    public void createTestPdf(String name) throws MalformedURLException, java.io.IOException
    {
        Document pdfDocument = new Document();

        String filePath = new StringBuffer("c:\\").append(name).toString();
        FileOutputStream fos = new FileOutputStream(filePath);

        PdfWriter writer = null;
        try
        {            
            writer = PdfWriter.getInstance(pdfDocument, fos);
            writer.open();   //open document

            pdfDocument.addTitle("A sample PDF Title");
            pdfDocument.addAuthor("Sample Author");
            pdfDocument.open();
            // Paragraph does not interpret markup, so the tags are printed as literal text.
            pdfDocument.add(new Paragraph ("<html><table><tr><td>1</td><td>2</td><td>3</td></tr></table></html>"));
            pdfDocument.add(Image.getInstance("C:\\bottle.gif"));
            pdfDocument.add(new Paragraph ("This is second Paragraph"));
            pdfDocument.close();
            writer.close();
        }
        catch(DocumentException dex) 
        {
            System.out.println("Document Exception!");
            log.error("", dex);
            IOException ioe = new IOException(dex.getMessage());
            ioe.initCause(dex);
            throw ioe;
        }
        finally
        {
            fos.close();
        }
    }

    /**
     * Same steps and content as createTestPdf. The name is appended to c:\invoice with no
     * separator, so "1.pdf" gives c:\invoice1.pdf.
     */
    public void createTestInvoice(String name) throws MalformedURLException, java.io.IOException
    {
        Document pdfDocument = new Document();

        String filePath = new StringBuffer("c:\\invoice").append(name).toString();
        FileOutputStream fos = new FileOutputStream(filePath);

        PdfWriter writer = null;
        try
        {            
            writer = PdfWriter.getInstance(pdfDocument, fos);
            writer.open();   //open document

            pdfDocument.addTitle("A sample PDF Title");
            pdfDocument.addAuthor("Sample Author");
            pdfDocument.open();
            pdfDocument.add(new Paragraph ("<html><table><tr><td>1</td><td>2</td><td>3</td></tr></table></html>"));
            pdfDocument.add(Image.getInstance("C:\\bottle.gif"));
            pdfDocument.add(new Paragraph ("This is second Paragraph"));
            pdfDocument.close();
            writer.close();
        }
        catch(DocumentException dex)
        {
            System.out.println("Document Exception!");
            log.error("", dex);
            IOException ioe = new IOException(dex.getMessage());
            ioe.initCause(dex);
            throw ioe;
        }
        finally
        {
            fos.close();
        }
    }

    /**
     * Any exception during layout is logged and not rethrown. The stream is still closed in
     * finally.
     */
    public void buildInvoice()
    {
        System.out.println("writeSelectedRows");
        // A4 with 2pt margins on each side. Every table is drawn with writeSelectedRows at
        // absolute coordinates, in points from the bottom-left corner of the 595 x 842 page, so
        // y=820 is 22pt below the top edge.
        Document document = new Document(PageSize.A4, 2, 2, 2, 2);
        document.setPageCount(1);
        FileOutputStream out = null;
        
        try {
          out = new FileOutputStream("c:\\WriteSelectedRows.pdf");
          PdfWriter writer = PdfWriter.getInstance(document, out);
          document.open();

          // Relative weights: once setTotalWidth(300) is applied, the logo column gets 300*1/4 =
          // 75pt and the address column 225pt.
          float[] widths = {1f, 3f};
          PdfPTable company = new PdfPTable(widths);
          company.getDefaultCell().setBorder(Rectangle.NO_BORDER);  //No Cell borders!
          // Loaded from the classpath root, so RPM.gif must be packaged with the classes;
          // getResource returns null when it is absent.
          URL imagePath = this.getClass().getClassLoader().getResource("RPM.gif");
          Image jpg = Image.getInstance(imagePath);
          company.addCell(jpg);
          company.addCell("My Company\n1234 Somwehre place\nMpls, MN 55410\nUSA\n\n");
          // writeSelectedRows needs an absolute table width because there is no page column to
          // size the table against. Each table here sets one just before it is written.
          company.setTotalWidth(300);

          //Important for wrapping!!!!
          company.writeSelectedRows(/*print all cells*/ 0, -1, /*Starting Coords X & Y*/20, 820, writer.getDirectContent());

          PdfPTable title = new PdfPTable(1);
            // Bold 20pt, right-aligned, borderless, on a white background.
            addData(title, "Invoice", 20f, Color.WHITE, true, true, false);
            title.getDefaultCell().setBorder(Rectangle.NO_BORDER);
          title.setTotalWidth(100);
          // 100pt wide from x=450, so it ends at x=550. y=830 puts its top 12pt below the page
          // edge.
          title.writeSelectedRows(0, -1, 450f, 830f, writer.getDirectContent());

          // With total width 170, the label column gets about 57pt and the value column about
          // 113pt.
          float[] metaWidth = {1f, 2f};
          PdfPTable meta = new PdfPTable(metaWidth);
          meta.getDefaultCell().setBackgroundColor(new Color(208, 225, 240));
            // Labels and values alternate, so the two columns fill five rows. Labels are bold,
            // right-aligned and 10pt. Values use the four-argument addData: 10pt, plain, bordered
            // and left-aligned.
            addData(meta, "Invoice #", 10f, new Color(208, 225, 240), true, true, true);
            addData(meta, "123456", new Color(208, 225, 240), false);
            addData(meta, "Sales Rep", 10f, new Color(208, 225, 240), true, true, true);
            addData(meta, "Sample Rep", new Color(208, 225, 240), false);
            addData(meta, "P.O.", 10f, new Color(208, 225, 240), true, true, true);
            addData(meta, "12345", new Color(208, 225, 240), false);
            addData(meta, "Terms ", 10f, new Color(208, 225, 240), true, true, true);
            addData(meta, "Due on Receipt", new Color(208, 225, 240), false);
            addData(meta, "Via", 10f, new Color(208, 225, 240), true, true, true);
            addData(meta, "USPS\n", new Color(208, 225, 240), false);
            meta.setTotalWidth(170);
            meta.writeSelectedRows(0, -1, 380, 800, writer.getDirectContent());

          PdfPTable billTo = new PdfPTable(1);
          // The header cell is bold 12pt, bordered and left-aligned. The address under it is a
          // plain string, so it takes the table's default cell style.
          addData(billTo, "Bill To", 12f, new Color(208, 225, 240), false, true, true);
          billTo.addCell("My Company\n1234 Somwehre place\nMpls, MN 55410\nUSA\n\n");
          billTo.setTotalWidth(200);
          billTo.writeSelectedRows(0, -1, 40, 700, writer.getDirectContent());

          PdfPTable shipTo = new PdfPTable(1);
          // Mirrors billTo on the same y=700 line. The two 200pt blocks sit side by side, spanning
          // 40..240 and 350..550.
          addData(shipTo, "Ship To", 12f, new Color(208, 225, 240), false, true, true);
          shipTo.addCell("My Company\n1234 Somwehre place\nMpls, MN 55410\nUSA\n\n");
          shipTo.setTotalWidth(200);
          shipTo.writeSelectedRows(0, -1, 350, 700, writer.getDirectContent());

          String invoiceMemo = "Memo:  It appears that you invoice is quite late.  Please remit payment right aways to avoid further actions at this time.";
          // The memo block is drawn only for non-empty memo text; with the literal above it is
          // always drawn.
          if( !invoiceMemo.equals("") )
          {
             // The small first weight gives a narrow icon column: 515*0.1/3.1, about 16.6pt, with
             // the text taking the rest.
             float[] memoWidth = {.1f, 3f};
             PdfPTable memo = new PdfPTable(memoWidth);
             // Same classpath lookup as the logo, so alert.gif must be packaged with the classes.
             URL imagePath2 = this.getClass().getClassLoader().getResource("alert.gif");
             Image gif = Image.getInstance(imagePath2);
             memo.addCell(gif);
             addData(memo, invoiceMemo, 8f, Color.PINK, false, false, true);
             memo.setTotalWidth(515);
             memo.writeSelectedRows(0, -1, 40, 600, writer.getDirectContent());
          }

          // The weights sum to 9, so across 515pt the columns get about 57.2, 228.9, 114.4 and
          // 114.4pt. The table runs from x=40 to x=555, leaving 40pt at the right of the 595pt
          // page.
          float[] invoiceWidth = {1f, 4f, 2f, 2f};
          PdfPTable invoiceTable = new PdfPTable(invoiceWidth);
          // Column headers are bold 12pt, light blue, bordered and left-aligned.
          addData(invoiceTable, "Qty", 12f, new Color(208, 225, 240), false, true, true);
          addData(invoiceTable, "Description", 12f, new Color(208, 225, 240), false, true, true);
          addData(invoiceTable, "Unit Price", 12f, new Color(208, 225, 240), false, true, true);
          addData(invoiceTable, "Price", 12f, new Color(208, 225, 240), false, true, true);

          Color color = new Color(208, 225, 240);

          //Add invoice rows here
          int numberOfItems = 5;
          // Every item uses the same literal values. Color comes from the index, so 5 items run
          // white, blue, white, blue, white, and color ends as white.
          for(int i = 0; i < numberOfItems; i++)
          {
            if(i % 2 == 0) //zebra striping
                color = Color.WHITE;
            else
                color = new Color(208, 225, 240);
            
            addTableData("1", "UBPro Maintenace 365 Days", "1000.00", "1000.00", color, invoiceTable);
          }

          //Now fill in the rest of the rows with blank data.  Also alternate color each pass.
          if(color.equals(Color.WHITE))
              color = new Color(208, 225, 240);
          else
              color = Color.WHITE;
          
          // Trace with 5 items: color was just flipped from white to light blue, so the first of
          // the 20 blank rows is blue. The loop then sets the color after each add (even i gives
          // white, odd gives blue), so blank rows run blue, white, blue, and so on. If
          // numberOfItems exceeds MAX_LINE_ITEMS, the count is negative and no blank rows are
          // added.
          int rowRemaining = this.MAX_LINE_ITEMS - numberOfItems;
          for(int i = 0; i < rowRemaining; i++)
          {
              // Rows of empty strings still keep full height because addTableData sets a 15pt
              // minimum height.
              addTableData("", "", "", "", color, invoiceTable);
              if(i % 2 == 0) //zebra striping
                  color = Color.WHITE;
              else
                  color = new Color(208, 225, 240);
          }
          
          invoiceTable.setTotalWidth(515);
          
          //last Row
          String message = "Thank You for your Business!";
          // Totals are printed as given; nothing here sums the item rows.
          String subTotal = "5000.00";
          String tax = "100.00";
          String total = "5100.00";
          
          // The totals row fills exactly four columns: the message spans two, then one nested
          // table of labels and one of amounts.
          addTotals(message, subTotal, tax, total, invoiceTable);
          // The table is 27 rows: header, 5 items, 20 blanks and totals. Its top sits at y=550,
          // and writeSelectedRows does not continue onto a new page.
          invoiceTable.writeSelectedRows(0, -1, 40, 550, writer.getDirectContent());
          // Both closes are inside the try, so after an exception only the stream is closed, in
          // finally.
          document.close(); writer.close();
        }
        catch(Exception de)
        {
            log.error("", de);
        }
        finally
        {
            if(out != null)
            {
                // A failure to close is only logged.
                try { out.close(); } catch(IOException ioe) { log.error("", ioe); }
            }
        }

        // Runs after the try whether or not the PDF was written.
        WindowLauncher.openURL("c:\\WriteSelectedRows.pdf");
    }
    
    /**
     * Shorthand for 10pt text, not bold, with a border.
     */
    public void addData(PdfPTable table, String data, Color color, boolean rAlign)
    {
        addData(table, data, 10f, color, rAlign, false, true);
    }
    
    /**
     * height is used as the font size of the phrase, not as a cell height, and bold picks the
     * font's style flag. border false removes all four edges. The background is set on every cell.
     */
    public void addData(PdfPTable table, String data, float height, Color color, 
                        boolean rAlign, boolean bold, boolean border)
    {
        PdfPCell c = new PdfPCell(new Phrase(data, new Font(1, height, bold ? 1 : 0)));
        if(rAlign)
            c.setHorizontalAlignment(PdfPCell.ALIGN_RIGHT);
        
        if(border == false)
            c.setBorder(Rectangle.NO_BORDER);
        
        c.setBackgroundColor(color);
        
        table.addCell(c);   
    }
    
    /**
     * Adds one item row without the closing bottom line.
     */
    public void addTableData(String qty, String item, String itemCost, String cost, Color color, PdfPTable table)
    {
        addTableData(qty, item, itemCost, cost, color, table, false);
    }
    
    /**
     * Adds four cells, one table row only when the table has four columns. Every cell's top border
     * is zero, so stacked rows show no line between them. A 0.1 bottom line is drawn only when
     * lastRow is true. Only the Qty cell gets a left border.
     */
    public void addTableData(String qty, String item, String itemCost, String cost,
                             Color color, PdfPTable table, boolean lastRow)
    {
        PdfPCell c = new PdfPCell(new Phrase(qty, new Font(1, 12f, 0)));
        c.setHorizontalAlignment(PdfPCell.ALIGN_RIGHT);
        c.setBorderWidthTop(0f);
        
        if(lastRow)
            c.setBorderWidthBottom(.1f);
        else
            c.setBorderWidthBottom(0f);
        
        // A row takes the height of its tallest cell, so this minimum on the first cell alone
        // keeps every row at least 15pt tall.
        c.setMinimumHeight(15f);
        c.setBorderWidthLeft(.1f);
        c.setBackgroundColor(color);
        table.addCell(c);
        
        PdfPCell c2 = new PdfPCell(new Phrase(item, new Font(1, 12f, 0)));
        c2.setBorderWidthTop(0f);
        
        if(lastRow)
            c2.setBorderWidthBottom(.1f);
        else
            c2.setBorderWidthBottom(0f);
        
        c2.setBorderWidthLeft(0f);
        c2.setBackgroundColor(color);
        table.addCell(c2);

        PdfPCell c3 = new PdfPCell(new Phrase(itemCost, new Font(1, 12f, 0)));
        c3.setHorizontalAlignment(PdfPCell.ALIGN_RIGHT);
        c3.setBorderWidthTop(0f);
        
        if(lastRow)
            c3.setBorderWidthBottom(.1f);
        else
            c3.setBorderWidthBottom(0f);
        
        c3.setBorderWidthLeft(0f);
        c3.setBackgroundColor(color);
        table.addCell(c3);

        PdfPCell c4 = new PdfPCell(new Phrase(cost, new Font(1, 12f, 0)));
        c4.setHorizontalAlignment(PdfPCell.ALIGN_RIGHT);
        c4.setBorderWidthTop(0f);
        
        if(lastRow)
            c4.setBorderWidthBottom(.1f);
        else
            c4.setBorderWidthBottom(0f);
        
        c4.setBorderWidthLeft(0f);
        c4.setBackgroundColor(color);
        table.addCell(c4);
    }
    
    /**
     * Strings are shown as passed with "$" prepended to each amount, so "5000.00" prints as
     * $5000.00, with no formatting or arithmetic.
     */
    public void addTotals(String message, String subTotal, String tax, String total, PdfPTable table)
    {
        //first cell
        PdfPCell c = new PdfPCell(new Phrase(message, new Font(1, 16f, 0, Color.BLUE)));
        // Spans the Qty and Description columns, leaving Unit Price for the labels and Price for
        // the amounts.
        c.setColspan(2);
        table.addCell(c);
        
        //nested 1st cell
        PdfPTable nested1 = new PdfPTable(1);
        nested1.getDefaultCell().setBorder(Rectangle.NO_BORDER);
        
        // The three labels are stacked in one column so they line up with the three amounts in the
        // next cell. Each has its own border turned off.
        PdfPCell t11 = new PdfPCell(new Phrase("Sub Total", new Font(1, 12f, Font.BOLD)));
        t11.setHorizontalAlignment(PdfPCell.ALIGN_RIGHT);
        t11.setBorder(Rectangle.NO_BORDER);
        
        PdfPCell t22 = new PdfPCell(new Phrase("Tax", new Font(1, 12f, Font.BOLD)));
        t22.setHorizontalAlignment(PdfPCell.ALIGN_RIGHT);
        t22.setBorder(Rectangle.NO_BORDER);
        
        PdfPCell t33 = new PdfPCell(new Phrase("Total", new Font(1, 12f, Font.BOLD)));
        t33.setHorizontalAlignment(PdfPCell.ALIGN_RIGHT);
        t33.setBorder(Rectangle.NO_BORDER);
        
        nested1.addCell(t11);
        nested1.addCell(t22);
        nested1.addCell(t33);
        
        // Added as a cell of the outer table, so the outer table's default cell supplies its
        // border and padding.
        table.addCell(nested1);
        
        PdfPTable nested = new PdfPTable(1);
        nested.getDefaultCell().setBorder(Rectangle.NO_BORDER);
        
        PdfPCell t1 = new PdfPCell(new Phrase(new StringBuffer("$").append(subTotal).toString(), 
                                              new Font(1, 12f, Font.BOLD)));
        t1.setHorizontalAlignment(PdfPCell.ALIGN_RIGHT);
        t1.setBorder(Rectangle.NO_BORDER);
        
        PdfPCell t2 = new PdfPCell(new Phrase(new StringBuffer("$").append(tax).toString(), 
                                              new Font(1, 12f, Font.BOLD)));
        t2.setHorizontalAlignment(PdfPCell.ALIGN_RIGHT);
        t2.setBorder(Rectangle.NO_BORDER);
        
        // Unlike the other totals cells, the grand total keeps its border and gets a pink
        // background.
        PdfPCell t3 = new PdfPCell(new Phrase(new StringBuffer("$").append(total).toString(), 
                                              new Font(1, 12f, Font.BOLD)));
        t3.setHorizontalAlignment(PdfPCell.ALIGN_RIGHT);
        t3.setBackgroundColor(Color.PINK);
        
        nested.addCell(t1);
        nested.addCell(t2);
        nested.addCell(t3);
        
        table.addCell(nested);
    }
}
