// Stand-in for the host's icon loading: only the members the plug-in calls.
package com.mathworks.common.icons;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public final class IconEnumerationUtils {

    private IconEnumerationUtils() {
    }

    // The image named name in the class-path folder location (absolute, ending in "/").
    public static Icon getIcon(final String location, final String name) {
        return new ImageIcon(IconEnumerationUtils.class.getResource(location + name));
    }
}
