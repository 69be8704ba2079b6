/*
 * Each test fills a setup screen's fields and calls its save or delete action directly, then reads
 * the database through hps to check what was stored. Answers for the input and confirm dialogs
 * that an action shows are queued with ScreenHelper.answer before that action runs.
 * ScreenHelper.last gives the text of the newest dialog answered. Every row a test makes carries
 * ID, so the finally block can find it by name and delete it. The company rule writes the company
 * row back after each test, because two of the tests change it.
 */
package com.welravel.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welravel.data.ClientGroup;
import com.welravel.data.Company;
import com.welravel.data.CustomerType;
import com.welravel.data.Product;
import com.welravel.data.ProductGroup;
import com.welravel.data.Reminder;
import com.welravel.data.TaxLine;
import com.welravel.data.TaxTable;
import com.welravel.data.hibernate.HibernatePersistenceService;
import com.welravel.data.hibernate.Persistable;
import com.welravel.data.service.CompanyHolder;

import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;

/**
 * Product Setup, Company Setup and the Quick Setup wizard, driven through their own screens and
 * actions with uniquely named rows that each test removes again, the popups answered by
 * ScreenHelper. Needs the database and a display (xvfb-run).
 */
public class SetupJobsTest {

	/**
	 * The last six digits of the current time in milliseconds; a time ending in ...123456 gives
	 * "123456". Two runs whose start times differ by a multiple of 1000000 ms would share names.
	 */
	static final String ID = String.valueOf(System.currentTimeMillis() % 1000000);
	static HibernatePersistenceService hps = HibernatePersistenceService.getInstance();
	/**
	 * Before each test this clears the queued answers and the recorded messages, and after it the
	 * answers are cleared again, so an answer left unused never reaches the next test.
	 */
	@Rule
	public TestRule dialogs = ScreenHelper.ANSWERING;
	/**
	 * Reads the company row before each test and saves that copy back afterwards, then resets
	 * CompanyHolder so the program reads the row again.
	 */
	@Rule
	public TestRule company = ScreenHelper.keepCompany();

	/**
	 * Builds a one-entry property-to-value map and returns the rows of class c that match it. The
	 * tests use it both for their checks and for cleanup.
	 */
	static List find(String property, Object value, Class c) throws Exception {
		Map m = new HashMap();
		m.put(property, value);
		return hps.find(m, c);
	}

	/**
	 * An empty list deletes nothing, so cleanup is harmless when the test has already removed its
	 * rows.
	 */
	static void deleteAll(List rows) throws Exception {
		for (int i = 0; i < rows.size(); i++)
			hps.delete((Persistable) rows.get(i));
	}

	/**
	 * Returns the listed object itself rather than the text, so setSelectedItem gets an item from
	 * the box's own model. It fails the test when no item's string form matches.
	 */
	static Object item(JComboBox box, String text) {
		for (int i = 0; i < box.getItemCount(); i++)
			if (String.valueOf(box.getItemAt(i)).equals(text))
				return box.getItemAt(i);
		throw new AssertionError(text + " not listed");
	}

	/**
	 * Cells are compared through String.valueOf, so numbers compare as text and an empty cell
	 * compares as "null". The first matching row is returned.
	 */
	static int row(JTable table, int column, Object value) {
		for (int i = 0; i < table.getRowCount(); i++)
			if (value.equals(String.valueOf(table.getValueAt(i, column))))
				return i;
		throw new AssertionError(value + " not in the table");
	}

	/**
	 * Clicks Maintenance > menuItem on the main window's menu bar and returns what the click
	 * yields, which callers cast to the screen they expect.
	 */
	static Object open(String menuItem) throws Exception {
		JMenuBar bar = (JMenuBar) JoinedScreensTest.call(JoinedScreensTest.mainForm(), "getJJMenuBar");
		return JoinedScreensTest.click(JoinedScreensTest.item(bar, "Maintenance", menuItem));
	}

