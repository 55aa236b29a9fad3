// Stand-in for the host's native platform calls: only the members the plug-in calls.
package com.mathworks.util;

import java.awt.Desktop;

public final class NativeJava {

    private NativeJava() {
    }

    // Brings this application to the front on macOS; elsewhere the request is not supported.
    public static void macActivateIgnoringOtherApps() {
        if (Desktop.isDesktopSupported()
                && Desktop.getDesktop().isSupported(Desktop.Action.APP_REQUEST_FOREGROUND)) {
            Desktop.getDesktop().requestForeground(true);
        }
    }
}
