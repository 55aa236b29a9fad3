/*
 * Wraps an icon so that painting and size come from the wrapped icon, while toString returns a
 * fixed label. This lets the icon show or sort as text wherever its string form is used.
 */
package com.mathworks.sourcecontrol;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

public class StringIcon implements Icon
{
    private final String fToStringValue;
    private final Icon fIcon;

    public StringIcon(final Icon argIcon, final String argToStringValue)
    {
        fIcon = argIcon;
        fToStringValue = argToStringValue;
    }

    @Override
    public void paintIcon(final Component c, final Graphics g, final int x, final int y)
    {
        fIcon.paintIcon(c, g, x, y);
    }

    @Override
    public int getIconWidth()
    {
        return fIcon.getIconWidth();
    }

    @Override
    public int getIconHeight()
    {
        return fIcon.getIconHeight();
    }

    @Override
    public String toString()
    {
        return fToStringValue;
    }
}