	/**
	 * "Service / Support Fee" must be stored as MAINTENANCE, with the 90-day schedule and the
	 * reoccurring flag set.
	 */
	@Test(timeout = 120000)
	public void productSetupAddsEditsAndRemovesAProduct() throws Exception {
		String code = "R4P" + ID;
		CreateProductForm form = (CreateProductForm) open("Product Setup");
		try {
			CreateProductPanel add = form.tab1;
			add.code.setText(code);
			add.desc.setText("R4 support");
			add.version.setText("1");
			add.cost.setText("10.00");
			add.productType.setSelectedItem("Service / Support Fee");
			add.reoccurringSchedule.setSelectedItem("90");
			add.save();
			// The save shows a plain message, which the answerer closes with OK after recording
			// its text.
			assertEquals("<html>Your product has been added<html>", ScreenHelper.last());
			Product p = (Product) find("code", code, Product.class).get(0);
			assertEquals(Product.MAINTENANCE, p.getProductType());
			assertEquals("90", p.getReoccurringSchedule());
			assertTrue(p.getIsReoccurring());

			// The same code again is refused and saves nothing; so is a product with no type.
			add.code.setText(code);
			add.desc.setText("R4 twice");
			add.version.setText("1");
			add.cost.setText("5.00");
			// This save stops at the type check, which shows that the earlier save left no type
			// selected. Only the next save, with a type, reaches the duplicate-code check.
			add.save();
			assertTrue(ScreenHelper.last(), ScreenHelper.last().indexOf("Product Type must be selected") >= 0);
			add.productType.setSelectedItem("Product");
			add.save();
			assertTrue(ScreenHelper.last(), ScreenHelper.last().indexOf("already used") >= 0);
			// The refused saves added nothing, so exactly one row has the code.
			assertEquals(1, find("code", code, Product.class).size());

			// The edit tab lists the new product once the tab is changed to it.
			form.tabs.setSelectedIndex(1);
			EditProductPanel edit = form.tab2;
			edit.products.setSelectedItem(item(edit.products, code));
			assertEquals("R4 support", edit.desc.getText());
			edit.productType.setSelectedItem("Product");
			edit.cost.setText("12.00");
			edit.save();
			p = (Product) find("code", code, Product.class).get(0);
			assertEquals(Product.PRODUCT, p.getProductType());
			// Changing to a plain product stores the schedule as "0", and the cost is kept as the
			// text typed.
			assertEquals("0", p.getReoccurringSchedule());
			assertEquals("12.00", p.getCost());

			// No answer is queued, so any confirm the delete shows gets Yes.
			edit.delete();
			assertEquals(0, find("code", code, Product.class).size());
		} finally {
			// This still runs when an assertion fails, so a half-finished run leaves no product
			// behind.
			deleteAll(find("code", code, Product.class));
		}
	}

