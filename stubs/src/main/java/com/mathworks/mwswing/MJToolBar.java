// Stand-in for the host's tool bar: only the members the plug-in calls.
package com.mathworks.mwswing;

import java.awt.Insets;

import javax.swing.AbstractButton;
import javax.swing.JToolBar;

public class MJToolBar extends JToolBar {

    // Gives a button the flat tool-bar look: no focus, no border until rolled over.
    public static void configureButton(final AbstractButton button) {
        button.setFocusable(false);
        button.setRolloverEnabled(true);
        button.setBorderPainted(false);
        button.setContentAreaFilled(false);
        button.setMargin(new Insets(1, 1, 1, 1));
    }
}
