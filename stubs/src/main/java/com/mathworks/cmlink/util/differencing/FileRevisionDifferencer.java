// Stand-in for the host's comparison of a file with one of its revisions: only the members the plug-in uses.
package com.mathworks.cmlink.util.differencing;

import com.mathworks.cmlink.api.ConfigurationManagementException;
import com.mathworks.cmlink.api.Revision;
import com.mathworks.cmlink.util.internalapi.InternalCMAdapter;

import java.io.File;
import java.util.Map;

public class FileRevisionDifferencer {

    private final InternalCMAdapter fAdapter;

    public FileRevisionDifferencer(final Map<FileRevisionGenerator, DifferenceViewer> generators) {
        this(generators, null);
    }

    public FileRevisionDifferencer(final Map<FileRevisionGenerator, DifferenceViewer> generators,
                                   final InternalCMAdapter adapter) {
        fAdapter = adapter;
    }

    public void showDifferenceTo(final File file, final Revision revision) throws ConfigurationManagementException {
        throw new UnsupportedOperationException("waits for the revision dialogs stand-in");
    }

    public void showDifferenceToConflictCause(final File file) throws ConfigurationManagementException {
        showDifferenceToConflictCause(file, fAdapter);
    }

    public void showDifferenceToConflictCause(final File file, final InternalCMAdapter adapter)
            throws ConfigurationManagementException {
        throw new UnsupportedOperationException("waits for the revision dialogs stand-in");
    }
}