	@Test(timeout = 120000)
	public void aProductGroupKeepsItsTickedProductsAndDisplayChoice() throws Exception {
		String name = "R4 group " + ID;
		Product p = new Product();
		p.setCode("R4G" + ID);
		p.setDescription("R4 grouped");
		p.setProductType(Product.PRODUCT);
		hps.save(p);
		try {
			ProductGroupPanel panel = new ProductGroupPanel("", "");
			panel.buildForm();
			// The queued name answers the input dialog that choosing the new-group entry opens.
			ScreenHelper.answer(name);
			panel.groups.setSelectedItem("--New Product Group--");
			assertEquals(name, panel.groups.getSelectedItem().toString());
			// Column 1 holds the product code and column 0 the tick box.
			panel.table.setValueAt(Boolean.TRUE, row(panel.table, 1, p.getCode()), 0);
			panel.detailCost.setSelected(true);
			panel.new SaveAction().actionPerformed(null);

			ProductGroup g = (ProductGroup) find("name", name, ProductGroup.class).get(0);
			assertEquals("Y", g.getDisplayDetailCost());
			assertEquals(1, g.getProducts().size());
			assertEquals(p, g.getProducts().get(0));

			// A group name already in use is asked for again; cancelling creates nothing.
			ScreenHelper.answer(name);
			// The repeated name gets the "already exist" message and is asked for again, and null
			// cancels that second input. contains is used because the second input's text is
			// recorded after the message.
			ScreenHelper.answer(null);
			panel.groups.setSelectedItem("--New Product Group--");
			assertTrue(ScreenHelper.messages.contains("<html>That name already exist!<html>"));

			// A fresh panel loads the group back from the database, so the ticks and the checkbox
			// it shows are the stored ones.
			panel = new ProductGroupPanel("", "");
			panel.buildForm();
			panel.groups.setSelectedItem(item(panel.groups, name));
			assertEquals(Boolean.TRUE, panel.table.getValueAt(row(panel.table, 1, p.getCode()), 0));
			assertTrue(panel.detailCost.isSelected());
			panel.new DeleteAction().actionPerformed(null);
			assertEquals(0, find("name", name, ProductGroup.class).size());
		} finally {
			deleteAll(find("name", name, ProductGroup.class));
			hps.delete(p);
		}
	}

	@Test(timeout = 120000)
	public void dataDefaultsSaveOnSaveAndOnLeavingATabAndDeleteOnlyUnusedRows() throws Exception {
		String group = "R4 group " + ID, type = "R4 type " + ID;
		CompanyForm company = (CompanyForm) open("Company Setup");
		DataDefaultsPanel d = company.tab1;
		try {
			// Client groups keep a logo column before the Default column.
			int r = d.clientGroupList.size();
			// Row r, the list size, is the blank row after the stored ones. The saved code comes
			// out as the upper-cased text.
			d.clientGroupTable.setValueAt(group, r, 0);
			d.clientGroupTable.setValueAt("C:/logos/r4.gif", r, 1);
			// The command string selects the action's save branch; the source is only a
			// placeholder object.
			d.new ClientGroupAction().actionPerformed(new ActionEvent(this, 0, "SAVE_CONFIRM"));
			assertEquals("<html>Save Complete!<html>", ScreenHelper.last());
			ClientGroup g = (ClientGroup) find("text", group, ClientGroup.class).get(0);
			assertEquals(group.toUpperCase(), g.getCode());
			assertEquals("C:/logos/r4.gif", g.getLogo());

			// Leaving the customer types tab saves what was typed there, without a message.
			JTabbedPane tabs = (JTabbedPane) d.getComponent(0);
			d.customerTypeTable.setValueAt(type, d.customerTypeList.size(), 0);
			// Clearing here means the size check below counts only dialogs shown while leaving the
			// tab.
			ScreenHelper.messages.clear();
			tabs.setSelectedIndex(3);
			assertEquals(1, find("text", type, CustomerType.class).size());
			assertEquals(0, ScreenHelper.messages.size());

			r = row(d.customerTypeTable, 0, type);
			d.customerTypeTable.setRowSelectionInterval(r, r);
			d.new CustomerTypesAction().actionPerformed(new ActionEvent(this, 0, "DELETE"));
			assertEquals(0, find("text", type, CustomerType.class).size());

			// A via an invoice uses is kept; No answers the confirm should the check let it through.
			r = row(d.viaTable, 0, "Email");
			d.viaTable.setRowSelectionInterval(r, r);
			// When the refusal message shows instead of a confirm, this answer stays queued
			// unused, and the rule clears it after the test.
			ScreenHelper.answer(new Integer(JOptionPane.NO_OPTION));
			d.new ViaAction().actionPerformed(new ActionEvent(this, 0, "DELETE"));
			assertTrue(ScreenHelper.last(), ScreenHelper.last().indexOf("cannot be deleted") >= 0);
		} finally {
			deleteAll(find("text", group, ClientGroup.class));
			deleteAll(find("text", type, CustomerType.class));
		}
	}

