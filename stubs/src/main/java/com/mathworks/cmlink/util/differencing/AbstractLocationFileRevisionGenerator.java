// Stand-in for the host's revision generator that exports revisions to a location: only the members the plug-in uses, and those the differencer calls.
package com.mathworks.cmlink.util.differencing;

import com.mathworks.cmlink.api.ConfigurationManagementException;
import com.mathworks.cmlink.api.Revision;
import com.mathworks.cmlink.util.internalapi.InternalCMAdapter;

import java.io.File;

/**
 * Exports revisions through the adapter to the file that getExportFileLocationForFile names.
 */
public abstract class AbstractLocationFileRevisionGenerator implements FileRevisionGenerator
{
    private final InternalCMAdapter fAdapter;

    protected AbstractLocationFileRevisionGenerator(final InternalCMAdapter adapter)
    {
        fAdapter = adapter;
    }

    public void dispose()
    {
    }

    /**
     * The file the revision of the local file is exported to.
     */
    public abstract File getExportFileLocationForFile(File localFile, Revision revision)
            throws ConfigurationManagementException;

    @Override
    public File generateRevision(final File file, final Revision revision) throws ConfigurationManagementException
    {
        final File target = getExportFileLocationForFile(file, revision);
        fAdapter.export(file, revision, target);
        return target;
    }

    @Override
    public Revision getRevisionCausingConflict(final File file) throws ConfigurationManagementException
    {
        return fAdapter.getRevisionCausingConflict(file);
    }
}
