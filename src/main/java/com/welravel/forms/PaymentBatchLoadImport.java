/*
 * Shows a list of Payment objects in a read-only table for review, then saves them all when the
 * user presses Confirm Import. buildForm(List) fills the table: column 0 holds each Payment object
 * itself and the other seven columns show its fields. The button's ImportDataAction opens a
 * progress dialog and runs the import on a background thread. That thread backs up the system,
 * opens its own Hibernate session and saves every Payment read back from column 0 in one
 * transaction. On failure it rolls back and restores the backup; on success it blanks the table on
 * the event thread.
 */
package com.welravel.forms;

import com.welravel.data.Payment;
import com.welravel.data.hibernate.HibernatePersistenceService;
import com.welravel.data.service.DataService;
import com.welravel.util.BackupHelper;
import com.welravel.util.DateUtil;
import com.welravel.util.Popup;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import net.sf.hibernate.Session;
import net.sf.hibernate.SessionFactory;
import net.sf.hibernate.Transaction;
import net.sf.hibernate.cfg.Configuration;

public class PaymentBatchLoadImport extends BasePanel
		implements
			TitlelessPanel {

	public PaymentBatchLoadImport(String title, String titleImage) {
		super(title, titleImage);
	}

	/**
	 * Does nothing; the panel's contents are laid out only by buildForm(List), so that method must
	 * run before the import button exists.
	 */
	@Override
	public void buildForm() {
	}

	/**
	 * Replaced by each buildForm(List) call and read later by ImportDataAction.run on the worker
	 * thread.
	 */
	JTable table = null;
	List customersList = new ArrayList();

	/**
	 * Cached Class objects for getColumnClass, loaded on first request and shared by every
	 * instance.
	 */
	static Class paymentClass;

	static Class objectClass;

	@SuppressWarnings("serial")
	public void buildForm(List customers) {
		// A new list is filled with the caller's elements, so later changes to the passed list do
		// not alter this one.
		customersList = new ArrayList();
		customersList.addAll(customers);
		// One row per payment and eight columns matching columnNames; the cells start null and are
		// filled in the loop below.
		String[][] dataValues = new String[customers.size()][8];

		String[] columnNames = {"DESC", "PAYMENT_TYPE_CODE", "PAYMENT_AMOUNT",
				"PAYMENT_NOTE", "ACCT_NUMBER", "VOID_REASON_KEY",
				"PAYMENT_DATE", "INVOICE_CODE"};
		TableModel model = new DefaultTableModel(dataValues, columnNames) {
			public Class<?> getColumnClass(int columnIndex) {
				if (columnIndex == 0) {
					if (paymentClass == null) {
						try {
							return paymentClass = Class
									.forName("com.welravel.data.Payment");
						} catch (ClassNotFoundException e) {
							throw new NoClassDefFoundError(e.getMessage());
						}
					} else
						return paymentClass;
				} else {
					if (objectClass == null) {
						try {
							return objectClass = Class
									.forName("java.lang.Object");
						} catch (ClassNotFoundException e) {
							throw new NoClassDefFoundError(e.getMessage());
						}
					} else
						return objectClass;
				}
			}

			// Every cell is read-only, so column 0 keeps the Payment object that run() casts back;
			// an edit there would leave a String and break that cast.
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};

		table = new JTable(model);
		table.getTableHeader().setReorderingAllowed(false);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		// The header renderer is cast to JLabel only to fix the header height at 20 pixels.
		JLabel head = (JLabel) table.getTableHeader().getDefaultRenderer();
		head.setPreferredSize(new Dimension(0, 20));
		JScrollPane scrollpane = new JScrollPane(table);
		scrollpane.setBounds(10, 15, 580, 250);

		this.add(scrollpane);
		// Row index kept in step with the iterator.
		int i = 0;

		for (Iterator iter = customers.iterator(); iter.hasNext();) {
			// Each element must be a Payment with a customer set, or the cast or getCustomer()
			// call below throws.
			Payment c = (Payment) iter.next();

			table.setValueAt(c, i, 0);
			table.setValueAt(c.getPaymentCode(), i, 1);
			table.setValueAt(c.getPaymentAmount(), i, 2);
			table.setValueAt(c.getPaymentNote(), i, 3);
			table.setValueAt(c.getCustomer().getAccountNumber(), i, 4);
			// The void reason is optional, and a null reason leaves the cell empty.
			table.setValueAt(c.getVoidReason() != null
					? c.getVoidReason().getReasonCode()
					: null, i, 5);
			table.setValueAt(DateUtil.formatDate(c.getCreateDate()), i, 6);
			table.setValueAt(c.getInvoiceCode(), i, 7);
			i++;
		}

		buildTitleBorder("Import Defaults", 5, 270, 570, 125);
		buildLabelTitle("Steps to Import", 50, 290, 300, 20, this);
		buildLabel("1) Review imported Payment Data", false, 50, 310, 300, 20);
		buildLabel("2) Verify all data is correct ", false, 50, 330, 300, 20);
		buildLabel("3) Press 'Confirm Import' button", false, 50, 350, 300, 20);

		// Every buildForm(List) call adds a new button with its own action.
		buildIconButton("Confirm Import", 350, 310, 130, 25,
				new ImportDataAction(), "");
	}

	/**
	 * Runs as the button listener on the event thread and as the import body on a separate thread,
	 * sharing the dialog field between the two.
	 */
	class ImportDataAction implements ActionListener, Runnable {
		JDialog inProgressDialog = null;

		public void actionPerformed(ActionEvent e) {
			JOptionPane ipw = new JOptionPane(null, JOptionPane.INFORMATION_MESSAGE,
					JOptionPane.YES_NO_CANCEL_OPTION, new ImageIcon(getClass()
							.getClassLoader().getResource("inprogress.gif")));
			inProgressDialog = ipw.createDialog(null, "Importing Data...");
			// An empty options array leaves the dialog with no buttons.
			ipw.setOptions(new Object[0]);
			Rectangle rect = getCenterRectangle();
			ipw.setBounds(0, 0, 450, 150);
			ipw
					.setMessage("RPM Invoicing\u2122 is importing your data...\nPlease be patient as this may take several seconds.\n\n\n\n\n");

			inProgressDialog.setBounds(rect.x, rect.y, 450, 150);
			inProgressDialog.getContentPane().setLayout(null);
			// The worker starts before show(), because a dialog from createDialog is modal and
			// show() blocks until hideProgressDialog hides it.
			new Thread(this).start();
			center(inProgressDialog, true);
			inProgressDialog.show();

		}

		/**
		 * run() executes off the event thread, so the hide is posted to it; the dialog is copied
		 * into a final local for the inner class.
		 */
		private void hideProgressDialog() {
			final JDialog dialog = inProgressDialog;
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					dialog.hide();
				}
			});
		}

		public void run() {
			BackupHelper helper = new BackupHelper();
			// The backup is taken before any write so that the catch block can restore it; the
			// restore uses the same name with ".zip" added.
			helper.backupSystem("PAYMENT_IMPORT_BACKUP");
			Transaction tx = null;

			Session sess = null;
			Connection con = null;
			SessionFactory sf = null;

			try {
				// Each import builds a fresh SessionFactory from the mapping and property
				// resources and closes it in finally.
				Configuration cfg = new Configuration();
				cfg.addURL(getClass().getResource("/hibernateMapping.xml"));

				Properties myProps = HibernatePersistenceService
						.readPropertiesResource(getClass(),
								"/hibernate_config.properties");
				cfg.setProperties(myProps);

				sf = cfg.buildSessionFactory();
				con = HibernatePersistenceService.getNonDSConnection();

				sess = sf.openSession(con);

				tx = sess.beginTransaction();

				DataService service = new DataService();

				// One save per table row, all inside the single transaction begun above.
				for (int y = 0; y < table.getRowCount(); y++) {
					Payment p = (Payment) table.getValueAt(y, 0);
					sess.save(p);
				}
				sess.flush();
				tx.commit();
			} catch (Exception ex) {
				log.error("", ex);

				try {
					if (tx != null) {
						tx.rollback();
					}
				} catch (Exception e1) {
					log.error("", e1);
				}
				try {
					helper.restoreSystemFromBackup("PAYMENT_IMPORT_BACKUP.zip");

				} catch (Exception e1) {
					log.error("", e1);
				}
				hideProgressDialog();
				Popup.error(new StringBuffer(
						"Could not import Data due to <br>")
						.append(ex.getMessage())
						.append("<br>Consult the log for more details")
						.toString());
				return;
			} finally {
				// Session, connection and factory are closed in that order, each guarded
				// separately so one failure does not stop the rest.
				try {
					if (sess != null) {
						sess.close();
					}
				} catch (Exception e1) {
					log.error("", e1);
				}
				try {
					if (con != null) {
						con.close();
					}
				} catch (Exception e1) {
					log.error("", e1);
				}
				try {
					if (sf != null) {
						sf.close();
					}
				} catch (Exception e1) {
					log.error("", e1);
				}
			}
			// Reached only when the try block finished without an exception.
			hideProgressDialog();
			Popup.success("Your data has been imported.");
			// Blanking the cells is posted to the event thread because the table is a Swing
			// component.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					for (int i = 0; i < table.getRowCount(); i++) {
						for (int j = 0; j < table.getColumnCount(); j++) {
							table.setValueAt("", i, j);
						}
					}
				}
			});

		}
	}

}
