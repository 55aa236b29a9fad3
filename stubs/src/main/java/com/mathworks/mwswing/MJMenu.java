// Stand-in for the host's menu: only the members the plug-in calls.
package com.mathworks.mwswing;

import javax.swing.JMenu;

public class MJMenu extends JMenu {

    public MJMenu(final String text) {
        super(text);
    }
}
