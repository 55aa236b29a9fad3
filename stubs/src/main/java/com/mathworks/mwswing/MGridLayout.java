// Stand-in for the host's grid layout: only the members the plug-in calls.
package com.mathworks.mwswing;

import java.awt.GridLayout;

public class MGridLayout extends GridLayout {

    // The host's alignment flags only tune how a cell stretches; this grid fills every cell.
    public MGridLayout(final int rows, final int cols, final int hgap, final int vgap, final int alignment) {
        super(rows, cols, hgap, vgap);
    }
}
