// Stand-in for the host's radio button: only the members the plug-in calls.
package com.mathworks.mwswing;

import javax.swing.JRadioButton;

public class MJRadioButton extends JRadioButton {

    public MJRadioButton(final String text) {
        super(text);
    }
}
