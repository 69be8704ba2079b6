/*
 * Extends JDialog with constructors that pass their arguments unchanged to the matching JDialog
 * constructor, for owners that are a frame or a dialog, with optional title, modality and graphics
 * configuration.
 */
package com.welravel.util.component;

import java.awt.GraphicsConfiguration;
import java.awt.HeadlessException;

import javax.swing.JDialog;

@SuppressWarnings("serial")
public class MyDialog extends JDialog{

	
	public MyDialog() throws HeadlessException {
		// With no owner, JDialog uses a shared hidden frame as owner.
		super();
	}

	/**
	 * The owner type is written as java.awt.Dialog because in this package the simple name Dialog
	 * means the package's own Dialog window class.
	 */
	public MyDialog(java.awt.Dialog owner) throws HeadlessException {
		super(owner);
	}

	public MyDialog(java.awt.Frame owner) throws HeadlessException {
		super(owner);
	}

	/**
	 * When modal is true, showing the dialog blocks input to other windows until it closes.
	 */
	public MyDialog(java.awt.Dialog owner, boolean modal)
			throws HeadlessException {
		super(owner, modal);
	}

	public MyDialog(java.awt.Frame owner, boolean modal)
			throws HeadlessException {
		super(owner, modal);
	}

	public MyDialog(java.awt.Dialog owner, String title)
			throws HeadlessException {
		super(owner, title);
	}

	public MyDialog(java.awt.Frame owner, String title)
			throws HeadlessException {
		super(owner, title);
	}

	public MyDialog(java.awt.Dialog owner, String title, boolean modal)
			throws HeadlessException {
		super(owner, title, modal);
	}

	public MyDialog(java.awt.Frame owner, String title, boolean modal)
			throws HeadlessException {
		super(owner, title, modal);
	}

	public MyDialog(java.awt.Dialog owner, String title, boolean modal,
			GraphicsConfiguration gc) throws HeadlessException {
		super(owner, title, modal, gc);
	}

	/**
	 * HeadlessException is unchecked, so leaving it undeclared here does not change what callers
	 * must handle.
	 */
	public MyDialog(java.awt.Frame owner, String title, boolean modal,
			GraphicsConfiguration gc) {
		super(owner, title, modal, gc);
	}

	public static void main(String[] args) {

	}

}
