// Stand-in for the host's window helpers: only the members the plug-in calls.
package com.mathworks.mwswing;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Window;

public final class WindowUtils {

    private WindowUtils() {
    }

    // The frame that holds the component (through parents and window owners), or null.
    public static Frame getFrameForComponent(final Component component) {
        Component c = component;
        while (c != null && !(c instanceof Frame)) {
            c = c instanceof Window ? ((Window) c).getOwner() : c.getParent();
        }
        return (Frame) c;
    }
}
