package com.welravel.forms;

/**
 * Marker interface for panels shown without a title label.
 */
public interface TitlelessPanel {

}
