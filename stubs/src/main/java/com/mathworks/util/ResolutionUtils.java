// Stand-in for the host's screen-resolution utilities: only the members the plug-in calls.
package com.mathworks.util;

public final class ResolutionUtils {

    private ResolutionUtils() {
    }

    // Java 9+ already reports AWT sizes in logical (unscaled) pixels, so there is nothing to undo.
    public static int unScaleSize(final int size) {
        return size;
    }
}
