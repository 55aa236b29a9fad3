/*
 * An MJPanel that carries the ComponentPreferenceUtils.ManagedComponent type without adding
 * members of its own; each constructor passes its layout manager and double-buffering arguments
 * straight to the matching MJPanel constructor.
 */
package com.mathworks.sourcecontrol.cmcopies.widgets;

import com.mathworks.mwswing.MJPanel;
import com.mathworks.toolbox.shared.computils.widgets.ComponentPreferenceUtils;

import java.awt.LayoutManager;

public class ProjectShadedPanel extends MJPanel implements ComponentPreferenceUtils.ManagedComponent
{
    public ProjectShadedPanel()
    {
        super();
    }
    
    public ProjectShadedPanel(final boolean isDoubleBuffered)
    {
        super(isDoubleBuffered);
    }
    
    public ProjectShadedPanel(final LayoutManager layoutManager)
    {
        super(layoutManager);
    }
    
    public ProjectShadedPanel(final LayoutManager layoutManager, final boolean isDoubleBuffered)
    {
        super(layoutManager, isDoubleBuffered);
    }
}
