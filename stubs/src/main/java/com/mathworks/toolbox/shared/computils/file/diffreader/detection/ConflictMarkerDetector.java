// Stand-in for the host's conflict-marker detector: reads the file for the markers.
package com.mathworks.toolbox.shared.computils.file.diffreader.detection;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Finds a conflict: a START line, then a SEPARATOR line, then an END line. */
public class ConflictMarkerDetector {
    private final File fFile;

    public ConflictMarkerDetector(final File file) {
        fFile = file;
    }

    public boolean detectConflicts() throws IOException {
        // ISO-8859-1 reads any bytes, so binary or non-UTF-8 files do not fail.
        try (BufferedReader reader = Files.newBufferedReader(fFile.toPath(), StandardCharsets.ISO_8859_1)) {
            final String[] expected = {ConflictMarkerForm.START, ConflictMarkerForm.SEPARATOR, ConflictMarkerForm.END};
            int next = 0;
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith(expected[next])) {
                    next++;
                    if (next == expected.length) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    public Result checkFile() throws IOException {
        return new Result(detectConflicts());
    }

    /** The outcome of checkFile(). */
    public static final class Result {
        private final boolean fConflictsDetected;

        Result(final boolean conflictsDetected) {
            fConflictsDetected = conflictsDetected;
        }

        public boolean conflictsDetected() {
            return fConflictsDetected;
        }
    }
}
