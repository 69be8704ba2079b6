/*
 * Base Swing panel for the application's forms. Subclasses implement buildForm and call the
 * protected build helpers, each of which creates a component, sets its absolute bounds (the layout
 * is null) and adds it to this panel or to a panel passed in. It also supplies iText cell helpers
 * and a page event that draws a header table and a page number on every PDF page. All image
 * helpers share one static icon cache. Calling setActionButton before the fields are built makes
 * later text fields, combo boxes and text areas flag that button on each key release, and secure
 * runs a modal login check against stored users.
 */
package com.welravel.forms;

import com.lowagie.text.Cell;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Font;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfGState;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfPageEventHelper;
import com.lowagie.text.pdf.PdfTemplate;
import com.lowagie.text.pdf.PdfWriter;
import com.welravel.data.Company;
import com.welravel.data.Invoice;
import com.welravel.data.Key;
import com.welravel.data.User;
import com.welravel.data.hibernate.HibernatePersistenceService;
import com.welravel.print.PrintUtil;
import com.welravel.util.BlinkingButton;
import com.welravel.util.DateUtil;
import com.welravel.util.HTMLConstants;
import com.welravel.util.InvoiceBuilder;
import com.welravel.util.JSearchableComboBox;
import com.welravel.util.JSearchableTextField;
import com.welravel.util.Popup;
import com.welravel.util.SFMSSession;
import com.welravel.util.TitleProperties;
import com.welravel.util.component.RoundedBorder;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.MaskFormatter;
import javax.swing.text.PlainDocument;

import org.apache.log4j.Logger;

/**
 * Provide services to all Panels
 */

public abstract class BasePanel extends SFMSPanel implements HTMLConstants {

	/**
	 * Instance logger, also used by the static PageNumberEvent through its owner reference.
	 */
	protected org.apache.log4j.Logger log = org.apache.log4j.Logger.getLogger(BasePanel.class);

	protected boolean mMovable = true;
	protected JPanel jContentPane;
	protected JDesktopPane mNonMovableDesktopPane = new JDesktopPane();
	/**
	 * Always prints two decimals with no grouping separators, for example 1234.5 becomes
	 * "1234.50". FormatCurrencyAction reformats typed amounts with it.
	 */
	public java.text.DecimalFormat fmt = new java.text.DecimalFormat("##############0.00");
	/**
	 * Button flagged by AlertUserToChangeAction. It is read only when a field is built, so it must
	 * be set before the fields that should flag it.
	 */
	private JButton actionButton = null;

	public abstract void buildForm();

