// Stand-in for the host's file-name helpers: only the members the plug-in calls.
package com.mathworks.toolbox.shared.computils.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;

public final class FileUtil {
    private FileUtil() {
    }

    /** The base followed by each part as a child. */
    public static File fullFile(final File base, final String... parts) {
        File file = base;
        for (final String part : parts) {
            file = new File(file, part);
        }
        return file;
    }

    /** The extension with its dot (".m"), or null if the name has none. */
    public static String getFileExtension(final File file) {
        return splitName(file.getName()).getExtension();
    }

    /** The path of file relative to root ("" when they are the same). */
    public static String getRelativePath(final File root, final File file) throws IOException {
        final Path rootPath = root.getCanonicalFile().toPath();
        final Path filePath = file.getCanonicalFile().toPath();
        if (!filePath.startsWith(rootPath)) {
            throw new IOException(file + " is not under " + root);
        }
        return rootPath.relativize(filePath).toString();
    }

    /** Splits "a.b.m" into "a.b" and ".m"; a name without a dot (or only a leading one) has no extension. */
    public static FileParts splitName(final String fileName) {
        final int dot = fileName.lastIndexOf('.');
        if (dot <= 0) {
            return new FileParts(fileName, null);
        }
        return new FileParts(fileName.substring(0, dot), fileName.substring(dot));
    }

    /** A file name split into its name and extension. */
    public static final class FileParts {
        private final String fName;
        private final String fExtension;

        FileParts(final String name, final String extension) {
            fName = name;
            fExtension = extension;
        }

        public String getName() {
            return fName;
        }

        public String getExtension() {
            return fExtension;
        }
    }
}
