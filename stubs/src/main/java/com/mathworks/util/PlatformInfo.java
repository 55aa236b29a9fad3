// Stand-in for the host's platform information: only the members the plug-in calls.
package com.mathworks.util;

import java.awt.Toolkit;

public final class PlatformInfo {

    private static final String sOsName = System.getProperty("os.name", "");

    private PlatformInfo() {
    }

    public static boolean isMacintosh() {
        return sOsName.startsWith("Mac");
    }

    public static boolean isWindows() {
        return sOsName.startsWith("Windows");
    }

    // Windows with no visual style (theme) active, i.e. the classic appearance.
    public static boolean isWindowsClassicAppearance() {
        return isWindows()
                && !Boolean.TRUE.equals(Toolkit.getDefaultToolkit().getDesktopProperty("win.xpstyle.themeActive"));
    }
}
