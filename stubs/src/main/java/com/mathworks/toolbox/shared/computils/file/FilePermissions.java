// Stand-in for the host's file-permission helpers: only the members the plug-in calls.
package com.mathworks.toolbox.shared.computils.file;

import java.io.File;
import java.io.IOException;

public final class FilePermissions {
    private FilePermissions() {
    }

    /** Makes the file writable by every user. */
    public static void setWriteableForAll(final File file) throws IOException {
        if (!file.setWritable(true, false)) {
            throw new IOException("Cannot make " + file + " writable for all users");
        }
    }
}
