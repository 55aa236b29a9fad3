// Stand-in for the host's tooltip helpers: only the members the plug-in calls.
package com.mathworks.widgets.tooltip;

import java.awt.Color;

import javax.swing.UIManager;

public final class TooltipUtils {

    private TooltipUtils() {
    }

    // The look and feel's tooltip background, or the usual pale yellow.
    public static Color getTooltipBackground() {
        final Color color = UIManager.getColor("ToolTip.background");
        return color != null ? color : new Color(255, 255, 225);
    }
}
