/*
 * A welcome panel that shows either a logo screen or a sales dashboard, chosen by a checkbox whose
 * state is stored as the SHOW_STATS config value, "Y" or "N". The constructor reads that value and
 * buildForm draws the matching layout. Ticking the box shows a modal progress dialog while a
 * background thread queues buildStatsForm on the event thread. buildStatsForm sums invoice amounts
 * for several date ranges, draws the labels, and then queues loadRenewals. loadRenewals fills the
 * two renewal labels through RenewalHelper and getRenewalCost, reading calendar fields that
 * buildStatsForm must have set first.
 */
package com.welravel.forms;

import com.welravel.data.Company;
import com.welravel.data.Config;
import com.welravel.data.CustomerOverride;
import com.welravel.data.InvoiceData;
import com.welravel.data.hibernate.HibernatePersistenceService;
import com.welravel.data.service.CompanyHolder;
import com.welravel.data.service.ConfigHolder;
import com.welravel.data.service.DataService;
import com.welravel.util.BackupHelper;
import com.welravel.util.DateUtil;
import com.welravel.util.Popup;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class WelcomeForm extends BasePanel implements TitlelessPanel
{
	
	/**
	 * The dashboard toggle. clearForm keeps every JCheckBox, so this box survives each rebuild of
	 * the panel.
	 */
	JCheckBox displayStats = null;
	/**
	 * Holds the SHOW_STATS record; each toggle changes its value and saves it again.
	 */
	Config statsConfig = null;
	
	/**
	 * When no SHOW_STATS record exists, the box starts unticked and a new "N" record is created in
	 * memory; it is saved only on the first toggle.
	 */
	public WelcomeForm(String title, String imageTitle)
	{
		super(title,imageTitle);
		this.setBackground(Color.WHITE);
		displayStats = buildCheckBox(20,540,150,20, "View Dashboard");
		displayStats.addActionListener(new DisplayStatsAction());
		
		statsConfig = getStatsConfig();
		
		if (statsConfig == null)
		{
			displayStats.setSelected(false);
			statsConfig = new Config();
			statsConfig.setCode("SHOW_STATS");
			statsConfig.setValue("N");
		}
		else
		{
			// Only the exact value "Y" ticks the box; any other stored value leaves it unticked.
			displayStats.setSelected(statsConfig.getValue().equals("Y"));
		}
	}
	
	/**
	 * Picks the layout from the checkbox alone, with no credential check, then refreshes the UI of
	 * the newly added components.
	 */
	public void buildForm()
	{
		boolean displayStatistics = displayStats.isSelected();
		
		if(displayStatistics)
		{
			buildStatsForm();
		}
		else
		{
			buildLogoForm();
		}
		
		SwingUtilities.updateComponentTreeUI(this.getPanel());
	}
	
	public Config getStatsConfig()
	{
		Config config = ConfigHolder.instance().getConfig("SHOW_STATS");
		return config;
	}
	
	/**
	 * A failed save is logged and swallowed, so the on-screen state and the stored value can
	 * differ until the next successful save.
	 */
	public void saveStatsConfig(Config config)
	{
		try
		{
			ConfigHolder.instance().saveConfig(config);
		}
		catch(Exception e)
		{
			log.error("",e);
		}
	}


	/**
	 * Handles the checkbox click and also serves as the Runnable for the background thread that
	 * rebuilds the dashboard.
	 */
	class DisplayStatsAction implements ActionListener, Runnable
	{
		JDialog inProgressDialog = null;
		
		public void actionPerformed(ActionEvent e)
		{
			boolean displayStatistics = displayStats.isSelected();
			
			if(displayStatistics)
			{
				// Demo mode skips the secure() check, so the dashboard opens without credentials.
				boolean issecure = false;
				
				if(isDemo())
				{	
					issecure = true;
				}
				else	
				{
					issecure = secure();
				}
				
				if(issecure)
				{
					// The option pane gets an empty options array and a fixed 450x150 size, so the
					// dialog shows only the animated icon and the message, with no buttons.
					JOptionPane ipw = new JOptionPane(null, javax.swing.JOptionPane.INFORMATION_MESSAGE, javax.swing.JOptionPane.YES_NO_CANCEL_OPTION, new ImageIcon(this.getClass().getClassLoader().getResource("inprogress.gif")));
					inProgressDialog = ipw.createDialog(null, "Generating Report");
					ipw.setOptions(new Object[]{});
					Rectangle rect = getCenterRectangle();
					ipw.setBounds(0,0,450,150);
					ipw.setMessage("RPM Invoicing™ is Calculating Statistics...\nPlease be patient as this may take several seconds.\n\n\n\n\n");
					inProgressDialog.setBounds(rect.x,rect.y,450,150);
					inProgressDialog.getContentPane().setLayout(null);
					// The thread is started before show() because show() on this modal dialog
					// blocks until the queued task calls hide(). The modal loop keeps dispatching
					// events, so that task can run.
					new Thread(this).start();
					center(inProgressDialog,true);
					inProgressDialog.show();
			
					// "Y" is saved only after the dialog has closed, that is, after the dashboard
					// has been built.
					statsConfig.setValue("Y");
					saveStatsConfig(statsConfig);
				}
				else
				{
					// A failed check unticks the box again and saves nothing, so the stored value
					// stays "N".
					displayStats.setSelected(false);
					Popup.error("Invalid username, and or password");
				}
			}
			else
			{
				// Unticking needs no check: the logo screen is rebuilt at once and "N" is saved.
				buildLogoForm();
				statsConfig.setValue("N");
				saveStatsConfig(statsConfig);
			}
			
			SwingUtilities.updateComponentTreeUI(getPanel());
		}
		
		/**
		 * Runs on the thread started in actionPerformed, and hands the rebuild and the hiding of
		 * the dialog to the event thread.
		 */
		public void run()
		{
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					buildStatsForm();
					inProgressDialog.hide();
				}
			});
		}
	}
	
	protected JPanel getPanel()
	{
		return this;
	}
	
	/**
	 * Clears the panel, then adds the layers in a fixed order; the overlap of the images depends
	 * on that order.
	 */
	private void buildLogoForm()
	{
		clearForm(this);
		buildImageLabel(220,105,400,500,"homenostats.gif",this);
		displayLogo();
		buildImageLabel(0,35,720,564,"CurrentStats.gif");
		buildTitle();
		buildImageLabel(0,0,1600,36,"menuborder.gif",this);
	}
	
	/**
	 * Draws nothing when there is no company. A null or blank logo shows the bundled sfms.gif at
	 * (500,35). Otherwise the logo string is loaded as an image file and shown at its natural
	 * size.
	 */
	private void displayLogo()
	{
		String logo = "";
		try
		{
			Company company = CompanyHolder.instance().getCompany();
			
			if(company == null) return;
			
			logo = company.getLogo();
			
			if(logo == null || logo.equals(""))
			{
				ImageIcon icon = new ImageIcon(this.getClass().getClassLoader().getResource("sfms.gif"));
				buildImageLabel(500,35,icon.getIconWidth(),icon.getIconHeight(), "sfms.gif");
			}
			else
			{
				JLabel label = new JLabel();
				ImageIcon icon = new ImageIcon(logo);
				label.setIcon(new ImageIcon(logo));
				label.setBorder(BorderFactory.createEmptyBorder());
				label.setVisible(true);
				label.setHorizontalAlignment(JLabel.CENTER);
				label.setVerticalAlignment(JLabel.CENTER);
				label.setBounds(500,35,icon.getIconWidth(),icon.getIconHeight());
				add(label);
			}
		}
		catch(Exception e)
		{
			// Any failure falls back to sfms.gif, placed 15 pixels lower than in the normal path.
			e.printStackTrace();
			ImageIcon icon = new ImageIcon(this.getClass().getClassLoader().getResource("sfms.gif"));
			buildImageLabel(500,50,icon.getIconWidth(),icon.getIconHeight(),"sfms.gif");
		}
	}
	
	/**
	 * Removes every child except checkboxes. It walks an array copy of the children, so removing
	 * items during the loop does not skip any.
	 */
	public void clearForm(JPanel panel)
	{
		Component comps[] = panel.getComponents();
		
		for(int i = 0; i < comps.length; i++)
		{
			Component component = comps[i];
			if(!(component instanceof JCheckBox))
			{
				panel.remove(component);
			}
		}
	}
	
	/**
	 * Groups digits and always shows two decimals; for example, 1234.5 formats as "1,234.50".
	 */
	DecimalFormat fmt = new DecimalFormat("###,###,###,###,###,##0.00");
	
	/**
	 * These four calendars are set in buildStatsForm and read later by loadRenewals, so they must
	 * be filled before the renewals are queued.
	 */
	Calendar scal2 = new GregorianCalendar();
	Calendar ecal2 = new GregorianCalendar();
	Calendar firstOfThisMonth = new GregorianCalendar();
	Calendar lastOfThisMonth = new GregorianCalendar();
	
	JLabel thisMonthTitle = null;
	JLabel thisMonthLabel = null;
	
	JLabel nextMonthTitle = null;
	JLabel nextMonthLabel = null;
	
	/**
	 * Both calculations are only queued here, so each "Done" status appears before its sum is
	 * computed. Next month is queued first and so runs first.
	 */
	private void loadRenewals() throws Exception
	{
		SwingUtilities.updateComponentTreeUI(this.getPanel());
		
		MainForm.setStatus("Calculating next months renewals");
		SwingUtilities.invokeLater(new RenewalHelper(nextMonthLabel, scal2.getTime(), ecal2.getTime()));
		MainForm.setStatus("Done calculating next monts renewals");
		
		MainForm.setStatus("Calculating this months renewals");
		SwingUtilities.invokeLater(new RenewalHelper(thisMonthLabel, firstOfThisMonth.getTime(), lastOfThisMonth.getTime()));
		MainForm.setStatus("Done calculating this months renewals");
	}
	
	/**
	 * Runs on the event thread. If the calculation fails, the cost stays 0.0 and the label shows
	 * "$0.00".
	 */
	class RenewalHelper implements Runnable
	{
		JLabel label = null;
		Date start = null;
		Date end = null;
		
		public RenewalHelper(JLabel target, Date start, Date end)
		{
			label = target;
			this.start = start;
			this.end = end;
		}
		
		public void run()
		{
			double cost = 0.0;
			
			try
			{
				cost = getRenewalCost(start, end);
			}
			catch (Exception e)
			{
				log.error("", e);
			}
			
			label.setText("$" + fmt.format(cost));
		}
	}
	
	private void buildStatsForm()
	{
		MainForm.setStatus("Building Statistics");
		clearForm(this);
		
		List products = new ArrayList();
		
		double nextMonthCostRebilledInvoices = 0.0;
		double thisMonthCostRebilledInvoices = 0.0;
		
		int activeAccounts = 0;
		
		List allInvoices = null;
		List newInvoices = new ArrayList();
		int activeProducts = 0;
		double costNewInvoice = 0.0;
		List rebilledInvoices = new ArrayList();
		double costRebilledInvoices = 0.0;
		Calendar cal = new GregorianCalendar();
		double totalReceivable = 0.0;
		double totalYearToDateCost = 0.0;
		List totalYearToDateList = null;
		double lastYearToDateCost = 0.0;
		List lastYearToDateList = null;
		double lastYearTotalCost = 0.0;
		List lastYearTotalList = null;
		
		MainForm.setStatus("Calculating dates");
		Calendar yearStartCal = new GregorianCalendar();
		// Today's day-of-year number marks where last year's matching period ends. For example,
		// March 1 in a leap year is day 61, and day 61 of the preceding common year is March 2.
		int todayInt = yearStartCal.get(Calendar.DAY_OF_YEAR);
		yearStartCal.set(Calendar.DAY_OF_YEAR, 1);
		
		Calendar lastYearCal = new GregorianCalendar();
		lastYearCal.set(Calendar.DAY_OF_YEAR, 1);
		// The day is set to 1 before the year is changed, so the result is the first day of the
		// previous year, keeping today's time of day.
		lastYearCal.set(Calendar.YEAR, (yearStartCal.get(Calendar.YEAR) - 1));
		Date firstOfLastYear = lastYearCal.getTime();
		lastYearCal.set(Calendar.DAY_OF_YEAR, todayInt);
		Date lastDayOfLastYear = lastYearCal.getTime();
		
		// last day of the previous year, 366 in leap years
		lastYearCal.setTime(firstOfLastYear);
		lastYearCal.set(Calendar.DAY_OF_YEAR, lastYearCal.getActualMaximum(Calendar.DAY_OF_YEAR));
		Date actualLastDayOfLastYear = lastYearCal.getTime();
		
		MainForm.setStatus("Done calculating dates");
		try
		{	
			DataService service = new DataService();
			
			MainForm.setStatus("Loading products");
			activeProducts = service.getNumberOfProducts();
			MainForm.setStatus("Done loading products");
			
			// Setting the day to 1 and then the month to its minimum gives the first day of
			// January of this year.
			Calendar firstDayOfCurrentYear = new GregorianCalendar();
			firstDayOfCurrentYear.setTime(new Date());
			firstDayOfCurrentYear.set(Calendar.DATE, 1);
			firstDayOfCurrentYear.set(Calendar.MONTH, firstDayOfCurrentYear.getActualMinimum(Calendar.MONTH));

			Calendar lastDayOfCurrentYear = new GregorianCalendar();
			lastDayOfCurrentYear.setTime(new Date());
			lastDayOfCurrentYear.set(Calendar.DATE, lastDayOfCurrentYear.getActualMaximum(Calendar.DATE));
			lastDayOfCurrentYear.set(Calendar.MONTH, lastDayOfCurrentYear.getActualMaximum(Calendar.MONTH));
			
			// The current month's range runs from the 1st to its last day. Both ends keep the
			// current time of day.
			Calendar scal = new GregorianCalendar();
			scal.setTime(new Date());
			scal.set(Calendar.DATE, 1);

			Calendar ecal = new GregorianCalendar();
			ecal.setTime(new Date());
			ecal.set(Calendar.DATE, ecal.getActualMaximum(Calendar.DATE));

			MainForm.setStatus("Calculating non maintenance fees");
			// Each element is cast to a String and parsed as a number. A value that cannot be
			// parsed throws, and the rest of the dashboard is skipped by the catch at the end.
			newInvoices = service.getNonMaintenanceInvoices(scal.getTime(), ecal.getTime());
			
			
			Iterator newInvoiceIter = newInvoices.iterator();
			
			while(newInvoiceIter.hasNext())
			{
				String cost = (String)newInvoiceIter.next();
				costNewInvoice += Double.parseDouble(cost);
			}
			
			MainForm.setStatus("Done calculating non-maintenance fees");
			
			MainForm.setStatus("Calculating maintenance fees");
			
			rebilledInvoices = service.getMaintenanceInvoices(scal.getTime(), ecal.getTime());
			
			Iterator rebilledIter = rebilledInvoices.iterator();
			
			while(rebilledIter.hasNext())
			{
				String cost = (String)rebilledIter.next();
				costRebilledInvoices += Double.parseDouble(cost);
			}
			
			MainForm.setStatus("Done calculating maintenance fees");
			
			// The current month total is new sales plus maintenance renewals.
			totalReceivable = costRebilledInvoices + costNewInvoice;
			
			// Year to date runs from the first of January up to this moment.
			totalYearToDateList = service.getAllInvoices(firstDayOfCurrentYear.getTime(), new Date());
			
			
			Iterator ytdIter = totalYearToDateList.iterator();
			
			while(ytdIter.hasNext())
			{
				String cost = (String)ytdIter.next();
				totalYearToDateCost += Double.parseDouble(cost);
			}
			
			MainForm.setStatus("Loading previous years data");
			
			lastYearToDateList = service.getAllInvoices(firstOfLastYear, lastDayOfLastYear);
			
			
			Iterator lastYtdIter = lastYearToDateList.iterator();
			
			while(lastYtdIter.hasNext())
			{
				String cost = (String)lastYtdIter.next();
				lastYearToDateCost += Double.parseDouble(cost);
			}
			
			// Last year's full total runs to its actual last day, 365 or 366, computed above.
			lastYearTotalList = service.getAllInvoices(firstOfLastYear, actualLastDayOfLastYear);
			
			Iterator lastTotalIter = lastYearTotalList.iterator();
			
			while(lastTotalIter.hasNext())
			{
				String cost = (String)lastTotalIter.next();
				lastYearTotalCost += Double.parseDouble(cost);
			}
			
			MainForm.setStatus("Done loading previous years data");
			
			// Each figure is a pair of labels: the caption at x 250 and the amount at x 450, on
			// the same row.
			buildLabel("Current Month Sales",false,250,160,360,25,this);
			buildLabel("$" + fmt.format(costNewInvoice), false, 450,160,100,25,Color.WHITE,false,true);
			buildLabel("Current Month Renewals", false, 250, 175, 360, 25, this);
			buildLabel("$" + fmt.format(costRebilledInvoices), false, 450, 175, 100, 25, Color.WHITE, false, true);
			buildLabel("Current Month Totals:",false,250,190,150,25,this);
			buildLabel("$" + fmt.format(totalReceivable), false,  450,190,100,25,Color.WHITE,false,true);
			
			buildLabel("Sales " + DateUtil.formatDate(yearStartCal.getTime()) + " - " + DateUtil.formatDate(new Date()),false,250,280,360,25,this);
			buildLabel("$" + fmt.format(totalYearToDateCost), false, 450, 280, 100, 25, Color.WHITE, false, true);
			buildLabel("Sales " + DateUtil.formatDate(firstOfLastYear) + " - " + DateUtil.formatDate(lastDayOfLastYear),false,250,390,360,25,this);
			buildLabel("$" + fmt.format(lastYearToDateCost), false, 450, 390, 100, 25, Color.WHITE, false, true);
			buildLabel("<html><p>Total Previous Year Activity<br> " + DateUtil.formatDate(firstOfLastYear) + " - " + DateUtil.formatDate(actualLastDayOfLastYear) + "</p></html>",false,250,405,360,50,this);
			buildLabel("$" + fmt.format(lastYearTotalCost), false, 450, 405, 100, 50, Color.WHITE, false, true);

			
			Calendar cal2 = new GregorianCalendar();
			// Calendar months are zero-based, 0 for January through 11 for December.
			int month = cal2.get(Calendar.MONTH);
			int year = cal2.get(Calendar.YEAR);
			
			scal2.setTime(new Date());
			// The month is advanced before the day is set. From January 31, for example, add()
			// clamps to the end of February, and setting DATE to 1 then gives February 1.
			scal2.add(Calendar.MONTH, 1);
			scal2.set(Calendar.DATE, 1);
			
			ecal2.setTime(new Date());
			ecal2.add(Calendar.MONTH, 1);
			// The day is set to the actual maximum of the advanced month, such as 29 in a
			// leap-year February.
			ecal2.set(Calendar.DATE, ecal2.getActualMaximum(Calendar.DATE));
			
			firstOfThisMonth.setTime(new Date());
			firstOfThisMonth.set(Calendar.DATE, 1);
			
			lastOfThisMonth.setTime(new Date());
			lastOfThisMonth.set(Calendar.DATE, lastOfThisMonth.getActualMaximum(Calendar.DATE));
			
			thisMonthTitle = buildLabel(DateUtil.getMonth(month) + " " + DateUtil.getYear(new Date()) + " Renewals", false, 250, 505, 360, 25, this);
			
			thisMonthLabel = buildLabel("Calculating...",false, 450, 505, 100, 25, Color.WHITE, false, true);
			
			// December (11) wraps to January (0). The year comes from scal2, so it rolls over into
			// the next year.
			nextMonthTitle = buildLabel(DateUtil.getMonth((month == 11) ? 0 : month + 1) + " " + DateUtil.getYear(scal2.getTime()) + " Renewals", false,250,520,360,25,this);
			nextMonthLabel = buildLabel("Calculating...",false,450,520,100,25,Color.WHITE,false,true);
			
			displayLogo();
			
			JLabel img = buildImageLabel(0,35,720,564,"CurrentStats.gif");
					img.setOpaque(false);
					buildTitle();
			buildImageLabel(0,0,1600,36,"menuborder.gif",this);
			MainForm.setStatus("Done calculating statistics");
			
			//LOAD DATA ONCE FORM HAS BEEN GENERATED.
			MainForm.setStatus("Starting form");
			
			// Queued so that the labels first appear with "Calculating..." before the slower
			// renewal sums run in later event-thread tasks.
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					try
					{
						loadRenewals();
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					
					SwingUtilities.updateComponentTreeUI(getPanel());
				} 
			});
			
		}
		catch(Exception e)
		{
			// Any failure is logged and leaves whatever labels were already added on the panel.
			log.error("",e);
		}
	}
	
	/**
	 * Asks for a backup name, shows a modal progress dialog, and runs BackupHelper.backupSystem on
	 * a separate thread, then reports success or failure.
	 */
	class SystemBackupAction implements ActionListener, Runnable
	{
		JDialog inProgressDialog = null;
		String file = "";
		
		public void actionPerformed(ActionEvent e)
		{
			String date = DateUtil.formatDate(new java.util.Date(), "MM_dd_yyyy"); 
		
			// The default name is "Backup" plus today's date in MM_dd_yyyy form. Cancelling
			// returns null and stops before any dialog is shown.
			String fileName = Popup.input("How would you like to name this backup?", "Backup" + date);
			if (fileName == null)
				return;
			file = fileName;
				
				JOptionPane ipw = new JOptionPane(null, JOptionPane.INFORMATION_MESSAGE, javax.swing.JOptionPane.YES_NO_CANCEL_OPTION, new ImageIcon(this.getClass().getClassLoader().getResource("inprogress.gif")));
				inProgressDialog = ipw.createDialog(null, "System Backup");
				ipw.setOptions(new Object[]{});
				Rectangle rect = getCenterRectangle();
				ipw.setBounds(0,0,450,150);
				ipw.setMessage("RPM Invoicing™ is backing up your file(s)...\nPlease be patient as this may take several seconds.\n\n\n\n\n");
				inProgressDialog.setBounds(rect.x,rect.y,450,150);
				inProgressDialog.getContentPane().setLayout(null);
				new Thread(this).start();
				center(inProgressDialog,true);
				inProgressDialog.show();
		}
		
		public void run()
		{
			Process process = null;
			
			try
			{	
				BackupHelper helper = new BackupHelper();
				// A false result is turned into an exception, so it reaches the same error path as
				// a thrown failure.
				if (!helper.backupSystem(file))
					throw new Exception("The backup could not be written.");
			}
			catch(Exception ex)
			{
				log.error("",ex);
				inProgressDialog.hide();
				Popup.error("Your database could not be backed up.");
				return;
			}
			
			inProgressDialog.hide();
			Popup.success("Your database has been backed up to<br>C:/Program Files/sfms/backups");
			
		}
		
	}
	
	/**
	 * Caches update-cost strings by product code for the life of the panel, so a price loaded once
	 * is reused on every later rebuild.
	 */
	Map productCostMap = new HashMap();
	
	/**
	 * For each invoice, the unit price is the first customer override for that product code, or
	 * else the product update cost. That price is multiplied by the quantity, and tax is added as
	 * a percentage. For example, price 100, quantity 2 and tax "7.5" give 200 + 7.5 × 0.01 × 200 =
	 * 215.
	 */
	private double getRenewalCost(Date startDate, Date endDate)
		throws Exception
	{
		Calendar start = new GregorianCalendar();
		Calendar end = new GregorianCalendar();
		String orderBy = "";
		StringBuffer where = new StringBuffer();
		
		start.setTime(startDate);
		end.setTime(endDate);
			
		orderBy = " c.company_name, p.code ";
			
		Company company = CompanyHolder.instance().getCompany();
		
		DataService service = new DataService();
		
		List list = new ArrayList();
		
		list = service.getInvoicesForDate(start.getTime(), end.getTime(), orderBy, false);
		
		InvoiceData data = null;
		
		double grandTotal = 0.0;
		String name = "";
		
		HibernatePersistenceService.getInstance();
		
		for(int i = 0; i < list.size(); i++)
		{
			data = (InvoiceData)list.get(i);
			
			double cost = 0.0;
			List overrides = data.getOverrides();
			boolean matchFound = false;
			
			// a customer-specific price for the product takes precedence
			if(overrides != null && overrides.size() > 0)
			{
				// The labelled break stops at the first override whose product code matches, so
				// later duplicates are ignored.
				For:
				for(Iterator it = overrides.iterator(); it.hasNext(); )
				{
					CustomerOverride co = (CustomerOverride)it.next();
					
					if(co.getProduct().getCode().equals(data.getProductName()))
					{
						cost = Double.parseDouble(co.getPrice());
						matchFound = true;
						break For;
					}
				}
			}
			
			if(!matchFound)
			{
				cost = getProductUpdateCost(data.getProductName());
			}
			
			// A quantity that is not a number throws, and the caller shows $0.00.
			float qty = Float.parseFloat(data.getQty());

			String tax = data.getTaxAmount();
			double taxAmount = 0.0;
			double totalTax = 0.0;
			
			// A null, empty or "0" tax string means no tax; any other value is parsed as a
			// percentage rate.
			if(tax != null && !tax.equals("") && !tax.equals("0"))
			{
				taxAmount = Double.parseDouble(tax);
				totalTax = taxAmount * .01 * (cost * (double)qty);
			}
	
			double total = ( (cost * (double)qty) + totalTax);
			
			grandTotal += total;
		}
		
		return grandTotal;
	}
	
	DataService ds = new DataService();
	
	/**
	 * Synchronized so the look-up and the insert into the shared map happen as one step. A null
	 * cost is stored but reads back like a miss, so it is fetched again on the next call.
	 */
	public synchronized double getProductUpdateCost(String code)
	{
		String cost = (String)productCostMap.get(code);
		
		if(cost == null)
		{
			cost = ds.getUpdateCost(code);
			
			productCostMap.put(code, cost);
		}
		
		// A product with no update cost counts as 0.0.
		return (cost == null) ? 0.0 : Double.parseDouble(cost);
	}
	
	
}
