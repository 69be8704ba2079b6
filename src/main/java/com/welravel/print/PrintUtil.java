package com.welravel.print;

import com.welravel.util.Popup;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * Prints a screen through Java's printing: the user picks a printer, and the panel is printed on
 * one page, scaled down when it is larger than the page.
 */
public class PrintUtil {

	private static Logger log = Logger.getLogger(PrintUtil.class);

	public static void printComponent(final JPanel panel) {
		PrinterJob job = PrinterJob.getPrinterJob();
		job.setPrintable(new Printable() {
			public int print(Graphics g, PageFormat pf, int pageIndex) {
				if (pageIndex > 0)
					return NO_SUCH_PAGE;
				Graphics2D g2 = (Graphics2D) g;
				g2.translate(pf.getImageableX(), pf.getImageableY());
				double scale = Math.min(1.0, Math.min(pf.getImageableWidth() / panel.getWidth(),
						pf.getImageableHeight() / panel.getHeight()));
				g2.scale(scale, scale);
				panel.printAll(g2);
				return PAGE_EXISTS;
			}
		});
		if (job.printDialog()) {
			try {
				job.print();
			} catch (PrinterException e) {
				log.error("", e);
				Popup.error("Could not print the page.");
			}
		}
	}
}
