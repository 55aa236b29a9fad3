// Stand-in for the host's current folder and path: only the members the plug-in calls.
package com.mathworks.jmi;

import java.io.File;

public final class MatlabPath {

    private MatlabPath() {
    }

    // The host's current folder is the program's working directory.
    public static File getCurrentDirectory() {
        return new File(System.getProperty("user.dir")).getAbsoluteFile();
    }

    public static String getCWD() {
        return getCurrentDirectory().getPath();
    }
}
