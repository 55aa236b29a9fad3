/*
 * Maps a LocalStatus to a status icon whose directory and file name come from a resource bundle,
 * and can paint that icon into an ARGB image. getIcon(LocalStatus) picks a bundle key,
 * getIcon(String) resolves that key together with "icon.location" through IconEnumerationUtils,
 * and getIconImage draws the result.
 */
package com.mathworks.sourcecontrol.resources;

import com.mathworks.cmlink.api.LocalStatus;
import com.mathworks.common.icons.IconEnumerationUtils;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ResourceBundle;

import javax.swing.Icon;

public class CFBSCIcons
{
	private CFBSCIcons()
	{
	}

    /**
     * The bundle is loaded once when the class initializes; if it cannot be found, ResourceBundle
     * throws MissingResourceException at that point.
     */
    private static ResourceBundle sResIcons =
        ResourceBundle.getBundle("com.mathworks.sourcecontrol.resources.RES_SC_ICONS_notranslation");

    public static Icon getIcon(final LocalStatus status)
    {
        // Fallback icon for statuses not listed below.
        String iconName = "icon.status.unknown";

        // A null status throws NullPointerException here, because Java switches on enums through
        // the value. IGNORED uses the same key as UNKNOWN, and MISSING and CONFLICTED use two
        // different error keys.
        switch(status)
        {
        case UNMODIFIED:
            iconName = "icon.status.unmodified";
            break;
        case MODIFIED:
            iconName = "icon.status.modified";
            break;
        case MISSING:
            iconName = "icon.error";
            break;
        case ADDED:
            iconName = "icon.status.added";
            break;
        case DELETED:
            iconName = "icon.status.removed";
            break;
        case CONFLICTED:
            iconName = "icon.status.error";
            break;
        case UNKNOWN:
            iconName = "icon.status.unknown";
            break;

        case NOT_UNDER_CM:
            iconName = "icon.status.notNotUnderCM";
            break;

        case IGNORED:
            iconName = "icon.status.unknown";
            break;
        }

        return getIcon(iconName);
    }

    /**
     * ResourceBundle.getString throws MissingResourceException for a key that is not in the
     * bundle.
     */
    public static Icon getIcon(final String iconName)
    {
        return IconEnumerationUtils.getIcon(sResIcons.getString("icon.location"), sResIcons.getString(iconName));
    }

    /**
     * The status icon painted into an ARGB image, for callers that encode it (e.g. as PNG). An
     * icon without a size still gives a 1x1 image, since an image cannot be empty.
     */
    public static BufferedImage getIconImage(final LocalStatus status)
    {
        final Icon icon = getIcon(status);
        final BufferedImage image = new BufferedImage(Math.max(1, icon.getIconWidth()),
                Math.max(1, icon.getIconHeight()), BufferedImage.TYPE_INT_ARGB);
        final Graphics2D graphics = image.createGraphics();
        try
        {
            // The icon is painted at the image origin with no component, so it fills the image
            // from the top-left corner.
            icon.paintIcon(null, graphics, 0, 0);
        }
        finally
        {
            // Disposal sits in finally so the graphics context is released even when painting
            // throws.
            graphics.dispose();
        }
        return image;
    }

}
