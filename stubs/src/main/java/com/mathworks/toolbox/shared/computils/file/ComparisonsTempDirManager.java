// Stand-in for the host's comparisons temp folder: a real temp dir, deleted when the JVM exits.
package com.mathworks.toolbox.shared.computils.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.apache.commons.io.FileUtils;

public final class ComparisonsTempDirManager {
    private static File sRootDir;

    private ComparisonsTempDirManager() {
    }

    /** The root folder for comparison files, created on first use. */
    public static synchronized File getRootDir() throws IOException {
        if (sRootDir == null) {
            final File dir = Files.createTempDirectory("comparisons").toFile();
            Runtime.getRuntime().addShutdownHook(new Thread(() -> FileUtils.deleteQuietly(dir)));
            sRootDir = dir;
        }
        return sRootDir;
    }
}
