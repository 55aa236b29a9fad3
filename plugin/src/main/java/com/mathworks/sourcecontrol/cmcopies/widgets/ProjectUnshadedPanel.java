/*
 * An MJPanel typed as an ExplicitColorAndFontProvider without adding members; each constructor
 * hands its layout manager and double-buffering arguments unchanged to the matching MJPanel
 * constructor.
 */
package com.mathworks.sourcecontrol.cmcopies.widgets;

import com.mathworks.mlwidgets.explorer.util.ExplicitColorAndFontProvider;
import com.mathworks.mwswing.MJPanel;

import java.awt.LayoutManager;

public class ProjectUnshadedPanel extends MJPanel implements ExplicitColorAndFontProvider
{
    public ProjectUnshadedPanel()
    {
        super();
    }

    public ProjectUnshadedPanel(final boolean isDoubleBuffered)
    {
        super(isDoubleBuffered);
    }

    public ProjectUnshadedPanel(final LayoutManager layoutManager)
    {
        super(layoutManager);
    }

    public ProjectUnshadedPanel(final LayoutManager layoutManager, final boolean isDoubleBuffered)
    {
        super(layoutManager, isDoubleBuffered);
    }
}
