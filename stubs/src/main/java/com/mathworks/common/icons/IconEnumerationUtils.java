// Stand-in for the host's icon loading: only the members the plug-in calls.
package com.mathworks.common.icons;

import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public final class IconEnumerationUtils {

    private static final int sBlankSize = 16;

    private IconEnumerationUtils() {
    }

    // The image named name in the class-path folder location, or a blank icon when there is none.
    public static Icon getIcon(final String location, final String name) {
        String path = location.endsWith("/") ? location + name : location + "/" + name;
        path = path.startsWith("/") ? path.substring(1) : path;
        final ClassLoader context = Thread.currentThread().getContextClassLoader();
        URL url = context == null ? null : context.getResource(path);
        if (url == null) {
            url = IconEnumerationUtils.class.getClassLoader().getResource(path);
        }
        return url != null
                ? new ImageIcon(url)
                : new ImageIcon(new BufferedImage(sBlankSize, sBlankSize, BufferedImage.TYPE_INT_ARGB));
    }
}
