// Stand-in for the host's file exception: only the members the plug-in calls.
package com.mathworks.toolbox.shared.computils.file.resources;

public class FileException extends Exception {
    public FileException(final Throwable cause) {
        super(cause);
    }
}
