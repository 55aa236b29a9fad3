// Stand-in for the host's button: only the members the plug-in calls.
package com.mathworks.mwswing;

import javax.swing.Icon;
import javax.swing.JButton;

public class MJButton extends JButton {

    public MJButton() {
    }

    public MJButton(final Icon icon) {
        super(icon);
    }

    public MJButton(final String text) {
        super(text);
    }

    public MJButton(final String text, final Icon icon) {
        super(text, icon);
    }
}
