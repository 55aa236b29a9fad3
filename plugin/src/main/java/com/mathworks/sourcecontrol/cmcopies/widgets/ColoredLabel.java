/*
 * A Swing label drawn in a fixed blue (0, 0, 200); the message-id constructor resolves its text
 * through CFBSCResources.getString before setting the color.
 */
package com.mathworks.sourcecontrol.cmcopies.widgets;

import com.mathworks.mwswing.MJLabel;
import com.mathworks.sourcecontrol.resources.CFBSCResources;

import java.awt.Color;

public class ColoredLabel extends MJLabel
{
    public static final Color TEXT_COLOR = new Color(0, 0, 200);

    public ColoredLabel()
    {
        setForeground(TEXT_COLOR);
    }
    
    public ColoredLabel(final String messageId)
    {
        super(CFBSCResources.getString(messageId));
        setForeground(TEXT_COLOR);
    }
}
