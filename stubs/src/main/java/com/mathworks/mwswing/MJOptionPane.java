// Stand-in for the host's option pane: only the members the plug-in calls (the inherited show*Dialog methods).
package com.mathworks.mwswing;

import javax.swing.JOptionPane;

public class MJOptionPane extends JOptionPane {
}
