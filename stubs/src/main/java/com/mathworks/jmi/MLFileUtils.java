// Stand-in for the host's file-type utilities: only the members the plug-in calls.
package com.mathworks.jmi;

import java.util.Locale;

public final class MLFileUtils {

    private MLFileUtils() {
    }

    // True for a model file name (extension .mdl).
    public static boolean isMdlFile(final String fileName) {
        return fileName.toLowerCase(Locale.ROOT).endsWith(".mdl");
    }
}
