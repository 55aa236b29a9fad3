// Stand-in for the host's source-control icons: only the members the plug-in calls.
package com.mathworks.cmlink.util.resources;

import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class CMUtilIcons {

    private static final int sSize = 16;

    private CMUtilIcons() {
    }

    // A blank icon that carries the name as its description.
    public static Icon getIcon(final String name) {
        return new ImageIcon(new BufferedImage(sSize, sSize, BufferedImage.TYPE_INT_ARGB), name);
    }
}
