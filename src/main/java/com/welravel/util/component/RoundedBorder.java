/*
 * Draws a one-pixel antialiased rounded outline in the component's foreground colour and reserves
 * half the radius as padding on each side.
 */
package com.welravel.util.component;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;

import javax.swing.border.AbstractBorder;

/**
 * Line border with rounded corners of the given radius, drawn in the component's foreground
 * colour.
 */
public class RoundedBorder extends AbstractBorder {

	private int radius;

	public RoundedBorder(int radius) {
		this.radius = radius;
	}

	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		// Drawing on a copy keeps the hint and colour out of the caller's Graphics.
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setColor(c.getForeground());
		// Shrinking by one keeps the right and bottom strokes inside the area.
		g2.drawRoundRect(x, y, width - 1, height - 1, radius, radius);
		g2.dispose();
	}

	public Insets getBorderInsets(Component c) {
		// Integer division, so a radius of 9 gives 4 on each side.
		int inset = radius / 2;
		return new Insets(inset, inset, inset, inset);
	}
}
