// Stand-in for the host's text area: only the members the plug-in calls.
package com.mathworks.mwswing;

import javax.swing.JTextArea;

public class MJTextArea extends JTextArea {

    public MJTextArea() {
    }

    public MJTextArea(final String text) {
        super(text);
    }
}