	@Test(timeout = 120000)
	public void aTaxTableIsSavedWithItsLinesAndDeletedWithThem() throws Exception {
		String name = "R4 tax " + ID, line = "R4 line " + ID;
		TaxTablePanel panel = new TaxTablePanel("", "");
		panel.buildForm();
		try {
			// Answers the name input shown for the new-table entry.
			ScreenHelper.answer(name);
			panel.taxTables.setSelectedItem("--New Table--");
			// Entering a new row by its name column starts the rates at 0.
			panel.table.changeSelection(0, 0, false, false);
			panel.table.getCellEditor().stopCellEditing();
			// Writes the name and the product rate into the row just entered; the service rate is
			// left for the panel to fill.
			panel.table.setValueAt(line, 0, 0);
			panel.table.setValueAt("7.5", 0, 1);
			panel.new SaveAction().actionPerformed(null);
			assertEquals("<html>Save Complete!<html>", ScreenHelper.last());
			TaxTable t = (TaxTable) find("name", name, TaxTable.class).get(0);
			assertEquals(1, t.getTaxLines().size());
			TaxLine l = (TaxLine) t.getTaxLines().get(0);
			assertEquals(line, l.getName());
			assertEquals("7.5", l.getProductRate());
			// The service rate was never typed, so it is stored as "0".
			assertEquals("0", l.getServiceRate());

			panel = new TaxTablePanel("", "");
			panel.buildForm();
			panel.taxTables.setSelectedItem(item(panel.taxTables, name));
			assertEquals("7.5", panel.table.getValueAt(0, 1));

			panel.new DeleteAction().actionPerformed(null);
			// Deleting clears the panel's table, and the lines are deleted together with the
			// table.
			assertEquals(null, panel.table.getValueAt(0, 0));
			assertEquals(0, find("name", name, TaxTable.class).size());
			assertEquals(0, find("name", line, TaxLine.class).size());
		} finally {
			deleteAll(find("name", name, TaxTable.class));
		}
	}

	@Test(timeout = 120000)
	public void companyInfoAndTheLateFeeGoToTheCompanyAndRemindersAreSavedAndRemoved() throws Exception {
		Company c = CompanyHolder.instance().getCompany();
		// Kept so the late-fee step can pick the opposite choice and the stored value changes
		// whichever way it started.
		String fixed = c.getIsFixedLate();
		String name = "R4 reminder " + ID;
		// A fresh char[750] holds only '\0', so the replace yields 750 'x' characters.
		String body = new String(new char[750]).replace('\0', 'x');
		try {
			CompanyInfoPanel info = ((CompanyForm) open("Company Setup")).tab0;
			assertEquals(c.getCompanyName(), info.companyName.getText());
			info.altContact.setText("R4 " + ID);
			info.new SaveAction().actionPerformed(null);
			// The value is read back from the database by the company key, not from the panel.
			assertEquals("R4 " + ID, ((Company) hps.read(Company.class, c.getKey().toString())).getAltContact());

			// Sending reminders leaves the letter's body, up to 750 characters, on the company.
			c.setReminderMessage(body);
			LateFeePanel fee = new LateFeePanel("", "");
			fee.buildForm();
			("Y".equals(fixed) ? fee.percent : fee.fixed).setSelected(true);
			fee.lateFeeAmount.setText("9.99");
			fee.new SaveAction().actionPerformed(null);
			Company saved = (Company) hps.read(Company.class, c.getKey().toString());
			assertEquals("Y".equals(fixed) ? "N" : "Y", saved.getIsFixedLate());
			assertEquals("9.99", saved.getLateCharge());
			assertEquals(body, saved.getReminderMessage());

			ReminderFormPanel r = new ReminderFormPanel("", "");
			r.buildForm();
			// Bodies longer than 750 characters are refused before a name is asked.
			r.body.setText(body + "x");
			r.new SaveAction().actionPerformed(null);
			// 751 characters: the 750-character body plus one more 'x'.
			assertTrue(ScreenHelper.last(), ScreenHelper.last().indexOf("(751)") >= 0);
			r.body.setText("Please renew soon.");
			ScreenHelper.answer(name);
			r.new SaveAction().actionPerformed(null);
			Reminder saved2 = (Reminder) find("reminderName", name, Reminder.class).get(0);
			// The code is the upper-cased reminder name.
			assertEquals(name.toUpperCase(), saved2.getReminderCode());

			r = new ReminderFormPanel("", "");
			r.buildForm();
			r.reminders.setSelectedItem(item(r.reminders, name));
			assertEquals("Please renew soon.", r.body.getText());
			// "Please renew soon." is 18 characters long, so the count field shows 18.
			assertEquals("18", r.count.getText());
			r.new DeleteAction().actionPerformed(null);
			assertEquals(0, find("reminderName", name, Reminder.class).size());
		} finally {
			deleteAll(find("reminderName", name, Reminder.class));
		}
	}