	/**
	 * Both arguments are ignored here. Components are positioned by absolute bounds because the
	 * layout is set to null below, and the tall preferred height of 1500 lets an enclosing scroll
	 * pane scroll the form.
	 */
	public BasePanel(String panelDescription, String panelImage) {
		jContentPane = this;
		user = "";
		this.setSize(400, 600);
		this.setPreferredSize(new Dimension(300, 1500));
		this.setBorder(new EmptyBorder(1, 1, 1, 1));
		this.setBackground(Color.WHITE);
		this.setLayout(null);
		
		// Replaces the forward traversal set, so Tab, Enter and Down arrow all move focus to the
		// next component.
		Set forwardKeys = new HashSet();
		forwardKeys.add(KeyStroke.getKeyStroke (KeyEvent.VK_TAB, 0));
		forwardKeys.add(KeyStroke.getKeyStroke (KeyEvent.VK_ENTER, 0));
		forwardKeys.add(KeyStroke.getKeyStroke (KeyEvent.VK_DOWN, 0));
		this.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, forwardKeys);

	}
	
	/**
	 * Shows the hand cursor whenever the mouse moves over the button, so menu buttons with no
	 * border or fill still look clickable.
	 */
	class CursorListener implements MouseMotionListener
	{
		JButton button = null;
		public CursorListener(JButton but)
		{
			button = but;
		}
		public void mouseDragged(MouseEvent e)
		{}
		public void mouseMoved(MouseEvent e)
		{
			button.setCursor(new Cursor(Cursor.HAND_CURSOR));
		}
	}
	
	/**
	 * Builds an invisible, borderless hotspot for a menu image. The command doubles as the tooltip
	 * and is passed to the listener as the action command.
	 */
	protected JButton buildMenuButton(int x,int y,int width,int height,String command,ActionListener action, JPanel panel)
	{
		JButton button = new JButton();
		button.setBounds(x,y,width,height);
		button.setActionCommand(command);
		button.addActionListener(action);
		button.setVisible(true);
		button.setContentAreaFilled(false);
		button.addMouseMotionListener(new CursorListener(button));
		button.setBorder(BorderFactory.createEmptyBorder());
		button.setToolTipText(command);
		
		panel.add(button);
		return button;
	}

	/**
	 * Must be called before the build helpers that should attach AlertUserToChangeAction. Fields
	 * built earlier keep no link to the button.
	 */
	protected void setActionButton(JButton button)
	{
		actionButton = button;
	}

	public void addData(PdfPTable orderDetailTable, String data) {
		addData(orderDetailTable, data, Color.WHITE);
	}

	/**
	 * Delegates with left alignment.
	 */
	public void addData(PdfPTable orderDetailTable, String data, Color color) {
		addData(orderDetailTable, data, color, false);

	}

	/**
	 * Adds one unbordered cell in 10 pt Helvetica. The text is white only on a black background
	 * and black on every other colour, so it stays readable. The minimum height of 15 keeps empty
	 * strings from collapsing the row.
	 */
	public void addData(PdfPTable orderDetailTable, String data, Color color, boolean right) {
		PdfPCell cell =
			new PdfPCell(
				new Phrase(
					data,
					new Font(
						Font.HELVETICA,
						10,
						Font.NORMAL,
						color.equals(Color.BLACK) ? Color.WHITE : Color.BLACK)));
		if (right)
			cell.setHorizontalAlignment(Cell.ALIGN_RIGHT);
		cell.setBorder(PdfPCell.NO_BORDER);
		cell.setMinimumHeight(15);
		cell.setBackgroundColor(color);
		orderDetailTable.addCell(cell);
	}

	public void addDataWithBorder(PdfPTable orderDetailTable, String data, Color color) {
		addDataWithBorder(orderDetailTable, data, color, false);

	}

	/**
	 * Same as addData, but the border is black and uses the mask 30 that the bordered variant of
	 * the five-argument addData also uses.
	 */
	public void addDataWithBorder(
		PdfPTable orderDetailTable,
		String data,
		Color color,
		boolean right) {
		PdfPCell cell =
			new PdfPCell(
				new Phrase(
					data,
					new Font(
						Font.HELVETICA,
						10,
						Font.NORMAL,
						color.equals(Color.BLACK) ? Color.WHITE : Color.BLACK)));
		if (right)
			cell.setHorizontalAlignment(Cell.ALIGN_RIGHT);
		cell.setBorderColor(Color.BLACK);
		cell.setBorder(30);
		cell.setMinimumHeight(15);
		cell.setBackgroundColor(color);
		orderDetailTable.addCell(cell);
	}

	/**
	 * Generic form of the cell helpers: align is passed straight to setHorizontalAlignment, and
	 * useBorder chooses between the bordered mask 30 and no border.
	 */
	public void addData(
		PdfPTable orderDetailTable,
		String data,
		Color color,
		int align,
		boolean useBorder) {
		PdfPCell cell =
			new PdfPCell(
				new Phrase(
					data,
					new Font(
						Font.HELVETICA,
						10,
						Font.NORMAL,
						color.equals(Color.BLACK) ? Color.WHITE : Color.BLACK)));
		cell.setHorizontalAlignment(align);
		if (useBorder)
			cell.setBorder(30);
		else
			cell.setBorder(PdfPCell.NO_BORDER);
		cell.setMinimumHeight(15);
		cell.setBackgroundColor(color);
		orderDetailTable.addCell(cell);
	}

	/**
	 * Title cell in 14 pt bold italic black. It is used by PageNumberEvent for the first header
	 * cell.
	 */
	public void addReportTitle(PdfPTable orderDetailTable, String data, boolean right) {
		PdfPCell cell =
			new PdfPCell(new Phrase(data, new Font(Font.HELVETICA, 14, Font.BOLDITALIC, Color.BLACK)));
		if (right)
			cell.setHorizontalAlignment(Cell.ALIGN_RIGHT);
		cell.setBorder(PdfPCell.NO_BORDER);
		cell.setMinimumHeight(15);
		orderDetailTable.addCell(cell);
	}

	/**
	 * Small blue 8 pt cell. PageNumberEvent adds an empty one as the second cell of the second
	 * header row.
	 */
	public void addReportCriteria(PdfPTable orderDetailTable, String data) {
		PdfPCell cell =
			new PdfPCell(new Phrase(data, new Font(Font.HELVETICA, 8, Font.NORMAL, Color.BLUE)));
		cell.setBorder(PdfPCell.NO_BORDER);
		cell.setMinimumHeight(15);
		orderDetailTable.addCell(cell);
	}

	/**
	 * Company cell, always right aligned, which places it in the narrow right column of the page
	 * header.
	 */
	public void addReportCompany(PdfPTable orderDetailTable, String data) {
		PdfPCell cell =
			new PdfPCell(
				new Phrase(data, new Font(Font.HELVETICA, 10, Font.BOLDITALIC, Color.BLACK)));

		cell.setHorizontalAlignment(Cell.ALIGN_RIGHT);
		cell.setBorder(PdfPCell.NO_BORDER);
		cell.setMinimumHeight(15);
		orderDetailTable.addCell(cell);
	}

	/**
	 * Draws an underscore rule spanning the given number of columns. The minimum height of 25 also
	 * gives vertical spacing.
	 */
	public void addSpacer(PdfPTable orderDetailTable, int columns) {
		PdfPCell cell =
			new PdfPCell(
				new Phrase(
					"_____________________________________________________________________________________________",
					new Font(Font.HELVETICA, 10, Font.NORMAL)));
		cell.setColspan(columns);
		cell.setBorder(PdfPCell.NO_BORDER);
		cell.setMinimumHeight(25);
		orderDetailTable.addCell(cell);
	}

	/**
	 * Longer underscore run for landscape pages. Otherwise identical to addSpacer.
	 */
	public void addLandscapedSpacer(PdfPTable orderDetailTable, int columns) {
		PdfPCell cell =
			new PdfPCell(
				new Phrase(
					"_________________________________________________________________________________________________________________________________________",
					new Font(Font.HELVETICA, 10, Font.NORMAL)));
		cell.setColspan(columns);
		cell.setBorder(PdfPCell.NO_BORDER);
		cell.setMinimumHeight(25);
		orderDetailTable.addCell(cell);
	}

	/**
	 * Page event that redraws the report header and a "Page N" label when each page ends. It keeps
	 * a reference to the panel so it can reuse the panel's cell helpers and logger.
	 */
	public static class PageNumberEvent extends PdfPageEventHelper {
		private String company = "";
		private String report = "";
		private String criteria = "";
		final BasePanel owner;

		public PageNumberEvent(BasePanel owner,String company, String report, String criteria) {
			this.owner = owner;
			this.company = company;
			this.report = report;
			this.criteria = criteria;

		}

		/**
		 * Runs once per page at page end, drawing straight onto the writer's direct content
		 * between saveState and restoreState so that graphics state does not leak into the next
		 * page.
		 */
		public void onEndPage(PdfWriter writer, Document document) {
			PdfGState gstate = new PdfGState();
			gstate.setFillOpacity(0.3f);
			gstate.setStrokeOpacity(0.3f);

			PdfTemplate tpl = writer.getDirectContent().createTemplate(100, 100);
			tpl.setBoundingBox(new com.lowagie.text.Rectangle(-20, -20, 100, 100));
			BaseFont helv = null;
			try {
				// A font creation failure is only logged, and helv then stays null when it is used
				// further down.
				helv = BaseFont.createFont(BaseFont.HELVETICA, BaseFont.CP1252, false);
			} catch (DocumentException e) {
				owner.log.error("",e);
			} catch (IOException e) {
				owner.log.error("",e);
			}
			PdfContentByte cb = writer.getDirectContent();
			cb.saveState();

			// Two columns in a 2:1 ratio. Title and company fill the first row, and criteria plus
			// an empty criteria cell fill the second, so setHeaderRows(2) covers the whole table.
			float[] widths = { 2, 1 };
			PdfPTable pageTable = new PdfPTable(widths);
			pageTable.setWidthPercentage(100);

			// The title carries the current date, so each page shows the time it was rendered, not
			// a fixed report date.
			owner.addReportTitle(
				pageTable,
				report + " (" + DateUtil.formatDate(new Date()) + ")",
				false);
			owner.addReportCompany(pageTable, company);
			owner.addReportCriteria(pageTable, criteria);
			owner.addReportCriteria(pageTable,"");

			pageTable.setHeaderRows(2);
			// An absolute total width is needed for writeSelectedRows. It equals the area between
			// the document margins.
			pageTable.setTotalWidth(document.right() - document.left());
			// Writes all rows (0 to -1) with the top edge 2 points below the physical page top,
			// above the top margin.
			pageTable.writeSelectedRows(
				0,
				-1,
				document.left(),
				document.getPageSize().getHeight() - (2),
				cb);

			String text = "Page " + writer.getPageNumber();

			// The page text starts 12 points plus the width of one "0" at 12 pt left of the right
			// margin, and 20 points below the bottom margin.
			float len = 12;
			float adjust = helv.getWidthPoint("0", 12);
			float rightSide = document.right() - len - adjust;
			float bottom = document.bottom() - 20;

			cb.beginText();
			cb.setFontAndSize(helv, 12);
			cb.setTextMatrix(rightSide, bottom);
			cb.showText(text);
			cb.endText();
			cb.addTemplate(tpl, document.right() - adjust, bottom);

			cb.restoreState();

		}

	}

	/**
	 * Draws the form banner: a 48x48 icon and HTML title text read from TitleProperties under keys
	 * derived from the runtime class name, then a 1600x36 background strip. The strip is added
	 * last so it is painted beneath the icon and text, because Swing paints later children lower.
	 */
	protected void buildTitle() {

		buildImageLabel(
			1,
			0,
			48,
			48,
			TitleProperties.get(getClass().getName() + ".image"),
			this);
		JLabel label = new javax.swing.JLabel();
		label.setFont(new java.awt.Font("Haettenschweiler", java.awt.Font.PLAIN, 5));
		label.setForeground(Color.WHITE);
		label.setText("<html><font  size='6'>"+
			TitleProperties.get(getClass().getName() + ".title")+"</font>"+
			"&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"+
			"<font color='white' size='3' face='tahoma'>"+TitleProperties.get(getClass().getName()) +"</font></html>");
		label.setBounds(55, 8, 700, 24);
		add(label);
		buildImageLabel(0, 0, 1600, 36, "menuborder.gif", this);

		if (this instanceof WelcomeForm)
		{
		}

	}

	/**
	 * Centres the component on the screen. With forConfirm the component's own size is used,
	 * otherwise this panel's size. Example: screen 1280x1024 and size 350x275 give location (465,
	 * 374).
	 */
	public void center(Component component, boolean forConfirm) {
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		Rectangle bounds = null;
		if (forConfirm)
			bounds = component.getBounds();
		else
			bounds = getBounds();
		component.setLocation((d.width - bounds.width) / 2, (d.height - bounds.height) / 2);

	}

	/**
	 * Delegates with no border box.
	 */
	protected JButton buildButtonImage(
		String pic,
		int x,
		int y,
		int width,
		int height,
		ActionListener action,
		String command) {
		return buildButtonImage(pic, x, y, width, height, action, command, false);
	}

	/**
	 * The transparent button is added before its image label, so it sits above the image, takes
	 * the clicks and lets the picture show through. A box adds a 1 pixel black outline.
	 */
	protected JButton buildButtonImage(
		String pic,
		int x,
		int y,
		int width,
		int height,
		ActionListener action,
		String command,
		boolean box) {
		JButton button = new JButton();
		button.setBounds(x, y, width, height);
		button.setActionCommand(command);
		button.addActionListener(action);
		button.setVisible(true);
		button.setContentAreaFilled(false);
		if (!box)
			button.setBorder(BorderFactory.createEmptyBorder());
		else
			button.setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));

		add(button);
		buildImageLabel(x, y, width, height, pic);
		return button;
	}

	/**
	 * Panel variant: it uses the command as tooltip, never draws a border and adds both the button
	 * and the image to the given panel.
	 */
	protected JButton buildButtonImage(
		String pic,
		int x,
		int y,
		int width,
		int height,
		ActionListener action,
		String command, JPanel panel) {
		JButton button = new JButton();
		button.setBounds(x, y, width, height);
		button.setActionCommand(command);
		button.addActionListener(action);
		button.setVisible(true);
		button.setContentAreaFilled(false);
		button.setToolTipText(command);
		button.setBorder(BorderFactory.createEmptyBorder());
		
		panel.add(button);
		buildImageLabel(x, y, width, height, pic,panel);
		return button;
	}

	protected JButton buildIconButton(
		String name,
		int x,
		int y,
		int width,
		int height,
		ActionListener action,
		String command) {
		// Defaults to no box on this panel.
		return buildIconButton(name, x, y, width, height, action, command, false, this);
	}

	/**
	 * Icon cache shared by all panels, keyed by classpath resource name. Entries are never
	 * removed.
	 */
	private static Map images = new HashMap();

	/**
	 * Loads each resource once through the class loader and reuses the same ImageIcon afterwards.
	 * It is synchronized on the class because the map is static and shared.
	 */
	protected synchronized static ImageIcon getIcon(String pic) {
		ImageIcon icon = (ImageIcon) images.get(pic);
		if (icon == null) {
			icon = new ImageIcon(BasePanel.class.getClassLoader().getResource(pic));
			images.put(pic, icon);
		}
		return icon;
	}

	/**
	 * Builds a white BlinkingButton with the text left aligned beside a standard icon. Heights
	 * below 35 are raised to 35, for example 20 becomes 35, so the icon fits. The box argument
	 * does not change the result.
	 */
	protected JButton buildIconButton(
		String name,
		int x,
		int y,
		int width,
		int height,
		ActionListener action,
		String command,
		boolean box, JPanel panel) {
		// This is a BlinkingButton, so it can be passed to setActionButton, whose key listener
		// casts the action button to that type.
		BlinkingButton button = new BlinkingButton();
		button.setBackground(BUTTON_COLOR);
		button.setBounds(x, y, width, height < 35 ? 35 : height);
		button.setActionCommand(command);
		button.addActionListener(action);
		button.setVisible(true);
		button.setText(name);
		button.setHorizontalAlignment(SwingConstants.LEADING);
		button.setMargin(new Insets(2, 2, 2, 2));
		button.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 12));
		button.setForeground(Color.BLACK);

		button.setIcon(getIcon("buttonicon.gif"));

		panel.add(button);
		return button;
	}

	protected JButton buildPrintButton(
		String name,
		int x,
		int y,
		int width,
		int height,
		ActionListener action,
		String command) {
		return buildPrintButton(name, x, y, width, height, action, command, this);
	}
	
	/**
	 * Same as buildIconButton but with the printer icon. It also creates a BlinkingButton.
	 */
	protected JButton buildPrintButton(
		String name,
		int x,
		int y,
		int width,
		int height,
		ActionListener action,
		String command, JPanel panel) {
		BlinkingButton button = new BlinkingButton();
		button.setBackground(BUTTON_COLOR);
		button.setBounds(x, y, width, height < 35 ? 35 : height);
		button.setActionCommand(command);
		button.addActionListener(action);
		button.setVisible(true);
		button.setText(name);
		button.setHorizontalAlignment(SwingConstants.LEADING);
		button.setMargin(new Insets(2, 2, 2, 2));
		button.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 12));
		button.setForeground(Color.BLACK);

		button.setIcon(getIcon("printer_small.gif"));

		panel.add(button);
		return button;
	}

	/**
	 * Plain JButton styled like the icon buttons, with a mail icon, always added to this panel.
	 * Height is clamped to at least 35.
	 */
	protected JButton buildMailIconButton(
		String name,
		int x,
		int y,
		int width,
		int height,
		ActionListener action,
		String command) {

		JButton button = new JButton();
		button.setBackground(BUTTON_COLOR);
		button.setBounds(x, y, width, height < 35 ? 35 : height);
		button.setActionCommand(command);
		button.addActionListener(action);
		button.setVisible(true);
		button.setText(name);
		button.setHorizontalAlignment(SwingConstants.LEADING);
		button.setMargin(new Insets(2, 2, 2, 2));
		button.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 12));
		button.setForeground(Color.BLACK);

		button.setIcon(getIcon("largemail.gif"));

		add(button);
		return button;
	}

	/**
	 * Plain JButton with the x icon, always on this panel, height at least 35.
	 */
	protected JButton buildIconXButton(
		String name,
		int x,
		int y,
		int width,
		int height,
		ActionListener action,
		String command) {

		JButton button = new JButton();
		button.setBackground(BUTTON_COLOR);
		button.setBounds(x, y, width, height < 35 ? 35 : height);
		button.setActionCommand(command);
		button.addActionListener(action);
		button.setVisible(true);
		button.setText(name);
		button.setHorizontalAlignment(SwingConstants.LEADING);
		button.setMargin(new Insets(2, 2, 2, 2));
		button.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 12));
		button.setForeground(Color.BLACK);

		button.setIcon(getIcon("xbuttonicon.gif"));

		add(button);

		return button;
	}

	/**
	 * Plain JButton with the pencil icon, always on this panel, height at least 35.
	 */
	protected JButton buildEditButton(
		String name,
		int x,
		int y,
		int width,
		int height,
		ActionListener action,
		String command) {

		JButton button = new JButton();
		button.setBackground(BUTTON_COLOR);
		button.setBounds(x, y, width, height < 35 ? 35 : height);
		button.setActionCommand(command);
		button.addActionListener(action);
		button.setVisible(true);
		button.setText(name);
		button.setHorizontalAlignment(SwingConstants.LEADING);
		button.setMargin(new Insets(2, 2, 2, 2));
		button.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 12));
		button.setForeground(Color.BLACK);

		button.setIcon(getIcon("small_pencil.gif"));

		add(button);

		return button;
	}	

	/**
	 * Plain JButton with the minus icon, always on this panel, height at least 35.
	 */
	protected JButton buildIconMinusButton(
		String name,
		int x,
		int y,
		int width,
		int height,
		ActionListener action,
		String command) {

		JButton button = new JButton();
		button.setBackground(BUTTON_COLOR);
		button.setBounds(x, y, width, height < 35 ? 35 : height);
		button.setActionCommand(command);
		button.addActionListener(action);
		button.setVisible(true);
		button.setText(name);
		button.setHorizontalAlignment(SwingConstants.LEADING);
		button.setMargin(new Insets(2, 2, 2, 2));
		button.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 12));
		button.setForeground(Color.BLACK);

		button.setIcon(getIcon("minusbuttonicon.gif"));

		add(button);

		return button;
	}

	protected JButton buildButton(
		String name,
		int x,
		int y,
		int width,
		int height,
		ActionListener action,
		String command) {

		return buildButton(name, x, y, width, height, action, command, this);
	}

	/**
	 * Background used by every generated button.
	 */
	protected static final Color BUTTON_COLOR = Color.WHITE;
	protected static final Color FORM_COLOR = new Color(241, 240, 237);
	/**
	 * Name of the signed-in user. The constructor sets it to an empty string and only the built-in
	 * account path in secure changes it.
	 */
	protected String user;

	/**
	 * Text button with no icon and no minimum height. Its bounds are used exactly as given.
	 */
	protected JButton buildButton(
		String name,
		int x,
		int y,
		int width,
		int height,
		ActionListener action,
		String command, JPanel panel) {
		JButton button = new JButton();
		button.setBounds(x, y, width, height);
		button.setActionCommand(command);
		button.addActionListener(action);
		button.setText(name);
		button.setBackground(BUTTON_COLOR);
		panel.add(button);

		return button;
	}

	protected JLabel buildImageLabel(int x, int y, int width, int height, String pic) {
		return buildImageLabel(x, y, width, height, pic, this);

	}

	/**
	 * A null picture gives an empty label that only occupies the bounds. An icon whose natural
	 * size differs from width or height is smoothly rescaled into a new ImageIcon, so the cached
	 * original is left unchanged.
	 */
	protected static JLabel buildImageLabel(
		int x,
		int y,
		int width,
		int height,
		String pic,
		JPanel panel) {
		JLabel label = new JLabel();
		if (pic != null) {
			ImageIcon icon = getIcon(pic);
			if (icon.getImage().getWidth(null) != width || icon.getImage().getHeight(null) != height) {
				icon = new ImageIcon(icon.getImage().getScaledInstance(width,height,Image.SCALE_SMOOTH));				
			}
			label.setIcon(icon);
			label.setBorder(BorderFactory.createEmptyBorder());
		}
		label.setVisible(true);
		label.setBounds(x, y, width, height);
		panel.add(label);

		return label;
	}

	/**
	 * Adds the heading text 10 pixels right of and 2 pixels above the icon strip, with both always
	 * 24 high and both on this panel. Because the text is added first, it is painted over the
	 * strip.
	 */
	protected JLabel buildMenuTitle(
		String name,
		int x,
		int y,
		int width,
		int height,
		String pic) {

		JLabel questionLabel = new JLabel();
		questionLabel.setFont(new java.awt.Font("Haettenschweiler", java.awt.Font.PLAIN, 20));
		questionLabel.setForeground(Color.WHITE);
		questionLabel.setText("<html>" + name + "</html>");
		questionLabel.setVisible(true);
		questionLabel.setBounds(x + 10, y - 2, width, 24);
		add(questionLabel);

		JLabel label = new JLabel();
		if (pic != null) {

			label.setIcon(getIcon(pic));
			label.setBorder(BorderFactory.createEmptyBorder());
		}
		label.setVisible(true);
		label.setBounds(x, y, width, 24);
		add(label);

		return label;
	}

	/**
	 * Defaults to left alignment, no box, on the content pane.
	 */
	protected JLabel buildLabel(
		String name,
		boolean italics,
		int x,
		int y,
		int width,
		int height) {
		return buildLabel(name, italics, x, y, width, height, Color.WHITE, false, false);
	}
	
	protected JLabel buildLabel(
		String name,
		boolean italics,
		int x,
		int y,
		int width,
		int height, JPanel panel) {
		return buildLabel(name, italics, x, y, width, height, Color.WHITE, false, false, panel);
	}

	protected JLabel buildLabel(
		String name,
		boolean italics,
		int x,
		int y,
		int width,
		int height,
		Color color, boolean box, boolean right) {
		return buildLabel(name,italics,x,y,width,height,color,box,right,jContentPane);
	}
	
	/**
	 * right chooses right or left text alignment. box adds a 1 pixel black outline. The text is
	 * always 12 pt Tahoma.
	 */
	protected JLabel buildLabel(
		String name,
		boolean italics,
		int x,
		int y,
		int width,
		int height,
		Color color, boolean box, boolean right, JPanel panel) {

		JLabel label = right ? new JLabel(name, null, SwingConstants.RIGHT) : new JLabel(name, null, SwingConstants.LEFT);
		label.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 12));
		label.setVisible(true);
		label.setBounds(x, y, width, height);
		if (box)
			label.setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));
		
		panel.add(label);
		
		return label;

	}
	protected JRadioButton buildRadioButton(
		String name,
		int x,
		int y,
		int width,
		int height, ButtonGroup group) {
		
		return buildRadioButton(name,x,y,width,height,group,this);
	}

	/**
	 * Adds the button to the group, so only one button in that group can be selected at a time.
	 */
	protected JRadioButton buildRadioButton(
		String name,
		int x,
		int y,
		int width,
		int height, ButtonGroup group, JPanel panel) {
		
		JRadioButton radioButton = new javax.swing.JRadioButton(name);
		radioButton.setBounds(x,y,width,height);
		radioButton.setBackground(Color.WHITE);
		group.add(radioButton);
		panel.add(radioButton);
		
		return radioButton;
	}
	
	protected JLabel buildTitleBorder(
		String name,
		int x,
		int y,
		int width,
		int height) {

			return buildTitleBorder(name,x,y,width,height,jContentPane,false);

	
	}
	
	protected JLabel buildTitleBorder(
		String name,
		int x,
		int y,
		int width,
		int height, JPanel panel) {

			return buildTitleBorder(name,x,y,width,height,panel,false);

	
	}

	/**
	 * Two styles. The default uses a rounded titled border with grey text. solidBorder moves the
	 * label up 10 pixels, makes it 10 taller and then adds a menu heading strip at that raised
	 * position. That strip goes onto this panel whatever panel was passed in, and the heading
	 * label is returned instead of the frame.
	 */
	protected JLabel buildTitleBorder(
		String name,
		int x,
		int y,
		int width,
		int height, JPanel panel, boolean solidBorder) {

		JLabel label = new JLabel();
		label.setVisible(true);

		if (solidBorder) {

			label.setBounds(x, y - 10, width, height + 10);
			label.setBorder(BorderFactory.createTitledBorder(""));

		} else {
			label.setBounds(x, y, width, height);
			TitledBorder border = new TitledBorder(new RoundedBorder(20), name, TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION);
			border.setTitleColor(Color.GRAY);
			label.setBorder(border);

			label.setForeground(Color.GRAY);

		}
		label.setFont(new java.awt.Font("Haettenschweiler", java.awt.Font.PLAIN, 14));
		panel.add(label);

		if (solidBorder) {
			return buildMenuTitle(name, x, y - 10, width, height, "menu.gif");
		} else
			return label;
	}

	protected JLabel buildLabelTitle(
		String name,
		int x,
		int y,
		int width,
		int height, JComponent panel) {
			return buildLabelTitle(name,x,y,width,height,panel,Color.GRAY);
	}
	/**
	 * Bold 16 pt heading. It accepts any JComponent as the parent.
	 */
	protected JLabel buildLabelTitle(
		String name,
		int x,
		int y,
		int width,
		int height, JComponent panel, Color color) {

		JLabel label = new JLabel();
		label.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 16));
		label.setForeground(color);
		label.setText(name);
		label.setBounds(x, y, width, height);
		panel.add(label);
		return label;
	}	

	/**
	 * On every key release it turns the action button pink and starts it blinking, to show that
	 * there are edits. The cast requires the action button to be a BlinkingButton, as produced by
	 * buildIconButton or buildPrintButton.
	 */
	class AlertUserToChangeAction implements KeyListener {

		public void actionPerformed(ActionEvent event) {
		}
		public void keyTyped(KeyEvent e) {
		}
		public void keyPressed(KeyEvent e) {

		}
		public void keyReleased(KeyEvent e) {
				if (actionButton != null) {
					actionButton.setBackground(Color.PINK);				
				((BlinkingButton) actionButton).startBlinking();
				}
		}

	}

	

	protected JTextField buildTextField(
		int x,
		int y,
		int width,
		int height,
		int size,
		String type) {
		return buildTextField(x,y,width,height,size,type,this);
	}
	
	/**
	 * The text goes into a LimitedDoc capped at size characters. type is stored in the document
	 * but not checked. A disabled field keeps black text so it stays readable.
	 */
	protected JTextField buildTextField(
		int x,
		int y,
		int width,
		int height,
		int size,
		String type, JPanel panel) {
		JTextField textField = new JTextField();
		textField.setBounds(x, y, width, height);
		textField.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 12));
		textField.setDocument(new LimitedDoc(size, type));
		textField.setDisabledTextColor(Color.BLACK);
		panel.add(textField);
		
		// The listener is attached only if an action button was already set when this field was
		// built.
		if (actionButton != null) {
			textField.addKeyListener(new AlertUserToChangeAction());
			
		}		

		return textField;
	}

	protected JFormattedTextField buildFormattedTextField(int x, int y, int width, int height) {
		// Default mask of ten digits grouped 3-3-4.
		return buildFormattedTextField(x,y, width,height,"###-###-####");
	}

	/**
	 * A bad mask string is turned into an unchecked exception. PERSIST keeps whatever was typed
	 * when focus leaves, even an incomplete mask, instead of reverting it. The field is always
	 * added to the content pane.
	 */
	protected JFormattedTextField buildFormattedTextField(int x, int y, int width, int height, String format) {
		JFormattedTextField textField = null;
		try
		{
			MaskFormatter maskFormatter = new MaskFormatter(format);
			textField = new JFormattedTextField(maskFormatter);
			textField.setBounds(x, y, width, height);
			textField.setFocusLostBehavior(JFormattedTextField.PERSIST);
			jContentPane.add(textField);
			if (actionButton != null) {
				textField.addKeyListener(new AlertUserToChangeAction());
				
			}		

		
		}
		catch (ParseException e)
		{
			throw new RuntimeException("Could not build formatted text field");
		}

		return textField;
	}

	/**
	 * Plain document that caps its total length at maxLength characters.
	 */
	static class LimitedDoc extends PlainDocument {
		int maxLength = 100;
		String stringType = "";
		boolean notify = false;

		public LimitedDoc(int maxLength, String stringType) {
			this.maxLength = maxLength;
			this.stringType = stringType;
		}
		
        /**
         * This variant can show an error popup when input is truncated. The two-argument
         * constructor never does.
         */
        public LimitedDoc(int maxLength, String stringType,boolean notify) {
            this.maxLength = maxLength;
            this.stringType = stringType;
            this.notify = notify;
        }
        
        /**
         * Inserts whole when the result stays below maxLength, otherwise inserts only the part
         * that fits. Example with maxLength 5 and 3 characters present: pasting "abc" inserts
         * "ab", reaching 5, and any later insert adds an empty string.
         */
        public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {

            if ((super.getLength() + str.length()) < maxLength) {
            		super.insertString(offs, str, a);
            } else {
            	if (notify) Popup.error("You have exceeded the maxium<br>length of this field.");
            	super.insertString(offs, str.substring(0, maxLength - super.getLength()), a);
            }
            	
        }
    
	}
	
	/**
	 * Adds the check box to the content pane, not to a caller's panel.
	 */
	protected JCheckBox buildCheckBox(
	int x,
	int y,
	int width,
	int height, String name) {
		JCheckBox checkBox = new JCheckBox(name);
		checkBox.setBounds(x,y,width,height);
		checkBox.setBackground(Color.WHITE);
		jContentPane.add(checkBox);
		
		return checkBox;
	}		
	
	/**
	 * The command is set on the check box so that one shared item listener can tell the boxes
	 * apart.
	 */
	protected JCheckBox buildCheckBox(
	int x,
	int y,
	int width,
	int height, String name, ItemListener listener, String command) {
		JCheckBox checkBox = new JCheckBox(name);
		checkBox.setBounds(x,y,width,height);
		checkBox.setBackground(Color.WHITE);
		checkBox.addItemListener(listener);
		checkBox.setActionCommand(command);
		jContentPane.add(checkBox);
		
		return checkBox;
	}
	
	/**
	 * The list is wrapped in a scroll pane with the same bounds, and only the pane is added. The
	 * returned list is the component that holds the data.
	 */
	protected JList buildJList(int x, int y, int width, int height, Vector list){
			
			JList jList = new JList();
			jList.setBounds(x,y,width,height);
			jList.setOpaque(false);
			jList.setListData(list);
			jList.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 11));
			JScrollPane pane = new JScrollPane(jList);
			pane.setBounds(x,y,width,height);
			add(pane);
			
			return jList;
	}

	protected JComboBox buildComboBox(int x, int y, int width, int height, Vector list){
		return buildComboBox(x,y,width,height,list,this);
	}

	/**
	 * Key releases flag the action button only if it was set before this call.
	 */
	protected JComboBox buildComboBox(int x, int y, int width, int height, Vector list, JPanel panel){
		
		JComboBox comboBox = new JComboBox(list);
		comboBox.setBounds(x,y,width,height);
		comboBox.setBackground(Color.WHITE);
		panel.add(comboBox);
		
		if (actionButton != null) {
			comboBox.addKeyListener(new AlertUserToChangeAction());
			
		}		
		return comboBox;
	}

	protected JComboBox buildSearchableComboBox(int x, int y, int width, int height, Vector list){
		return buildSearchableComboBox(x,y,width,height,list,this,Color.YELLOW);
		
	}

	/**
	 * The colour argument is passed to JSearchableComboBox. The no-panel variant uses yellow.
	 */
	protected JComboBox buildSearchableComboBox(int x, int y, int width, int height, Vector list, JPanel panel, Color color){
		
		JComboBox comboBox = new JSearchableComboBox(list,color);
		
		comboBox.setBounds(x,y,width,height);
		comboBox.setOpaque(false);
		comboBox.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 11));
		
		
		comboBox.setBackground(Color.WHITE);
		comboBox.setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));
		panel.add(comboBox);
		
		return comboBox;
	}
	protected JTextField buildSearchableTextField(int x, int y, int width, int height, Vector list, JPanel panel){
		
		JTextField textField = new JSearchableTextField(list);
		textField.setBounds(x,y,width,height);
		textField.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 11));
		textField.setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));
		textField.setOpaque(false);
		panel.add(textField);
		
		return textField;
	}
	protected JTextArea buildTextArea(int x, int y, int width, int height) {
		return buildTextArea(x,y,width,height,true,5000);
	}	

	/**
	 * The text area always ends up with an empty border, and the visible frame comes from the
	 * scroll pane. border false also removes the pane's border. Input is capped by LimitedDoc,
	 * with a default of 5000 characters.
	 */
	protected JTextArea buildTextArea(int x, int y, int width, int height,boolean border, int maxLength) {

		JTextArea textArea = new JTextArea();
		textArea.setBounds(x,y,width,height);

			textArea.setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY,1));

		textArea.setWrapStyleWord(true);

		textArea.setLineWrap(true);
		textArea.setDocument(new LimitedDoc(maxLength,"AN"));
		textArea.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 12));
		JScrollPane pane = new JScrollPane(textArea);
		pane.setBounds(x,y,width,height);
		if (!border) {
			textArea.setBorder(BorderFactory.createEmptyBorder());
			pane.setBorder(BorderFactory.createEmptyBorder());
		}
		else
		{
			textArea.setBorder(BorderFactory.createEmptyBorder());
		}
		jContentPane.add(pane);
		
		if (actionButton != null) {
			textArea.addKeyListener(new AlertUserToChangeAction());
			
		}		
		return textArea;
	}
	
	/**
	 * Unlike buildTextArea, it has no scroll pane or length cap and always draws a black line
	 * border. The border argument is not read.
	 */
	protected JTextArea buildInvoiceTextArea(int x, int y, int width, int height,boolean border) {

		JTextArea textArea = new JTextArea();
		textArea.setBounds(x,y,width,height);

		textArea.setBorder(BorderFactory.createLineBorder(Color.BLACK,1));
		textArea.setBounds(x,y,width,height);
		jContentPane.add(textArea);
		if (actionButton != null) {
			textArea.addKeyListener(new AlertUserToChangeAction());
			
		}
		return textArea;
	}

	/**
	 * Prints the whole panel through PrintUtil for any action routed here.
	 */
	public void actionPerformed(ActionEvent e)
	{
		PrintUtil.printComponent(this);
	}
	
	/**
	 * Returns this panel's bounds shifted 75 right and 100 down. Example: (0,0,400,600) becomes
	 * (75,100,400,600).
	 */
	public Rectangle getCenterRectangle(){
		Rectangle rect = getBounds();
		rect.setBounds(rect.x + 75, rect.y + 100,rect.width,rect.height);
		return rect;

	}
	
	public void launchInvoice(Invoice invoice, Company c)
	{
		InvoiceBuilder ib = new InvoiceBuilder();
		ib.buildInvoice(invoice,c, true);
	}
    
    /**
     * Reformats a money field when it loses focus, for example "7" becomes "7.00" and ".5" becomes
     * "0.50".
     */
    protected class FormatCurrencyAction implements FocusListener
    {
        JTextField textField = null;
        public FormatCurrencyAction(JTextField text)
        {
            textField = text;
        }
        public void focusGained(FocusEvent e){}
        public void focusLost(FocusEvent e)
        {
            try
            {

                // An empty or non-numeric entry throws here and takes the error path.
                textField.setText(fmt.format(Double.parseDouble(textField.getText())));

            }
            catch (NumberFormatException ne)
            {
              // Marks the field pink and returns focus to it later, because a focus request made
              // while focus is still changing would be overridden by the pending transfer.
              Popup.error("Invalid format!");
                textField.setBackground(Color.PINK);
                SwingUtilities.invokeLater( new Runnable() { public void run(){textField.requestFocus();}});

                return;
            }
            // Reached only after a successful parse. It clears any earlier pink error colour.
            textField.setBackground(Color.WHITE);

        }

    }    
    
    /**
     * True only when exactly one stored key record is found and its demo mode is "Y". Zero or
     * several records, or any lookup exception (logged at debug), give false.
     */
    protected boolean isDemo() {
    		String demoMode = "";
    		try
    		{
	    		HibernatePersistenceService service = HibernatePersistenceService.getInstance();
	    		List keyList = service.findAll("Key","RPM_LICENSE");
	    		
	    		if (keyList != null && keyList.size() == 1) {
	    			Key key = (Key)keyList.iterator().next();
	    			demoMode = key.getDemoMode();
	    		}
    		}
    		catch (Exception e)
    		{
    			log.debug("",e);
    		}
    		
    		return demoMode.equals("Y");
    }
    
    /**
     * Shows a modal login dialog and returns whether access is granted. show() blocks until
     * HideAlert hides the dialog, and the result is read only afterwards.
     */
    public boolean secure()
    {
    	
		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(null);
		
		
		 // The option pane only supplies a modal dialog. Its content pane is replaced below with a
		 // hand-built panel.
		 JOptionPane ipw = new JOptionPane(null,JOptionPane.INFORMATION_MESSAGE,JOptionPane.YES_NO_CANCEL_OPTION);
		
		
		JDialog inProgressDialog = ipw.createDialog(null, "Secure Form");
		inProgressDialog.setContentPane(mainPanel);
		inProgressDialog.setSize(350, 275);
		center(inProgressDialog, true);
		
		
		//-- Create image
		buildImageLabel(2, 2, 48, 48, "login.gif" ,mainPanel);
		
		JLabel mainDescription = new javax.swing.JLabel();
		mainDescription.setFont(new java.awt.Font("Haettenschweiler", java.awt.Font.PLAIN, 24));
		mainDescription.setForeground(new Color(23, 99, 153));
		mainDescription.setText("Enter Username and Password");
		mainDescription.setBounds(59, 5, 300, 35);
		mainPanel.add(mainDescription);
		
		JLabel description = new javax.swing.JLabel();
		description.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 12));
		description.setForeground(new Color(1, 63, 108));
		description.setText("<html><p>This form is secure.  Please enter username and password to access this form.</p></html>");
		description.setBounds(48, 25, 300, 50);
		mainPanel.add(description);
		
		buildLabel("Username: ", false, 15, 80, 80, 20, mainPanel);
		
		JTextField username = new JTextField();
		username.setBounds(80, 80, 150, 25);
		mainPanel.add(username);
		username.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 16));
		
		buildLabel("Password: ", false, 15, 110, 80, 20, mainPanel);
		
		JPasswordField password = new JPasswordField();
		password.setBounds(80, 110, 150, 25);
		password.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 16));
		mainPanel.add(password);

		JButton save = new JButton("Login");
		HideAlert hideAlert = new HideAlert(inProgressDialog);
		save.setActionCommand("SAVE");
		save.addActionListener(hideAlert);
		save.setBounds(80, 155, 80, 30);
		mainPanel.add(save);
		
		mainPanel.setBackground(Color.WHITE);
		
		inProgressDialog.show();
		
		// Closing the window without pressing Login leaves the flag false, and the method returns
		// false.
		if (hideAlert.wasSavePressed)
		{
			String un = username.getText();
			String pwd = password.getText();
			
			//-- See if user is the built-in support user
			if (un.equals("SUPPORT") && pwd.equals("<SUPPORT_PASSWORD>")) {
				user = un;
				return true;
			}
			
			// Looks users up by exact username and password. The first match is stored in the
			// session under "USER".
			HibernatePersistenceService service = HibernatePersistenceService.getInstance();
			Map map = new HashMap();
			map.put("username",un);
			map.put("password",pwd);
			 try {
			 	List list = service.find(map, User.class);
			 	if (list != null && list.size() > 0) {
			 		User u = (User)(list.iterator().next());
			 		SFMSSession.getInstance().add("USER", u);
			 		return true;
			 	}
			 	else
			 	{
			 		Popup.error("Invalid username and/or password");
			 		return false;
			 	}
			 }
			 catch (Exception e){
			 	Popup.error("Invalid username and/or password");
			 	log.error("",e);
			 	return false;
			 } 
			 
		}
		else
			return false;
    }
    
	/**
	 * Records whether Login was pressed and hides the dialog for any command, which ends the
	 * blocking show() in secure.
	 */
	class HideAlert implements ActionListener
	{
		JDialog d = null;
		boolean wasSavePressed = false;
		public HideAlert(JDialog dialog)
		{
			d = dialog;
		}
		public void actionPerformed(ActionEvent e)
		{
			//-- Save command
			if (e.getActionCommand().equals("SAVE"))
			{
				wasSavePressed = true;
			}
			d.hide();
		}
	}  
	
	
	    
}
