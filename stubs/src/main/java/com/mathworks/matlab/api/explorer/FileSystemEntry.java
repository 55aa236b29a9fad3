// Stand-in for the host's file browser entry: only the members the plug-in calls.
package com.mathworks.matlab.api.explorer;

public interface FileSystemEntry {

    FileLocation getLocation();

    String getName();

    boolean isFolder();

    // False for entries that are not on the file system (e.g. inside an archive).
    boolean isReal();
}
