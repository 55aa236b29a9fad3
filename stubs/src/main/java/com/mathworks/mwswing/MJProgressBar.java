// Stand-in for the host's progress bar: only the members the plug-in calls.
package com.mathworks.mwswing;

import javax.swing.JProgressBar;

public class MJProgressBar extends JProgressBar {

    public MJProgressBar(final int min, final int max) {
        super(min, max);
    }
}
