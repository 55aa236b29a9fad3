// Stand-in for the host's busy indicator: an indeterminate progress bar shown while busy.
package com.mathworks.toolbox.shared.computils.widgets;

import java.awt.Dimension;
import javax.swing.JComponent;
import javax.swing.JProgressBar;

public class DisposableBusyAffordance {
    private final JProgressBar fBar = new JProgressBar();

    public DisposableBusyAffordance() {
        fBar.setPreferredSize(new Dimension(60, 12));
        fBar.setVisible(false);
    }

    public JComponent getComponent() {
        return fBar;
    }

    public void start() {
        fBar.setIndeterminate(true);
        fBar.setVisible(true);
    }

    public void stop() {
        fBar.setIndeterminate(false);
        fBar.setVisible(false);
    }

    public void dispose() {
        stop();
    }
}
