// Stand-in for the host's current folder and path: only the members the plug-in calls.
package com.mathworks.jmi;

import java.io.File;

public final class MatlabPath {

    private static volatile File sCurrentDirectory;

    private MatlabPath() {
    }

    // The host's current folder: the one a launcher set, else the program's working directory.
    public static File getCurrentDirectory() {
        final File directory = sCurrentDirectory;
        return directory != null ? directory : new File(System.getProperty("user.dir")).getAbsoluteFile();
    }

    public static void setCurrentDirectory(final File directory) {
        sCurrentDirectory = directory.getAbsoluteFile();
    }

    public static String getCWD() {
        return getCurrentDirectory().getPath();
    }
}
