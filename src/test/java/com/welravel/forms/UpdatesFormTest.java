package com.welravel.forms;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Check for Updates lists the files of the update server that application.properties names:
 * the FTP stand-in that scripts/start.sh starts with the files of stubs/updates. Needs a display.
 */
public class UpdatesFormTest {

	@Test(timeout = 60000)
	public void checkForUpdatesListsTheServersFiles() throws Exception {
		UpdatesForm form = new UpdatesForm("Check for Updates", "");
		form.buildForm();
		form.new LoadUpdates().actionPerformed(null);

		assertEquals("2", form.table.getValueAt(0, 2));
		assertEquals("RPMInvoicing_2.txt", form.table.getValueAt(0, 3));
		assertEquals("99 bytes", form.table.getValueAt(0, 4));
	}
}
