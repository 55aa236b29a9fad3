// Stand-in for the host's file system actions of the file browser: only the members the plug-in calls.
package com.mathworks.mlwidgets.explorer.util;

import com.mathworks.matlab.api.explorer.FileLocation;
import com.mathworks.matlab.api.explorer.FileSystemEntry;
import com.mathworks.util.AsyncReceiver;
import com.mathworks.util.Log;

import java.awt.Component;
import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.util.List;

import org.apache.commons.io.FileUtils;

public final class MLFileSystemUtils {

    private MLFileSystemUtils() {
    }

    // Deletes each entry (folders with their contents), permanently or else to the trash where the desktop
    // has one; tells receiver (may be null) each location gone until it returns false. Failures are logged.
    // parent owns the host's error dialogs; the stand-in shows none.
    public static void delete(final Component parent, final boolean permanently, final List<FileSystemEntry> entries,
                              final AsyncReceiver<FileLocation> receiver) {
        for (final FileSystemEntry entry : entries) {
            final File file = entry.getLocation().toFile();
            try {
                // An entry already gone (e.g. removed from source control first) counts as deleted.
                if ((permanently || !moveToTrash(file)) && Files.exists(file.toPath(), LinkOption.NOFOLLOW_LINKS)) {
                    FileUtils.forceDelete(file);
                }
            } catch (final IOException e) {
                Log.logException(e);
                continue;
            }
            if (receiver != null && !receiver.receive(entry.getLocation())) {
                return;
            }
        }
    }

    private static boolean moveToTrash(final File file) {
        return Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.MOVE_TO_TRASH)
                && Desktop.getDesktop().moveToTrash(file);
    }
}
