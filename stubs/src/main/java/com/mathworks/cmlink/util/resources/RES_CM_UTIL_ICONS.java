// Stand-in for the host's RES_CM_UTIL_ICONS bundle: the icon names the plug-in passes to CMUtilIcons.getIcon.
package com.mathworks.cmlink.util.resources;

import java.util.ListResourceBundle;

public class RES_CM_UTIL_ICONS extends ListResourceBundle {

    @Override
    protected Object[][] getContents() {
        return new Object[][] {
                {"icon.update", "update"},
                {"icon.commit", "commit"},
                {"icon.refresh", "refresh"},
        };
    }
}
