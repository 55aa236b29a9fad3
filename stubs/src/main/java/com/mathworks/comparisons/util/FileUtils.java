// Stand-in for the host's comparison file helpers: only the members the plug-in calls.
package com.mathworks.comparisons.util;

import com.mathworks.comparisons.selection.ComparisonSource;
import com.mathworks.comparisons.selection.InvalidConversionException;

import java.io.File;

public final class FileUtils {
    private FileUtils() {
    }

    /** A source for an existing regular file. */
    public static ComparisonSource convertFileToComparisonSource(final File file) throws InvalidConversionException {
        if (file == null || !file.isFile()) {
            throw new InvalidConversionException("Not a file that can be compared: " + file);
        }
        return new ComparisonSource(file);
    }
}
