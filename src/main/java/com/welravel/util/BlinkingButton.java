/*
 * A button that shows the blink icon and a save reminder tooltip on startBlinking, and restores
 * the plain icon with a white background on stopBlinking.
 */
package com.welravel.util;

import java.awt.Color;

import javax.swing.ImageIcon;
import javax.swing.JButton;

public class BlinkingButton extends JButton {

    private boolean isBlinking = false;

    public void startBlinking() {
      // The isBlinking flag makes repeated calls no-ops, so the icon is not reloaded.
      if (!isBlinking) {
        this.setIcon(
            new ImageIcon(BlinkingButton.class.getClassLoader()
                          .getResource("blinkbuttonicon.gif")));
        this.setToolTipText("You must save for your changes to take affect");
        isBlinking = true;
      }
    }

    public void stopBlinking() {
      if (isBlinking) {
        this.setIcon(
            new ImageIcon(BlinkingButton.class.getClassLoader()
                          .getResource("buttonicon.gif")));
        this.setToolTipText("You must save for your changes to take affect");
        this.setBackground(Color.white);
        isBlinking = false;
      }
    }

}
