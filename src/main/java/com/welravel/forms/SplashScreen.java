/*
 * Shows an image from the classpath in a borderless window, either centred (splash) or at a fixed
 * offset from centre (progress), optionally with a white text label over it. The SplashScreen
 * frame loads the image and waits for it with a MediaTracker, then builds a SplashWindow that
 * sizes itself to the image and becomes visible at once.
 */
package com.welravel.forms;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.net.URL;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

public final class SplashScreen extends JFrame {


	/**
	 * The window is owned by the frame passed as aParent and uses a null layout, so the label is
	 * placed only by explicit bounds.
	 */
	private static class SplashWindow extends Window {

	   final SplashScreen owner;
	   private Image fImage;

	   public void paint(Graphics aGraphics) {
	      if (fImage != null) {
	         aGraphics.drawImage(fImage, 0, 0, this);
	      }
	      // The image is drawn before super.paint so that child components such as the label paint
	      // on top of it.
	      super.paint(aGraphics);
	   }

	   SplashWindow(SplashScreen aOwner, JFrame aParent, Image aImage, boolean fixed) {
	      super(aParent);
          owner = aOwner;
	      setLayout(null);
	      fImage = aImage;
	      setSize(fImage.getWidth(null), fImage.getHeight(null));
          Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
          Rectangle windowBounds = getBounds();




          // For a 1920x1080 screen and a 400x300 image, centred mode places the window at (760,
          // 390) and fixed mode at (750, 505).
          if (!fixed) {
             setLocation ((screenSize.width  - windowBounds.width)/2,
                 (screenSize.height - windowBounds.height)/2);
          } else
              setLocation ((screenSize.width  - windowBounds.width)/2 - 10,
                 (screenSize.height - windowBounds.height)/2 + 115);

          if (aOwner.label != null) {
          // The label's position comes from the parent frame's coordinates plus (15, 425), not
          // from this window's own location.
          aOwner.label.setBounds(aParent.getX() + 15, aParent.getY() + 425, 300, 20);
          aOwner.label.setVisible(true);
          aOwner.label.setFont(new Font("Arial", Font.PLAIN, 12));
          aOwner.label.setForeground(Color.WHITE);
          add(aOwner.label);
          }


	      setVisible(true);
	   }
	}




	public SplashScreen(String aImageId, JLabel label) {
	   // Null or blank ids are rejected up front; the image itself is not loaded until splash or
	   // progress is called.
	   if (aImageId == null || aImageId.trim().length() == 0) {
	      throw new IllegalArgumentException("Image Id does not have content.");
	   }
	   fImageId = aImageId;
      this.label = label;

		setDefaultCloseOperation(EXIT_ON_CLOSE);


	}




	JLabel label = null;

	private final String fImageId;
	private MediaTracker fMediaTracker;
	private Image fImage;
	static Class splashScreenClass;

	public void splash(){
	   initImageAndTracker();

	   setSize(fImage.getWidth(null), fImage.getHeight(null));

	   fMediaTracker.addImage(fImage, 0);
	   try {
	     // Blocks the calling thread until the image with tracker id 0 has finished loading or
	     // failed; if interrupted, a message is printed and the window is still built.
	     fMediaTracker.waitForID(0);
	   } catch (InterruptedException ie) {
	     System.out.println("Cannot track image load.");
	   }
	   new SplashWindow(this, this, fImage, false);


	}


	public void progress(){
	   initImageAndTracker();
	   setSize(fImage.getWidth(null), fImage.getHeight(null));
	   fMediaTracker.addImage(fImage, 0);
	   try {
	     fMediaTracker.waitForID(0);
	   } catch (InterruptedException ie) {
	     System.out.println("Cannot track image load.");
	   }
	   new SplashWindow(this, this, fImage, true);
	}


	private void initImageAndTracker() {
	   fMediaTracker = new MediaTracker(this);
	   Class splashClass = splashScreenClass;
	   if (splashClass == null) {
	     try {
	        // The cached Class resolves the image id through getResource; a leading slash, as in
	        // main, resolves it from the classpath root.
	        splashClass = Class.forName("com.welravel.forms.SplashScreen");
	     } catch (java.lang.ClassNotFoundException e) {
	        throw new NoClassDefFoundError(e.getMessage());
	     }
	     splashScreenClass = splashClass;
	   }
	   URL imageURL = splashClass.getResource(fImageId);
	   fImage = Toolkit.getDefaultToolkit().getImage(imageURL);
	}

	private void center() {
	   Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
	   Rectangle frame = getBounds();
	   // Uses the same centring arithmetic as SplashWindow, applied to this frame's own bounds.
	   setLocation ((screen.width - frame.width)/2, (screen.height - frame.height)/2);
	}

	private void fixed() {
	    Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
	    Rectangle frame = getBounds();
	    // Places this frame 400 pixels below its centred position.
	    setLocation ((screen.width - frame.width)/2, (screen.height - frame.height)/2 + 400);
	  }

	public static void main (String args[]) {
	  final SplashScreen fSplashScreen = new SplashScreen("/splash2.gif", new JLabel("SOME TEXT TEXT TEXT"));
	  // splash runs later on the event dispatch thread, not on the main thread.
	  SwingUtilities.invokeLater(new Runnable() {
	     public void run(){
	      fSplashScreen.splash();
	    }
	  });
	}

}
