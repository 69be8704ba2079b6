/*
 * A button whose Swing timer swaps between two icons on every tick while it is blinking.
 */
package com.welravel.util;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.Timer;

public class BlinkingButtonBackup extends JButton implements ActionListener {

  protected Timer timer;
  private boolean isBlinking = false;

  public void startBlinking() {
    if (!isBlinking) {
      if (timer != null) {
        timer.stop();
      }
      // Each 500 ms tick calls actionPerformed, which swaps the icon.
      timer = new Timer(500,this);
      timer.start();
      this.addActionListener(this);
      this.setToolTipText("You must save for your changes to take affect");
      isBlinking = true;
    }
  }

  public void stopBlinking() {
    if (isBlinking) {
      timer.stop();
      this.removeActionListener(this);
      this.setBackground(Color.lightGray);
      isBlinking = false;
    }
  }

  public BlinkingButtonBackup() {

  }

  public BlinkingButtonBackup(ImageIcon icon) {
    super(icon);

    // This constructor starts a 1000 ms timer right away.
    timer = new Timer(1000,this);
    timer.start();
  }

  String[] image = {"buttonicon.gif","blinkbuttonicon.gif"};

  int counter = 0;
  public void actionPerformed(ActionEvent e) {
    // counter % 2 picks the icon, so ticks 0, 1, 2 show buttonicon, blinkbuttonicon, buttonicon.
    this.setIcon(new ImageIcon(BlinkingButtonBackup.class.getClassLoader().getResource(image[counter % image.length])));
    counter++;
  }

}
