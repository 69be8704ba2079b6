/*
 * Presents the first-run choice between starting from an empty database through the company setup
 * screen or continuing with demo data. The constructor builds the radio buttons first. It then
 * adds the icon, heading and description labels, whose text comes from TitleProperties keyed by
 * the class name, and finally a large background image. The Next handler reads which radio is
 * selected. QuickStart clears the database and swaps this panel for a CompanySetupForm inside the
 * owning SetupForm; the demo path closes the owner and refreshes demo data on a worker thread
 * behind a modal progress dialog. setOwner must be called before Next is pressed, since both paths
 * use the owner.
 */
package com.welravel.forms;

import com.welravel.data.service.DataService;
import com.welravel.util.BackupHelper;
import com.welravel.util.TitleProperties;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

public class InitialSetupForm extends BasePanel implements TitlelessPanel {

	/**
	 * Window that hosts this panel; both Next paths dereference it, so it has to be set through
	 * setOwner first.
	 */
	private SetupForm owner = null;

	public void setOwner(SetupForm f) {
		this.owner = f;
	}

	public InitialSetupForm(String title, String imageTitle) {
		super(title, imageTitle);
		buildForm();
		// The icon sits at x 5, y 80, to the left of the heading label placed at x 59 on the same
		// row.
		buildImageLabel(5, 80, 48, 48, TitleProperties.get(this.getClass()
				.getName() + ".image"), this);
		JLabel label = new JLabel();
		label.setFont(new Font("Haettenschweiler", Font.PLAIN, 36));
		label.setForeground(new Color(23, 99, 153));
		label.setText(TitleProperties.get(this.getClass().getName() + ".title"));
		label.setBounds(59, 80, 778, 35);
		this.add(label);

		JLabel label2 = new JLabel();
		label2.setFont(new Font("Tahoma", Font.PLAIN, 12));
		label2.setForeground(new Color(1, 63, 108));
		label2.setText(TitleProperties.get(this.getClass().getName()));
		label2.setBounds(62, 105, 778, 50);
		this.add(label2);
		// Added after every other component, so Swing paints it beneath them; at 700 by 700 from
		// the origin it spans the panel.
		buildImageLabel(0, 0, 700, 700, "setup.gif");		

	}

	JRadioButton quickStart = null;
	JRadioButton startNow = null;
	ButtonGroup group = new ButtonGroup();

	public void buildForm() {
		buildLabelTitle("How would you like to proceed?", 55, 185, 300, 25, this);
		quickStart = buildRadioButton("Use RPM Invoicing QuickStart application to get started and use your own data", 60, 210, 500, 20, group);
		startNow = buildRadioButton("Start using RPM Invoicing now with pre-loaded demo data", 60, 230, 500, 20, group);
		// Demo data is the default choice, so pressing Next without choosing takes the demo path.
		startNow.setSelected(true);
		buildIconButton("Next",75, 260, 100, 25, new NextAction(), "");
		buildLabel("Note: If you ever need to reload the demo data just reinstall RPM Invoicing.", false, 60, 330, 500, 20);
	}

	public JPanel getPanel() {
		return this;
	}

	public class NextAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if (quickStart.isSelected()) {
				BackupHelper bh = new BackupHelper();
				// QuickStart clears the demo data before the company setup panel is swapped in.
				bh.clearDataBaseForDemo();
				// The setup panel is replaced inside the same window instead of opening a new one;
				// updateComponentTreeUI then refreshes the owner so the new panel appears.
				owner.remove(getPanel());
				CompanySetupForm psf = new CompanySetupForm("","");
				psf.setOwner(owner);
				owner.getContentPane().add(psf);
				SwingUtilities.updateComponentTreeUI(owner);
			} else {
				owner.setVisible(false);
				owner.dispose();
				JOptionPane pane = new JOptionPane(null,
						JOptionPane.INFORMATION_MESSAGE,
						JOptionPane.OK_CANCEL_OPTION,new ImageIcon(this.getClass().getClassLoader().getResource("inprogress.gif")));
				final JDialog inProgressDialog = pane.createDialog(null, "Updating Data");
				Dimension d = new Dimension(550, 150);
				// An empty options array strips the OK and Cancel buttons from the pane, leaving
				// just the message and icon.
				Object[] t = new Object[0];
				pane.setOptions(t);
				pane.setBounds(0,0,550,150);
				pane.setMessage("RPM Invoicing\u2122 is automatically updating your demonstration data...\n" +
						"Please be patient as this may take several seconds.\n\n\n\n\n");
				inProgressDialog.setSize(d);
				center(inProgressDialog, true);
				inProgressDialog.getContentPane().setLayout(null);
				// updateTestData runs off the event thread so the dialog can paint; when it
				// returns, the hide is posted back to the event thread, which releases the modal
				// show below.
				new Thread( new Runnable() {
					public void run() {
						DataService ds = new DataService();
						ds.updateTestData();
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								inProgressDialog.hide();
							}
						});
					}
				}).start();
				// show on this modal dialog blocks until the worker's hide runs, so the handler
				// returns only after the data update has finished.
				inProgressDialog.show();
			}
		}
		
		/**
		 * Centers c on the screen, using its own size when compCentered is true and otherwise the
		 * size of this panel; a 550 by 150 dialog on a 1280 by 1024 screen lands at 365, 437.
		 */
		public void center(Component c, boolean compCentered)
        {
            Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
            Rectangle dialogBounds = null;
            if(compCentered)
            {
                dialogBounds = c.getBounds();
            } else
            {
                dialogBounds = getBounds();
            }
            c.setLocation((d.width - dialogBounds.width) / 2, (d.height - dialogBounds.height) / 2);
        }
	}

}
