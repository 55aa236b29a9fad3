// Stand-in for the host's frame: only the members the plug-in calls.
package com.mathworks.mwswing;

import javax.swing.JFrame;

public class MJFrame extends JFrame {

    public MJFrame() {
    }
}
