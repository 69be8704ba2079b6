/*
 * Holds the settings for one component in a group-based flow layout: which alignment group it
 * belongs to and the insets around it. The default constructor gives LEFT with an inset of 3 on
 * every side.
 */
package com.welravel.util.frame;

import java.awt.Insets;

import javax.swing.SwingConstants;

public class GroupFlowLayoutConstraints {

        /**
         * value property.
         */
        public int group=SwingConstants.LEFT;

        /**
         * value property.
         */
        public Insets insets;

        public GroupFlowLayoutConstraints() {

            this( SwingConstants.LEFT, new Insets(3,3,3,3) );

        } // end GroupFlowLayoutConstraints

        public GroupFlowLayoutConstraints( int group, Insets insets ) {

            // Only LEFT, CENTER and RIGHT are accepted. The insets are stored as passed, including
            // null.
            if( group != SwingConstants.RIGHT && group != SwingConstants.CENTER && group != SwingConstants.LEFT ) {
                throw new IllegalArgumentException( "Inappropriate Argument.  Must be SwingConstant.LEFT, CENTER, or RIGHT" );
            } // end if()

            this.group = group;
            this.insets = insets;

        } // end GroupFlowLayoutConstraints


    }
