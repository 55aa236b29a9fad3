// Stand-in for the host's file location: only the members the plug-in calls.
package com.mathworks.matlab.api.explorer;

import java.io.File;

public class FileLocation {

    private final String fPath;

    public FileLocation(final String path) {
        fPath = path;
    }

    public File toFile() {
        return new File(fPath);
    }

    // The path.
    @Override
    public String toString() {
        return fPath;
    }
}
