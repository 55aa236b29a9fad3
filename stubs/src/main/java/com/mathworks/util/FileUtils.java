// Stand-in for the host's file utilities: only the members the plug-in calls.
package com.mathworks.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FileUtils {

    // Temp dirs to delete, with their contents, when the program exits.
    private static final List<File> sDeleteOnExit = new CopyOnWriteArrayList<>();

    static {
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            for (final File dir : sDeleteOnExit) {
                org.apache.commons.io.FileUtils.deleteQuietly(dir);
            }
        }, "Temp dir cleanup"));
    }

    private FileUtils() {
    }

    // Creates a new, empty directory with a unique name under the system temp dir.
    public static File createUniqueTempDir(final String prefix, final boolean deleteOnExit) throws IOException {
        final File dir = Files.createTempDirectory(prefix).toFile();
        if (deleteOnExit) {
            sDeleteOnExit.add(dir);
        }
        return dir;
    }
}
