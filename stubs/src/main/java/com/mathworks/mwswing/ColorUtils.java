// Stand-in for the host's colour helpers: only the members the plug-in calls.
package com.mathworks.mwswing;

import java.awt.Color;

public final class ColorUtils {

    // The control colour the host's colours are designed against (the light standard scheme).
    private static final Color sStandardControl = new Color(238, 238, 238);

    private ColorUtils() {
    }

    // Moves a colour designed for the standard scheme by as much as the current background differs from it.
    public static Color convertToCurrentColorScheme(final Color color, final Color background) {
        if (background == null) {
            return color;
        }
        return new Color(
                shift(color.getRed(), background.getRed() - sStandardControl.getRed()),
                shift(color.getGreen(), background.getGreen() - sStandardControl.getGreen()),
                shift(color.getBlue(), background.getBlue() - sStandardControl.getBlue()),
                color.getAlpha());
    }

    private static int shift(final int value, final int offset) {
        return Math.max(0, Math.min(255, value + offset));
    }
}
