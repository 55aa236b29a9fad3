// Stand-in for the host's revision generator that exports revisions to a location: only the members the plug-in uses.
package com.mathworks.cmlink.util.differencing;

import com.mathworks.cmlink.api.ConfigurationManagementException;
import com.mathworks.cmlink.api.Revision;
import com.mathworks.cmlink.util.internalapi.InternalCMAdapter;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public abstract class AbstractLocationFileRevisionGenerator implements FileRevisionGenerator {

    protected AbstractLocationFileRevisionGenerator(final InternalCMAdapter adapter) {
    }

    public void dispose() {
    }

    // Not abstract: only one part overrides it (clash C4). By default a new temp folder holds the export.
    public File getExportFileLocationForFile(final File localFile, final Revision revision)
            throws ConfigurationManagementException {
        try {
            final File folder = Files.createTempDirectory("rev_" + revision.getStringRepresentation() + "_").toFile();
            return new File(folder, localFile.getName());
        } catch (IOException e) {
            throw new ConfigurationManagementException(e);
        }
    }
}
