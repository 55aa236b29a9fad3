// Stand-in for the host's comparison source (a type the plug-in never names): one file to compare.
package com.mathworks.comparisons.selection;

import java.io.File;

public final class ComparisonSource {
    private final File fFile;

    public ComparisonSource(final File file) {
        fFile = file;
    }

    public File getFile() {
        return fFile;
    }
}