	@Test(timeout = 120000)
	public void theWizardSavesTheCompanyAndProductsAndCloses() throws Exception {
		String name = "R4 Co " + ID, code = "R4W" + ID;
		SetupForm setup = new SetupForm();
		try {
			// The page QuickStart shows after clearing the data, opened here without clearing.
			CompanySetupForm company = new CompanySetupForm("", "");
			// The company page replaces form1 in the wizard, so its save moves the wizard on to
			// the product page.
			company.setOwner(setup);
			setup.remove(setup.form1);
			setup.getContentPane().add(company);
			company.companyName.setText(name);
			company.contact.setText("Alex");
			company.billAddress.setText("1 Main St");
			company.phone1.setText("312-555-0100");
			// A text with no valid address is refused, and the check below confirms nothing was
			// saved.
			company.email.setText("not an address");
			company.fixed.setSelected(true);
			company.lateFeeAmount.setText("5.00");
			company.new SaveCompanyAction().actionPerformed(null);
			assertTrue(ScreenHelper.last(), ScreenHelper.last().indexOf("Email must be populated") >= 0);
			assertEquals(0, find("companyName", name, Company.class).size());
			company.email.setText("billing@r4.example");
			company.new SaveCompanyAction().actionPerformed(null);
			Company c = (Company) find("companyName", name, Company.class).get(0);
			assertEquals("Y", c.getIsFixedLate());
			assertEquals("5.00", c.getLateCharge());

			// After the company save the wizard's content pane holds the product page first.
			ProductSetupForm products = (ProductSetupForm) setup.getContentPane().getComponent(0);
			products.code.setText(code);
			products.desc.setText("R4 setup fee");
			products.version.setText("1");
			products.cost.setText("50.00");
			products.productType.setSelectedItem("Administrative Fee");
			products.new CreateProductAction().actionPerformed(null);
			Product p = (Product) find("code", code, Product.class).get(0);
			assertEquals(Product.ADMIN, p.getProductType());
			assertEquals("0", p.getReoccurringSchedule());
			// Creating the product clears the code field, ready for the next product.
			assertEquals("", products.code.getText());

			products.new NextAction().actionPerformed(null);
			ConfirmSetupForm confirm = (ConfirmSetupForm) setup.getContentPane().getComponent(0);
			confirm.new NextAction().actionPerformed(null);
			// Next on the confirm page disposes the wizard window, so it is no longer displayable.
			assertTrue(!setup.isDisplayable());
		} finally {
			// Disposes the wizard even when an assertion failed before it closed.
			setup.dispose();
			deleteAll(find("companyName", name, Company.class));
			deleteAll(find("code", code, Product.class));
		}
	}
}
