package com.welravel.forms;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * 
 * All windows have an owner; this declares getOwner() and setOwner() for
 * everything that is a SFMS Panel.
 * 
 *
 */
public abstract class SFMSPanel extends JPanel{
	/**
	 * Stays null until setOwner is called.
	 */
	protected JFrame owner = null;
	/**
	 * Each panel creates and lays out its components here.
	 */
	public abstract void buildForm();

	public JFrame getOwner() {
		return owner;
	}

	public void setOwner(JFrame owner) {
		this.owner = owner;
	}

}
