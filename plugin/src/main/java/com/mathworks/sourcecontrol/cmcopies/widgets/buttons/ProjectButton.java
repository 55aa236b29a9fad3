package com.mathworks.sourcecontrol.cmcopies.widgets.buttons;

import com.mathworks.widgets.ComponentBuilder;

/**
 * A component builder with a tooltip and a usability switch.
 */
public interface ProjectButton extends ComponentBuilder
{
    /**
     * Set the button usability.
     */
    void setUsable(final boolean usable);
    
    /**
     * @return the contents of the tool tip text to be shown, if any.
     */
    String getToolTip();
}
