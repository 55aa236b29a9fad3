// Stand-in for the host's panel: only the members the plug-in calls.
package com.mathworks.mwswing;

import java.awt.LayoutManager;

import javax.swing.JPanel;

public class MJPanel extends JPanel {

    public MJPanel() {
    }

    public MJPanel(final boolean doubleBuffered) {
        super(doubleBuffered);
    }

    public MJPanel(final LayoutManager layout) {
        super(layout);
    }

    public MJPanel(final LayoutManager layout, final boolean doubleBuffered) {
        super(layout, doubleBuffered);
    }
}
