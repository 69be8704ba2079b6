/*
 * Stamps fixed text and an image onto every page of an existing PDF and writes the result to a new
 * file. main runs primeExample, which opens a PdfReader on the template and a PdfStamper over an
 * output stream. It draws on each page's over-content layer, then flattens form fields and closes
 * the stamper before the finally block closes the stream and reader. addData and addText build a
 * borderless one-column table of white text and write it at absolute coordinates through a
 * PdfWriter.
 */
package com.welravel.util.test;

import com.lowagie.text.Document;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStamper;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;
import java.io.FileOutputStream;

public class ITextExample {

	public static void main(String[] args) throws Exception {
		System.out.println("Filling in a form");

		ITextExample me = new ITextExample();
		me.primeExample();

	}

	/**
	 * Wraps text in a 12-point white phrase inside a borderless cell at least 15 units tall and
	 * appends it to the table, so in a one-column table each call starts a new row.
	 */
	public void addData(PdfPTable table, String text) {
		PdfPCell c = new PdfPCell(new Phrase(text, new Font(Font.NORMAL, 12,
				Font.NORMAL, Color.WHITE)));
		c.setBorder(Rectangle.NO_BORDER);
		c.setMinimumHeight(15.0f);
		c.setSpaceCharRatio(7.0f);
		table.addCell(c);

	}

	private void primeExample() throws Exception {
		String path = "C:/CompletedPrimeMail.pdf";

		Document document = null;
		PdfWriter writer = null;
		// Opened before the try, so the finally block can close it on every later failure.
		PdfReader reader = new PdfReader("c:/PrimeMail.pdf");
		FileOutputStream fstream = null;
		try {
		fstream = new FileOutputStream(path);
		PdfStamper pdfStamper = new PdfStamper(reader, fstream);

		// PdfReader numbers pages from 1, hence the inclusive bound.
		for (int i = 1; i <= reader.getNumberOfPages(); i++) {
			Rectangle pageSize = reader.getPageSizeWithRotation(i);

			// Get the ContentByte object
			PdfContentByte pdfPageContents = pdfStamper.getOverContent(i);

			// Tell the cb that we will use text
			pdfPageContents.beginText();

			// Use the courier font

			BaseFont baseFont = BaseFont.createFont("Courier", "", false);
			pdfPageContents.setFontAndSize(baseFont, 16);
			pdfPageContents.setCharacterSpacing(5.2f);

			pdfPageContents.setRGBColorFill(255, 0, 0);

			float dev1 = 0;
			float dev2 = pageSize.getHeight() - 200;

			// Y is measured up from the page bottom, so height minus 195 sits 195 units below the
			// top: on a page 792 high the baseline lands at 597.
			pdfPageContents
					.showTextAligned(PdfContentByte.ALIGN_LEFT, "XXXXXXXXXXXXXX", 37,
							pageSize.getHeight() -195, 0);

			pdfPageContents.showTextAligned(PdfContentByte.ALIGN_LEFT,
					"07 20 1978", 270, pageSize.getHeight() - 195, 0);
			
			
			pdfPageContents.showTextAligned(PdfContentByte.ALIGN_LEFT,
					"Doe".toUpperCase(), 37, pageSize.getHeight() - 232, 0);
			pdfPageContents.showTextAligned(PdfContentByte.ALIGN_LEFT,
					"Jane".toUpperCase(), 397, pageSize.getHeight() - 232, 0);
			pdfPageContents.showTextAligned(PdfContentByte.ALIGN_LEFT, "Q".toUpperCase(), 565, pageSize
					.getHeight() - 232, 0);
			
			pdfPageContents.showTextAligned(PdfContentByte.ALIGN_LEFT,
					"Doe".toUpperCase(), 37, pageSize.getHeight() - 280, 0);
			pdfPageContents.showTextAligned(PdfContentByte.ALIGN_LEFT,
					"Jane".toUpperCase(), 344, pageSize.getHeight() - 280, 0);
			pdfPageContents.showTextAligned(PdfContentByte.ALIGN_LEFT, "Q".toUpperCase(), 565, pageSize
					.getHeight() - 280, 0);

			// Closes the text block opened by beginText, so the image below is drawn outside it.
			pdfPageContents.endText();

			Image gif = Image.getInstance("C:/radio.gif");
			// The matrix scales the image to 8 by 13 units and puts its lower-left corner at x
			// 124, 315 units below the page top.
			pdfPageContents.addImage(gif, 8, 0, 0, 13, 124, pageSize
					.getHeight() - 315);

		}
		// Flattening merges form fields into the page content, and close writes the stamped PDF to
		// the stream.
		pdfStamper.setFormFlattening(true);
		pdfStamper.close();
		} finally {
			if (fstream != null) {
				fstream.close();
			}
			reader.close();
		}
	}

	private void addText(PdfWriter writer) throws Exception {
		PdfPTable title = new PdfPTable(1);
		addData(title, "Jane Doe");
		title.getDefaultCell().setBorder(0);
		title.setTotalWidth(200);
		// Rows 0 to the end (-1) are drawn with the table's top-left corner at (350, 830); the
		// total width must be set before this call.
		title.writeSelectedRows(0, -1, 350, 830, writer.getDirectContent());

	}
}
