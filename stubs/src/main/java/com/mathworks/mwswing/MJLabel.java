// Stand-in for the host's label: only the members the plug-in calls.
package com.mathworks.mwswing;

import javax.swing.Icon;
import javax.swing.JLabel;

public class MJLabel extends JLabel {

    public MJLabel() {
    }

    public MJLabel(final String text) {
        super(text);
    }

    public MJLabel(final String text, final Icon icon, final int horizontalAlignment) {
        super(text, icon, horizontalAlignment);
    }
}
