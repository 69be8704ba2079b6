package com.welravel.util.frame;

import java.util.EventListener;

/**
 * interface used to get internal frame window changes.
 *
 */
public interface WindowChangeListener extends EventListener {

    /**
     * gets propagated when an internal frame is resized.
     *
     * @param event
     */
    public void windowResized( WindowChangeEvent event );

    /**
     * gets propagated when an internal frame is moved.
     *
     * @param event
     */
    public void windowMoved( WindowChangeEvent event );

    /**
     * gets propagated when an internal frame is maximized.
     *
     * @param event
     */
    public void windowMaximized( WindowChangeEvent event );

    /**
     * gets propagated when an internal frame is minimized.
     *
     * @param event
     */
    public void windowMinimized( WindowChangeEvent event );

    /**
     * gets propagated when an internal frame is closed.
     *
     * @param event
     */
    public void windowClosed( WindowChangeEvent event );

}
