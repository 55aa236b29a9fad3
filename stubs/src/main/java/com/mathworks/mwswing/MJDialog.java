// Stand-in for the host's dialog: only the members the plug-in calls.
package com.mathworks.mwswing;

import java.awt.Frame;

import javax.swing.JDialog;

public class MJDialog extends JDialog {

    public MJDialog(final Frame owner, final boolean modal) {
        super(owner, modal);
    }
}
