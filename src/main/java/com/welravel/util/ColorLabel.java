/*
 * A label that shows a generated 100x100 color-fade image and gives a different tooltip for each
 * of its four corner squares.
 */
package com.welravel.util;

import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.image.MemoryImageSource;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

class ColorLabel extends JLabel {
  private static final int WIDTH  = 100, HEIGHT = 100, SZ = 20;
  private static Image img;
  private static ImageIcon icon;

  static {
    int[] pixels = new int[WIDTH * HEIGHT];
    int index = 0;
    for (int y = 0; y < HEIGHT; y++) {
      // Red grows down the rows: y=0 gives 0 and y=99 gives 255. Blue grows across the columns the
      // same way.
      int red = (y * 0xff) / (HEIGHT - 1);
      for (int x = 0; x < WIDTH; x++) {
        int blue = (x * 0xff) / (WIDTH - 1);
        // The pixel is fully opaque (alpha 255) with green always 0, so the corners are black,
        // blue, red and red-plus-blue.
        pixels[index++] = (255 << 24) | (red << 16) | blue;
      }
    }
    img  = Toolkit.getDefaultToolkit().createImage(
             new MemoryImageSource(WIDTH, HEIGHT, pixels, 0, WIDTH));
    icon = new ImageIcon(img);
  }

  static class Tip {
    Rectangle rect;
    String text;
    Tip(Rectangle r, String t) { rect = r; text = t; }
  }

  /**
   * Each corner has a 20x20 hit square, for example (80,0)-(99,19) at the top right.
   */
  static Tip[] tips = {
    new Tip(new Rectangle(0, 0, SZ, SZ), "Black Part"),
    new Tip(new Rectangle(WIDTH-SZ, 0, SZ, SZ), "Blue Part"),
    new Tip(new Rectangle(0, HEIGHT-SZ, SZ, SZ), "Red Part"),
    new Tip(new Rectangle(WIDTH-SZ, HEIGHT-SZ, SZ, SZ), "Pink Part"),
  };

  public ColorLabel() {
    super(icon);
    setToolTipText("Color Fade Example");
  }

  public String getToolTipText(MouseEvent e) {
    Point p = e.getPoint();
    for (int i = 0; i < tips.length; i++) {
      if (tips[i].rect.contains(p)) {
        return tips[i].text;
      }
    }
    // A point outside every corner square gets the label's general tooltip.
    return getToolTipText();
  }
}
