// Stand-in for the host's split pane: only the members the plug-in calls.
package com.mathworks.mwswing;

import java.awt.Component;

import javax.swing.JSplitPane;

public class MJSplitPane extends JSplitPane {

    public MJSplitPane(final int orientation, final Component left, final Component right) {
        super(orientation, left, right);
    }
}
