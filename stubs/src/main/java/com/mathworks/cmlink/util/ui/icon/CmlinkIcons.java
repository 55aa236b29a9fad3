// Stand-in for the host's file status icons: only the members the plug-in calls.
package com.mathworks.cmlink.util.ui.icon;

import com.mathworks.cmlink.api.LocalStatus;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Draws each icon as a 16-pixel coloured dot, with one colour per status and light grey for any
 * other, unlike the host, which shows its own status images.
 */
public class CmlinkIcons {

    private static final int sSize = 16;

    private CmlinkIcons() {
    }

    public static Icon getIcon(final LocalStatus status) {
        return dot(colorOf(status), status.name());
    }

    public static Icon getCheckedOutIcon() {
        return dot(Color.ORANGE, "checked out");
    }

    private static Color colorOf(final LocalStatus status) {
        switch (status) {
            case UNMODIFIED:
                return Color.GREEN.darker();
            case MODIFIED:
                return Color.BLUE;
            case ADDED:
                return Color.CYAN.darker();
            case DELETED:
            case MISSING:
                return Color.GRAY;
            case CONFLICTED:
                return Color.RED;
            default:
                return Color.LIGHT_GRAY;
        }
    }

    // A filled circle of the colour, with the description given.
    private static Icon dot(final Color color, final String description) {
        final BufferedImage image = new BufferedImage(sSize, sSize, BufferedImage.TYPE_INT_ARGB);
        final Graphics2D graphics = image.createGraphics();
        graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        graphics.setColor(color);
        graphics.fillOval(3, 3, sSize - 6, sSize - 6);
        graphics.dispose();
        return new ImageIcon(image, description);
    }
}
